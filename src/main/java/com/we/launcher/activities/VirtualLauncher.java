package com.we.launcher.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.we.intro.IntroView;
import com.we.launcher.Launcher;

/**
 * The welcome screen shown before the home screen: the intro pages, then the launcher.
 */
public class VirtualLauncher extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntroView intro = new IntroView(this);
        intro.addEventListener(new IntroView.OnStartListener() {
            @Override
            public void onStart() {
                Intent intent = new Intent(VirtualLauncher.this, Launcher.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        setContentView(intro);
    }
}
