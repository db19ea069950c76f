/*
 * Declares showing, view teardown and pause, resume and destroy hooks for an ad.
 */
package zalvonor;

public interface AdLifecycle {
    public void showAd();

    public void destroyView();

    public void onPause();

    public void onResume();

    public void onDestroy();
}
