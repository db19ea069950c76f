package com.we.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.talrolor.apps.launcher.R;

/**
 * The boost screen that the booster notification's button opens (NotificationReceiver,
 * com.talrolor.action.CYBER_BOOST): the booster icon over the dimmed screen boosts at once, the
 * freed-memory figures (BoosterEffect) rise over it, and the screen closes when they end. A tap
 * outside closes it earlier, which cancels the boost's toast.
 */
public class BoosterActivity extends Activity {
    private BoosterIcon mBooster;
    private BoosterEffect mEffect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booster_activity);
        mBooster = (BoosterIcon) findViewById(R.id.booster);
        mEffect = (BoosterEffect) findViewById(R.id.booster_effect);
        findViewById(R.id.booster_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEffect.setAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        // The notification that opened this screen has done its work.
        mBooster.clearNotification();
        mBooster.boost();
        mEffect.start();
    }

    @Override
    protected void onDestroy() {
        mEffect.setAnimatorListener(null);
        mBooster.stop();
        super.onDestroy();
    }
}
