/*
 * Adds floating, non-focusable guide windows on top of other apps, chosen by an int "type" extra
 * on each start intent. Type 1 fills the suggestCyber slot with a step-one hint, type 2 fills the
 * suggestAlways slot with a step-two hint, and type 3 fills that same slot with a text-only hint,
 * so types 2 and 3 replace each other. Before filling a slot, onStartCommand removes the view
 * already in it, so each slot holds at most one window. On API 21 and later the hint goes to a
 * fixed spot near the top-left and ignores the location and size extras. Older versions size the
 * content from those extras and place it relative to locationX and locationY.
 */
package com.we.intro;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;

import zalvonor.DensityUtils;

/**
 * Shows floating guide windows over other apps. Each added view stays attached until a later start
 * replaces it or the service is destroyed.
 */
public class SuggestDefaultService extends Service {
    /**
     * Obtained in onCreate, which runs before any onStartCommand that uses it.
     */
    private WindowManager windowManager;
    /**
     * Holds the type 1 window while it is attached.
     */
    private View suggestCyber;
    /**
     * Holds the type 2 or type 3 window, whichever was started last.
     */
    private View suggestAlways;

    /**
     * Values from the last start intent that carried one. -1 in any of the four, or type 0, marks
     * the intent as incomplete.
     */
    int locationX;
    int locationY;
    int height;
    int width;
    int type;

    /**
     * Kept after each addView; nothing in this service reads them again.
     */
    WindowManager.LayoutParams paramsCyber;
    WindowManager.LayoutParams paramsAlways;

    /**
     * Looks up the framework dimension by name. getIdentifier returns 0 when it does not exist, so
     * the height is then 0 and the window is not shifted for a status bar.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public int getNavigationBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as the system passes when it restarts a sticky service, leaves the
        // current windows unchanged.
        if (intent != null) {
            locationX = intent.getIntExtra("locationX", -1);
            locationY = intent.getIntExtra("locationY", -1);
            height = intent.getIntExtra("height", -1);
            width = intent.getIntExtra("width", -1);
            type = intent.getIntExtra("type", 0);
            // Because -1 is the missing marker, a real coordinate or size of -1 is also treated as
            // missing. A type other than 1, 2 or 3 gets past this check but adds nothing.
            if (locationX == -1 || locationY == -1 || height == -1 || width == -1 || type == 0) {
                return super.onStartCommand(intent, flags, startId);
            }
            if (type == 1) {
                // Removing the old window first keeps repeated type 1 starts from stacking windows
                // on screen.
                if (suggestCyber != null) {
                    windowManager.removeView(suggestCyber);
                    suggestCyber = null;
                }
                // Chooses the fixed-position layout on API 21 and later, and the location-based
                // layout below that.
                if (Build.VERSION.SDK_INT >= 21) {
                    initializaSuggestCyber_v21();
                } else {
                    initializaSuggestCyber();
                }
            }
            if (type == 2) {
                if (suggestAlways != null) {
                    windowManager.removeView(suggestAlways);
                    suggestAlways = null;
                }
                if (Build.VERSION.SDK_INT >= 21) {
                    initializaSuggestAlawys_v21();
                } else {
                    initializaSuggestAlawys();
                }
            }

            // Type 3 uses the same slot as type 2, so it removes a step-two window as well as an
            // earlier text-only one.
            if (type == 3) {
                if (suggestAlways != null) {
                    windowManager.removeView(suggestAlways);
                    suggestAlways = null;
                }
                if (Build.VERSION.SDK_INT >= 21) {
                    initializaSuggestAlwaysOnly_v21();
                } else {
                    initializaSuggestAlwaysOnly();
                }
            }

        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Pre-21 step-one window. The content is sized to the width and height extras, and the
     * window's top-left is shifted left by dip2px(30) and up by dip2px(40) plus the status bar
     * height. Example: locationX 500, locationY 800, dip2px giving 60 and 80, and a 48 px status
     * bar result in x 440 and y 672.
     */
    private void initializaSuggestCyber() {
        suggestCyber = LayoutInflater.from(this).inflate(R.layout.tutorial_suggest_chose_cyber, null);
        View conten = (View) suggestCyber.findViewById(R.id.content);
        ImageView imageView = (ImageView) suggestCyber.findViewById(R.id.step);
        TextView textView = (TextView) suggestCyber.findViewById(R.id.description);
        imageView.setImageResource(R.drawable.wizard_guide_step1);
        textView.setText(R.string.giude_step1);
        // The inflated layout's params are changed in place before addView, so the size takes
        // effect when the window is attached.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) conten.getLayoutParams();
        params.width = width;
        params.height = height;
        paramsCyber = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        paramsCyber.gravity = Gravity.TOP | Gravity.LEFT;
        paramsCyber.x = locationX - DensityUtils.dip2px(30);
        paramsCyber.y = locationY - DensityUtils.dip2px(40) - getStatusBarHeight();
        windowManager.addView(suggestCyber, paramsCyber);
    }

