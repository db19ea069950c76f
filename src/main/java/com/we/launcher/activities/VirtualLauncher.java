package com.we.launcher.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talrolor.App;
import com.we.intro.IntroView;
import com.we.launcher.Launcher;

/**
 * The welcome screen shown before the home screen: the intro pages, then the launcher. The home
 * screen opens it until the intro has been gone through once.
 */
public class VirtualLauncher extends Activity {
    public static final String K_INTRO_DONE = "INTRO_DONE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntroView intro = new IntroView(this);
        intro.addEventListener(new IntroView.OnStartListener() {
            @Override
            public void onStart() {
                App.getPreferences().getBoolean(K_INTRO_DONE).set(true);
                Intent intent = new Intent(VirtualLauncher.this, Launcher.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        setContentView(intro);
    }
}
