/*
 * Shows the category layout, keeps the fragment declared under category_fragment, and hands every
 * back press to it; super.onBackPressed is never called, so that fragment decides whether the
 * activity finishes.
 */
package com.talrolor.news.activities;

import android.os.Bundle;

import com.talrolor.activities.AActivity;

import zalvonor.BaseFragment;
import com.talrolor.apps.launcher.R;

public class CategoryActivity extends AActivity {


    private BaseFragment _fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_category_layout);
        _fragment = (BaseFragment) getFragmentManager().findFragmentById(R.id.category_fragment);
    }

    @Override
    public void onBackPressed() {
        _fragment.onBackPressed();
    }
}
