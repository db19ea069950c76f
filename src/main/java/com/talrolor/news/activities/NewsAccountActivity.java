/*
 * Shows the news account layout through AActivity with no setup of its own; any behaviour comes
 * from that layout and the base class.
 */
package com.talrolor.news.activities;

import android.os.Bundle;

import com.talrolor.activities.AActivity;

import com.talrolor.apps.launcher.R;

public class NewsAccountActivity extends AActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_account_layout);



    }
}
