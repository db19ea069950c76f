package zalvonor;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * A toast of any view, shown in its own window over everything, so it can be shown from a plain
 * application context. The duration is in seconds. Showing it again replaces the view on screen
 * and starts the duration anew.
 */
public class WindowToast {

    private final WindowManager windowManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private View view;
    private View shownView;
    private int duration;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            if (shownView != null) {
                windowManager.removeView(shownView);
                shownView = null;
            }
        }
    };

    public WindowToast(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = android.R.style.Animation_Toast;
        // From Android 8 an app's window over other apps must be an application overlay.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_TOAST;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * Seconds the toast stays on screen.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void show() {
        handler.removeCallbacks(hide);
        hide.run();
        windowManager.addView(view, params);
        shownView = view;
        handler.postDelayed(hide, duration * 1000L);
    }
}
