/*
 * Shows the same news layout as NewsActivity through AActivity, but never calls
 * setupWidthNewsActvity on its fragment.
 */
package com.talrolor.news.activities;

import android.os.Bundle;

import com.talrolor.activities.AActivity;

import com.talrolor.apps.launcher.R;

public class NewsByCategoryActivity extends AActivity {



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_layout);
    }
}
