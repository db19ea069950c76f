/*
 * Shows two news switches, one enabling news and one allowing pictures on the mobile network, and
 * writes each change to preferences together with an analytics event. onViewCreated binds the
 * views, installs the toolbar as the action bar, attaches the listener and only then sets both
 * switches from stored values, which default to on. The picture row is enabled only while news is
 * enabled.
 */
package com.talrolor.news.fragments;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.talrolor.App;
import com.talrolor.activities.AActivity;

import zalvonor.BaseFragment;
import com.talrolor.apps.launcher.R;
import zalvonor.AnalyticsTracker;
import zalvonor.Preferences;

public class SettingsFragment extends BaseFragment {
    private Toolbar mToolbar;
    private LinearLayout mEnableLayout;
    private SwitchCompat mEnableSwitch;
    private LinearLayout mLoadPictureLayout;
    private SwitchCompat mLoadPictureSwitch;

    private Preferences _preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so _listener can use it as soon as the switches are wired in
        // onViewCreated.
        _preferences = App.getPreferences();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news_fragment_settings_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mEnableLayout = (LinearLayout) view.findViewById(R.id.enable_ll);
        mEnableSwitch = (SwitchCompat) view.findViewById(R.id.enable_sc);
        mLoadPictureLayout = (LinearLayout) view.findViewById(R.id.load_picture_ll);
        mLoadPictureSwitch = (SwitchCompat) view.findViewById(R.id.load_picture_sc);
        // Assumes the host is an AActivity. The toolbar becomes its action bar with an up arrow,
        // and tapping the arrow runs onBackPressed, which finishes the activity.
        AActivity activity = (AActivity) getActivity();
        activity.setSupportActionBar(mToolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mEnableSwitch.setOnCheckedChangeListener(_listener);
        mLoadPictureSwitch.setOnCheckedChangeListener(_listener);
        // Tapping anywhere on a row flips its switch, which fires _listener just like a direct
        // toggle.
        mEnableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = mEnableSwitch.isChecked();
                mEnableSwitch.setChecked(!checked);
            }
        });
        mLoadPictureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = mLoadPictureSwitch.isChecked();
                mLoadPictureSwitch.setChecked(!checked);
            }
        });

        // The listener is already attached, so setting a switch to a state that differs from its
        // current one saves and logs that value here too.
        boolean isCheckNews = (Boolean) _preferences.getPreference("android:cyber/news.enable", Boolean.valueOf(true)).get();
        mEnableSwitch.setChecked(isCheckNews);
        mLoadPictureSwitch.setChecked((Boolean) _preferences.getPreference("android:cyber/news.load.picture.mobile_network", Boolean.valueOf(true)).get());
        if (isCheckNews) {
            mLoadPictureSwitch.setEnabled(true);
            mLoadPictureLayout.setEnabled(true);
        } else {
            mLoadPictureSwitch.setEnabled(false);
            mLoadPictureLayout.setEnabled(false);
        }
    }

    /**
     * Tells the two switches apart by identity. Each one stores its preference key and logs an
     * event whose format string gets 1 for on and 0 for off. Switching news off also disables the
     * picture switch and its row.
     */
    private CompoundButton.OnCheckedChangeListener _listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (compoundButton == mLoadPictureSwitch) {
                _preferences.getPreference("android:cyber/news.load.picture.mobile_network").set(Boolean.valueOf(b));
                int istate = (b ? 1 : 0);
                AnalyticsTracker.analytics(AnalyticsTracker.NEWS, String.format(AnalyticsTracker.NEWS_ENABLE_LOAD_PICTURE_ON_3G, istate));
            } else if (compoundButton == mEnableSwitch) {
                _preferences.getPreference("android:cyber/news.enable").set(Boolean.valueOf(b));
                int istate = b?1:0;
                AnalyticsTracker.analytics(AnalyticsTracker.NEWS, String.format(AnalyticsTracker.NEWS_ENABLE_NEWS, istate));
                if (b) {
                    mLoadPictureSwitch.setEnabled(true);
                    mLoadPictureLayout.setEnabled(true);
                } else {
                    mLoadPictureSwitch.setEnabled(false);
                    mLoadPictureLayout.setEnabled(false);
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishes the host activity after the base handling, so back leaves the settings screen
        // entirely.
        getActivity().finish();
    }
}
