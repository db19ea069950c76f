package zalvonor;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler bound to the main thread, for posting loader results to the UI.
 */
public class MessageHandler extends Handler {
    public MessageHandler() {
        super(Looper.getMainLooper());
    }
}
