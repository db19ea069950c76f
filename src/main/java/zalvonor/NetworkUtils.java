package zalvonor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talrolor.App;

/**
 * Connection state from the ConnectivityManager: whether any network is connected, and whether it
 * is Wi-Fi or mobile data. The forms without a Context use the application's.
 */
public class NetworkUtils {
    public static final int TYPE_NOT_CONNECTED = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isAvailable() {
        return isNetworkAvailable(App.getContext());
    }

    /**
     * 1 when connected over Wi-Fi, 2 over mobile data, 0 when not connected (or over another kind
     * of network).
     */
    public static int getConnectivityStatus(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return TYPE_WIFI;
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return TYPE_MOBILE;
            }
        }
        return TYPE_NOT_CONNECTED;
    }

    public static boolean isMobile() {
        return getConnectivityStatus(App.getContext()) == TYPE_MOBILE;
    }
}
