package com.talrolor.games.luckyspin.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import zalvonor.AppResources4;

/**
 * Help screen: loads a page bundled in the app's assets into a WebView. The toolbar's up arrow
 * acts like Back.
 */
public class LuckyHelpActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources4.layout.activity_lucky_help_layout);
        mToolbar = (Toolbar) findViewById(AppResources4.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mWebView = (WebView) findViewById(AppResources4.id.webView);
        WebSettings webSettings = mWebView.getSettings();
        // Used for any page that declares no charset, so non-ASCII text in the asset still renders
        // correctly.
        webSettings.setDefaultTextEncodingName("utf-8");
        mWebView.loadUrl("file:///android_asset/html/lucky_help.html");
    }
}
