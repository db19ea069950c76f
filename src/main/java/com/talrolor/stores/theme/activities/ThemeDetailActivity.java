/*
 * Shows a single theme by loading a layout that contains ThemeDetailFragment and handing it the
 * ARG_THEME parcelable from the launching intent. Without that extra the activity finishes at
 * once. Back presses are passed to the fragment, which decides whether the activity finishes.
 */
package com.talrolor.stores.theme.activities;

import android.os.Bundle;

import com.talrolor.activities.AActivity;
import com.talrolor.apps.launcher.R;
import com.talrolor.stores.theme.fragments.ThemeDetailFragment;
import com.talrolor.stores.theme.models.Theme;

/**
 * Theme Detail Activity
 */
public class ThemeDetailActivity extends AActivity {

    ThemeDetailFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.store_activity_theme_detail);
        fragment = (ThemeDetailFragment) getFragmentManager().findFragmentById(R.id.detail_fragment);

        Theme theme = getIntent().getParcelableExtra("ARG_THEME");
        if (theme != null) {
            fragment.setInfo(theme);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            fragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
