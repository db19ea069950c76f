/*
 * Plain Activity, not AActivity, that shows the news layout and then calls setupWidthNewsActvity
 * on the NewsFragment declared there, which exists once setContentView has inflated it.
 */
package com.talrolor.news.activities;

import android.app.Activity;
import android.os.Bundle;

import com.talrolor.news.fragments.NewsFragment;

import com.talrolor.apps.launcher.R;

public class NewsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_layout);
        NewsFragment mFragment = (NewsFragment) getFragmentManager().findFragmentById(R.id.news_fragment);
        mFragment.setupWidthNewsActvity();
    }
}
