/*
 * Builds an about screen that shows the app name with its version. Five text rows act as links to
 * a developer store page, a social page, a website, a feedback email and a policy page. onCreate
 * inflates the layout, installs a toolbar whose up arrow acts as back, looks up the rows and
 * attaches one shared listener.
 */
package com.talrolor.apps.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.talrolor.activities.AActivity;

import com.talrolor.apps.launcher.R;
import com.we.base.info.DeviceInfo;
import zalvonor.FeedbackHelper;
import zalvonor.PackageUtils;

public class AboutActivity extends AActivity {
    public static int READ_SMS_PERMISION_REQUEST = 100;
    private TextView productName;
    private TextView productIntro;
    private TextView facebook;
    private TextView website;
    private TextView email;
    private TextView policy;

    /**
     * One listener serves all five rows and tells them apart by comparing the clicked view with
     * the cached fields. onCreate sets those fields before attaching the listener, so they are
     * filled before any click.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == productIntro) {
                PackageUtils.openGooglePlayDev(AboutActivity.this, "YOUR_GOOGLE_PLAY_DEVELOPER_ID");
            } else if (view == facebook) {
                PackageUtils.openFacebookPage(AboutActivity.this);
            } else if (view == website) {
                // ACTION_VIEW with a web URI lets the system choose a browser; startActivity
                // throws ActivityNotFoundException if no app can handle it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.publisher.example"));
                startActivity(browserIntent);
            } else if (view == email) {
                FeedbackHelper.feedback(AboutActivity.this, "info@publisher.example");
            } else if (view == policy) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://publisher.example/policy.html"));
                startActivity(browserIntent);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_cyber_info);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was just called
        // with the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        // The up arrow is handled as a back press, so it returns to the previous screen rather
        // than a fixed parent activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        productName = (TextView) findViewById(R.id.product_name);
        productIntro = (TextView) findViewById(R.id.product_intro);
        facebook = (TextView) findViewById(R.id.facebook);
        website = (TextView) findViewById(R.id.website);
        email = (TextView) findViewById(R.id.email);
        policy = (TextView) findViewById(R.id.policy);
        // The app's name with the installed version.
        productName.setText(getString(R.string.app_name) + " " + DeviceInfo.getInstance().versionName);

        productIntro.setOnClickListener(onClick);
        facebook.setOnClickListener(onClick);
        website.setOnClickListener(onClick);
        email.setOnClickListener(onClick);
        policy.setOnClickListener(onClick);
    }
}