    /**
     * Same placement and sizing as the step-one window, but it shows the step-two image and text
     * and fills the suggestAlways slot.
     */
    private void initializaSuggestAlawys() {
        suggestAlways = LayoutInflater.from(this).inflate(R.layout.tutorial_suggest_chose_cyber, null);
        View conten = (View) suggestAlways.findViewById(R.id.content);
        ImageView imageView = (ImageView) suggestAlways.findViewById(R.id.step);
        TextView textView = (TextView) suggestAlways.findViewById(R.id.description);
        imageView.setImageResource(R.drawable.wizard_guide_step2);
        textView.setText(R.string.giude_step2);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) conten.getLayoutParams();
        params.width = width;
        params.height = height;
        paramsAlways = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        paramsAlways.gravity = Gravity.TOP | Gravity.LEFT;
        paramsAlways.x = locationX - DensityUtils.dip2px(30);
        paramsAlways.y = locationY - DensityUtils.dip2px(40) - getStatusBarHeight();
        windowManager.addView(suggestAlways, paramsAlways);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initializaSuggestAlawys_v21() {
        suggestAlways = LayoutInflater.from(this).inflate(R.layout.tutorial_suggest_chose_cyber, null);
        ImageView imageView = (ImageView) suggestAlways.findViewById(R.id.step);
        TextView textView = (TextView) suggestAlways.findViewById(R.id.description);
        imageView.setImageResource(R.drawable.wizard_guide_step2);
        textView.setText(R.string.giude_step2);
        paramsAlways = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        paramsAlways.gravity = Gravity.TOP | Gravity.LEFT;
        paramsAlways.x = 25;
        paramsAlways.y = DensityUtils.dip2px(40);
        windowManager.addView(suggestAlways, paramsAlways);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initializaSuggestCyber_v21() {
        suggestCyber = LayoutInflater.from(this).inflate(R.layout.tutorial_suggest_chose_cyber, null);
        ImageView imageView = (ImageView) suggestCyber.findViewById(R.id.step);
        TextView textView = (TextView) suggestCyber.findViewById(R.id.description);
        imageView.setImageResource(R.drawable.wizard_guide_step1);

        textView.setText(R.string.giude_step1);
        paramsCyber = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        paramsCyber.gravity = Gravity.TOP | Gravity.LEFT;
        paramsCyber.x = 25;
        paramsCyber.y =0;
        windowManager.addView(suggestCyber, paramsCyber);
    }

    /**
     * Text-only hint. The step image is set to GONE so it takes no space, and the content is sized
     * and placed from the extras as in the other pre-21 windows.
     */
    private void initializaSuggestAlwaysOnly() {
        suggestAlways = LayoutInflater.from(this).inflate(R.layout.tutorial_suggest_chose_cyber, null);
        View conten = (View) suggestAlways.findViewById(R.id.content);
        ImageView imageView = (ImageView) suggestAlways.findViewById(R.id.step);
        TextView textView = (TextView) suggestAlways.findViewById(R.id.description);
        imageView.setVisibility(View.GONE);
        textView.setText(R.string.giude_step_always);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) conten.getLayoutParams();
        params.width = width;
        params.height = height;
        paramsAlways = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        paramsAlways.gravity = Gravity.TOP | Gravity.LEFT;
        paramsAlways.x = locationX - DensityUtils.dip2px(30);
        paramsAlways.y = locationY - DensityUtils.dip2px(40) - getStatusBarHeight();
        windowManager.addView(suggestAlways, paramsAlways);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initializaSuggestAlwaysOnly_v21() {
        suggestAlways = LayoutInflater.from(this).inflate(R.layout.tutorial_suggest_chose_cyber, null);
        ImageView imageView = (ImageView) suggestAlways.findViewById(R.id.step);
        TextView textView = (TextView) suggestAlways.findViewById(R.id.description);
        imageView.setVisibility(View.GONE);
        textView.setText(R.string.giude_step_always);
        paramsAlways = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        paramsAlways.gravity = Gravity.TOP | Gravity.LEFT;
        paramsAlways.x = 25;
        paramsAlways.y =0;
        windowManager.addView(suggestAlways, paramsAlways);
    }


    /**
     * Detaches any window still showing so that none stays on screen after the service stops.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (suggestCyber != null) {
            windowManager.removeView(suggestCyber);
        }
        if (suggestAlways != null) {
            windowManager.removeView(suggestAlways);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
