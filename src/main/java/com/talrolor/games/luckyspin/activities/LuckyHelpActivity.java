/*
 * Shows the lucky-spin help page: a toolbar whose up arrow acts as back, above a WebView that
 * loads a bundled HTML file from the app's assets.
 */
package com.talrolor.games.luckyspin.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talrolor.apps.launcher.R;

public class LuckyHelpActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_help_layout);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mWebView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = mWebView.getSettings();
        // Sets the encoding the WebView assumes when the page does not declare one, so non-ASCII
        // help text renders correctly.
        webSettings.setDefaultTextEncodingName("utf-8");
        mWebView.loadUrl("file:///android_asset/html/lucky_help.html");
    }
}
