/*
 * Shows a tutorial popup with a snapshot of a BoosterIcon and confirm and cancel buttons. show()
 * copies the icon's current drawing into the footer image, stores the Launcher, then animates the
 * footer from the icon's screen position to its resting place while the content card scales up
 * from a pivot tied to that position. Tapping confirm or cancel logs an analytics event, fades the
 * root out, then tells the Launcher which button was chosen and removes this view from its parent.
 * The launcher field is set only by show(), so a tap before show() skips the Launcher callback but
 * still removes the view.
 */
package com.we.intro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;
import com.we.base.info.DeviceInfo;
import com.we.launcher.BoosterIcon;
import com.we.launcher.Launcher;

import zalvonor.AnalyticsTracker;
import zalvonor.AnimatorHelper;

public class BoosterGuideView extends FrameLayout {
    ImageView icon;
    RelativeLayout footer;
    LinearLayout content;
    TextView confirm;
    TextView cancel;
    TextView title;
    LinearLayout root;
    TextView summary;
    Launcher launcher;
    private Bitmap bitmap;
    private Canvas canvas;
    /**
     * Shared by both buttons. The dismissing flag is set on the first tap and never cleared, so
     * only one tap per view runs the fade and the Launcher callback.
     */
    View.OnClickListener _click = new View.OnClickListener() {
        private boolean dismissing;

        @Override
        public void onClick(final View v) {
            if (dismissing) {
                return;
            }
            dismissing = true;
            if (v.getId() == R.id.confirm) {
                AnalyticsTracker.analytics(AnalyticsTracker.TUTORIAL, AnalyticsTracker.TUTORIAL_CONFIRM_SET_DEFAUTL);
            }

            if (v.getId() == R.id.cancel) {
                AnalyticsTracker.analytics(AnalyticsTracker.TUTORIAL, AnalyticsTracker.TUTORIAL_CANCEL_SET_DEFAULT);
            }
            // The end listener is added after start(), which still works because the 150 ms fade
            // ends on a later frame.
            AnimatorSet set = AnimatorHelper.createAnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(root, "alpha", 1, 0));
            set.setDuration(150).start();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (launcher != null) {
                        // Passes true only when the tapped view was confirm, so cancel yields
                        // false.
                        launcher.showSecondBoosterTutorial(v.getId() == R.id.confirm ? true : false);
                    }
                    // Removing the view only after the fade ends keeps the fade visible; a null
                    // parent means it was already detached.
                    ViewGroup parent = (ViewGroup) getParent();
                    if (parent != null) {
                        parent.removeView(BoosterGuideView.this);
                    }
                }
            });

        }
    };

    public BoosterGuideView(Context context) {
        this(context, null);
    }

    public BoosterGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoosterGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Inflates the layout into this view itself, fills title and summary from HTML-formatted
     * strings, and routes both buttons to the same _click listener.
     */
    private void initView() {
        View view = View.inflate(getContext(), R.layout.tutorial_guide_booster, this);
        footer = (RelativeLayout) view.findViewById(R.id.footer);
        content = (LinearLayout) view.findViewById(R.id.content);
        icon = (ImageView) view.findViewById(R.id.footer_icon);
        root = (LinearLayout) view.findViewById(R.id.root);
        confirm = (TextView) view.findViewById(R.id.confirm);
        cancel = (TextView) view.findViewById(R.id.cancel);
        summary = (TextView) view.findViewById(R.id.summary);
        title = (TextView) view.findViewById(R.id.title);
        title.setText(Html.fromHtml(getContext().getString(R.string.tutorial_booster_title)));
        summary.setText(Html.fromHtml(getContext().getString(R.string.tutorial_booster_description)));
        confirm.setOnClickListener(_click);
        cancel.setOnClickListener(_click);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // When this view comes from XML it stays invisible until show() makes it visible.
        setVisibility(INVISIBLE);
    }

    /**
     * Reuses the bitmap and canvas across calls while the icon's measured size is unchanged. The
     * clear is needed because a reused bitmap still holds the previous drawing. A measured width
     * or height of 0 makes Bitmap.createBitmap throw, so the icon must have been laid out first.
     */
    private void copyBoosterIconToImage(BoosterIcon boosterIcon) {
        int w = boosterIcon.getIcon().getMeasuredWidth();
        int h = boosterIcon.getIcon().getMeasuredHeight();
        if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        boosterIcon.getIcon().draw(canvas);
        icon.setImageBitmap(bitmap);
    }

    /**
     * centerX and centerY give the icon's center in screen pixels and size its side length; the
     * footer image is resized to size by size before the animation.
     */
    public void show(BoosterIcon boosterIcon, Launcher _launcher, int centerX, int centerY, int size) {
        copyBoosterIconToImage(boosterIcon);
        AnalyticsTracker.analytics(AnalyticsTracker.TUTORIAL, AnalyticsTracker.TUTORIAL_SHOW_POPUP_BOOSTER);
        launcher = _launcher;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) icon.getLayoutParams();
        lp.width = size;
        lp.height = size;
        setVisibility(View.VISIBLE);
        AnimatorSet set = AnimatorHelper.createAnimatorSet();
        int w = DeviceInfo.getInstance().getWidthScreen();
        int h = DeviceInfo.getInstance().getHeightScreen();
        int ww = getResources().getDimensionPixelOffset(R.dimen.tutorial_viettel_content_width);
        // ww becomes the content width without the icon, which both the footer offset and the
        // pivot use.
        ww -= size;
        int hh = getResources().getDimensionPixelOffset(R.dimen.tutorial_viettel_content_height);
        // Starting the footer at -tranX puts the icon's center at centerX when its resting center
        // is (w - ww) / 2 + ww - size / 2. Example: w 1080, content width 800, size 100 gives ww
        // 700; with centerX 200, tranX = 190 + 700 - 200 - 50 = 640, so the footer starts 640 px
        // left of its resting spot.
        int tranX = (w - ww) / 2 + ww - centerX - size / 2;
        int tranY = (h - hh) / 2 + hh - centerY - size / 2;

        // Pivot in the content's own coordinates, so the scale-up grows from a point tied to the
        // icon's center. With the same numbers, (1080 - 800) / 2 = 140, so pivotX = 200 - 140 +
        // 100 = 160.
        content.setPivotX(centerX - (w - (ww + size)) / 2 + size);
        content.setPivotY(centerY - (h - (hh + size)) / 2);
        // Movement and scale-up run together over 750 ms, with a mild overshoot of 0.4 past the
        // final position.
        set.playTogether(
                ObjectAnimator.ofFloat(footer, "translationX", -tranX, 0),
                ObjectAnimator.ofFloat(footer, "translationY", -tranY, 0),
                ObjectAnimator.ofFloat(content, "scaleX", 0, 1),
                ObjectAnimator.ofFloat(content, "scaleY", 0, 1));
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Hardware layers are used only while the animation runs and are dropped at its
                // end, so the views stop holding offscreen buffers afterwards.
                content.setLayerType(LAYER_TYPE_HARDWARE, null);
                footer.setLayerType(LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                content.setLayerType(LAYER_TYPE_NONE, null);
                footer.setLayerType(LAYER_TYPE_NONE, null);
            }
        });
        set.setInterpolator(new OvershootInterpolator(0.4f));
        set.setDuration(750).start();
    }

}
