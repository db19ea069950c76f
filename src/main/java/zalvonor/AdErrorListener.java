/*
 * Callback for reporting ad failures as an error code plus message.
 */
package zalvonor;

public interface AdErrorListener {

    public void onError(String errorCode, String errorMessage);
}
