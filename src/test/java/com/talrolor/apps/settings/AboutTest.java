/*
 * Opens About and checks that the product name is the app name followed by " 1.0". It then taps
 * the website, email and policy views in turn and reads each started intent from the application's
 * queue. Each read removes one intent, so the reads must follow the order of the taps.
 */
package com.talrolor.apps.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * About shows the app's version; its links open the page, and feedback the mail
 * to the publisher with the version in the subject.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void showsVersionAndOpensLinks() {
        Application app = RuntimeEnvironment.getApplication();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                new Intent(app, AboutActivity.class)).setup().get();
        // The expected text is the app_name string, one space, then the version "1.0".
        assertEquals(app.getString(R.string.app_name) + " 1.0",
                ((TextView) about.findViewById(R.id.product_name)).getText().toString());

        about.findViewById(R.id.website).performClick();
        Intent site = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.publisher.example", site.getDataString());

        about.findViewById(R.id.email).performClick();
        // The email view starts a chooser that wraps the mail, so the SENDTO intent is read from
        // its EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // For a mailto Uri the scheme-specific part is the address itself.
        assertEquals("info@publisher.example", mail.getData().getSchemeSpecificPart());
        // Only the ending of the subject is checked, so the text before the version may change
        // freely.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" 1.0"));

        about.findViewById(R.id.policy).performClick();
        assertEquals("http://publisher.example/policy.html", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
