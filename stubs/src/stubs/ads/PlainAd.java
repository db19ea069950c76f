/*
 * Shared by the ad stand-ins (Facebook Audience Network, Google Mobile Ads; neither is served on
 * Maven): the one plain ad they deliver (a title, a text and the app's icon as placeholder
 * image), how it looks, and its delivery on the main thread after the loading call returns, as a
 * real ad load's.
 */
package stubs.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class PlainAd {
    public static final String TITLE = "Sample ad";
    public static final String TEXT = "A plain ad from the ad stand-in.";
    public static final String CALL_TO_ACTION = "Open";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PlainAd() {
    }

    public static void deliver(Runnable delivery) {
        MAIN.post(delivery);
    }

    /**
     * The placeholder image as a URL that image loaders read: the app's icon resource.
     */
    public static String imageUrl(Context context) {
        int icon = context.getApplicationInfo().icon;
        if (icon == 0) {
            return "android.resource://android/" + android.R.drawable.sym_def_app_icon;
        }
        return "android.resource://" + context.getPackageName() + "/" + icon;
    }

    public static Drawable image(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    /**
     * The ad as a view: the image, then the title over the text.
     */
    public static View view(Context context) {
        int size = Math.round(48 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        ImageView image = new ImageView(context);
        image.setImageDrawable(image(context));
        layout.addView(image, new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setText(TITLE + "\n" + TEXT);
        layout.addView(text);
        return layout;
    }

    /**
     * Shows the ad over the screen (a dialog, in place of the networks' full-screen activity);
     * onClosed runs when it is dismissed. Shows nothing, and returns false, once the activity is
     * finishing.
     */
    public static boolean show(Context context, final Runnable onClosed) {
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return false;
        }
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view(context));
        dialog.setOnDismissListener(d -> onClosed.run());
        dialog.show();
        return true;
    }
}
