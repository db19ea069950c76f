/*
 * Tutorial panel that fades in four shortcut tiles one after another and lets each tile open its
 * own screen. start must run after inflation, because it looks up the tiles and the ok button by
 * id, hides the tiles, and wires one shared click listener to all five views. Any tap notifies the
 * OnFinishListener, borrowed from TutorialNewsView, before the matching activity is launched.
 */
package com.talrolor.tutorial.cyberplus;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.talrolor.apps.launcher.R;
import com.talrolor.lunarcalendar.ui.LunarCalendarActivity;
import com.talrolor.stores.wallpaper.activities.WallpaperStoreActivity;
import com.talrolor.tutorial.news.TutorialNewsView;
import com.we.settings.activities.PayManagementActivity;

public class TutorialCyberPlusView extends RelativeLayout {

    private TutorialNewsView.OnFinishListener listener;

    public TutorialCyberPlusView(Context context) {
        super(context);
    }

    public TutorialCyberPlusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TutorialCyberPlusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start() {
        // One listener serves every view. The listener is told first, then v.getId() picks which
        // activity, if any, to launch.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.finish();
                }
                switch (v.getId()) {
                    case R.id.ok:
                        if (listener != null) {
                            listener.finish();
                        }
                        break;
                    case R.id.container_wallpaper: {
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when getContext() is not
                        // an Activity; without the flag, such a call throws.
                        Intent intent = new Intent(getContext(), WallpaperStoreActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                    break;
                    case R.id.container_sim: {
                        Intent intent = new Intent(getContext(), PayManagementActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                    break;
                    case R.id.container_lunar: {
                        Intent intent = new Intent(getContext(), LunarCalendarActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                    break;
                    case R.id.container_lucky: {
                        // Targets the activity by class name rather than a class literal, so this
                        // class compiles without a reference to it. If no such component is
                        // registered, startActivity throws ActivityNotFoundException.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setClassName(getContext(), "com.we.games.LuckyActivity_");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                    break;
                    default:
                        break;
                }
            }
        };

        findViewById(R.id.container_news);
        findViewById(R.id.container_gift);
        findViewById(R.id.container_theme);
        View containerWallpaper = findViewById(R.id.container_wallpaper);
        View containerSim = findViewById(R.id.container_sim);
        View containerLunar = findViewById(R.id.container_lunar);
        View containerLucky = findViewById(R.id.container_lucky);
        View ok = findViewById(R.id.ok);

        containerWallpaper.setOnClickListener(clickListener);
        containerSim.setOnClickListener(clickListener);
        containerLunar.setOnClickListener(clickListener);
        containerLucky.setOnClickListener(clickListener);
        ok.setOnClickListener(clickListener);

        // The tiles start fully transparent so the animator set can fade them in, while the ok
        // button stays visible throughout.
        containerWallpaper.setAlpha(0f);
        containerSim.setAlpha(0f);
        containerLunar.setAlpha(0f);
        containerLucky.setAlpha(0f);

        ObjectAnimator animContWallpaper = ObjectAnimator.ofFloat(
                containerWallpaper, "alpha", 0f, 1f).setDuration(450);

        ObjectAnimator animContSim = ObjectAnimator.ofFloat(
                containerSim, "alpha", 0f, 1f).setDuration(450);

        ObjectAnimator animContLunar = ObjectAnimator.ofFloat(
                containerLunar, "alpha", 0f, 1f).setDuration(450);

        ObjectAnimator animContLucky = ObjectAnimator.ofFloat(
                containerLucky, "alpha", 0f, 1f).setDuration(450);

        // Each fade lasts 450 ms and each start delay is a multiple of 450, so the tiles appear in
        // sequence with no overlap: wallpaper at 0–450 ms, sim at 450–900, lunar at 900–1350 and
        // lucky at 1350–1800.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animContWallpaper).after(0);
        animatorSet.play(animContSim).after(450);
        animatorSet.play(animContLunar).after(900);
        animatorSet.play(animContLucky).after(1350);
        animatorSet.start();
    }

    /**
     * May be null, because every click checks for null before calling finish.
     */
    public void setListener(TutorialNewsView.OnFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Adds nothing to the parent's inflation; the view lookups happen in start instead.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
