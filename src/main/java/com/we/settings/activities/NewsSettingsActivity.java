/*
 * onCreate posts view lookup and row click wiring to a background executor, which then hands
 * initialize to the UI thread to set up the toolbar and load both switches from the stored values.
 * A tap on a switch and a tap on its row both end in onCheckedChanged, the only place that writes
 * the preferences. The picture row and its switch stay enabled only while news is on.
 */
package com.we.settings.activities;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;

import com.talrolor.apps.launcher.R;
import com.we.base.main.BaseActivity;

import zalvonor.ApiHelper;
import zalvonor.LauncherPrefs;

/**
 * Settings screen with two switches, news enabled and picture loading, both stored through
 * LauncherPrefs.NewsPrefs.
 */
public class NewsSettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    Toolbar toolbar;
    SwitchCompat enbale;
    SwitchCompat loadPicture;
    View picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_news_activity);
        ApiHelper.getDispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                initView();
            }
        });
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        enbale = (SwitchCompat) findViewById(R.id.enable_sc);
        loadPicture = (SwitchCompat) findViewById(R.id.load_picture_sc);
        picture = findViewById(R.id.load_picture_ll);
        // Whole rows toggle their switch through _click, so a tap anywhere on a row acts the same
        // as a tap on the switch itself.
        picture.setOnClickListener(_click);
        findViewById(R.id.enable_ll).setOnClickListener(_click);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initialize();
            }
        });
    }

    void initializationToolbar() {
        // The back arrow is tinted dark gray by multiplying its colors before it becomes the up
        // indicator.
        Drawable drawable = getResources().getDrawable(R.drawable.back);
        drawable.setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Listeners are attached before the stored values are applied: whenever setChecked changes
        // a switch, onCheckedChanged runs, writes the same value back and updates the enabled
        // state.
        loadPicture.setOnCheckedChangeListener(this);
        enbale.setOnCheckedChangeListener(this);
        enbale.setChecked(LauncherPrefs.NewsPrefs.enable());
        loadPicture.setChecked(LauncherPrefs.NewsPrefs.isLoadPicture());
        // Covers the case where the enable switch already showed false, so no callback ran to
        // disable the picture row.
        if (!LauncherPrefs.NewsPrefs.enable()) {
            picture.setEnabled(false);
            loadPicture.setEnabled(false);
        }
    }

    @Override
    protected void initialize() {
        this.initializationToolbar();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // The picture setting keeps its stored value when news is turned off; only its controls
        // are disabled.
        if (id == R.id.load_picture_sc) {
            LauncherPrefs.NewsPrefs.setLoadPicture(isChecked);
        } else if (id == R.id.enable_sc) {
            LauncherPrefs.NewsPrefs.set(isChecked);
            if (isChecked) {
                picture.setEnabled(true);
                loadPicture.setEnabled(true);
            } else {
                picture.setEnabled(false);
                loadPicture.setEnabled(false);
            }
        }
    }

    View.OnClickListener _click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // setChecked fires onCheckedChanged when the state flips, so the stored value follows
            // the tap. A disabled picture row receives no clicks, so it cannot toggle while news
            // is off.
            int id = v.getId();
            if (id == R.id.load_picture_ll) {
                boolean on = loadPicture.isChecked();
                loadPicture.setChecked(on ? false : true);
            } else if (id == R.id.enable_ll) {
                boolean on = enbale.isChecked();
                enbale.setChecked(on ? false : true);
            }
        }
    };
}
