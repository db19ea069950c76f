package zalvonor;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.talrolor.apps.weather.activities.WeatherActivity;
import com.talrolor.apps.weather.dynamicweather.BaseDrawer;

/**
 * One page of the weather screen's pager: its title, and the kind of scene the screen shows behind
 * it while it is the current page.
 */
public abstract class PageFragment extends Fragment {

    public abstract String getTitle();

    public abstract BaseDrawer.Type getDrawerType();

    public void onSelected() {
    }

    /**
     * Tells the weather screen that this page's drawer type may have changed, so it shows the
     * scene of its current page again. Posted, so it runs after the pager's fragment transaction
     * this may be called from.
     */
    public void notifyActivityUpdate() {
        final Activity activity = getActivity();
        if (activity instanceof WeatherActivity) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing()) {
                        ((WeatherActivity) activity).updateCurDrawerType();
                    }
                }
            });
        }
    }
}
