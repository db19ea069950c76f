/*
 * Drives the lucky game's settings screen, reached from the game's menu button: it signs the user
 * out and back in with Facebook, checking which of the account and sign-in views show, then goes
 * from the prize screen to the help page and checks the local page it loads. Each screen is built
 * from the intent its predecessor started, so the steps must run in this order.
 */
package com.talrolor.games.luckyspin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.talrolor.apps.launcher.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import zalvonor.UserController;

/** The settings (sign-out, Facebook sign-in, the prize screen) and the help page. */
public class LuckySettingsTest extends LuckyGame {

    @Test
    public void settingsAndHelp() throws Exception {
        LuckyActivity game = open();
        // The menu button starts the settings screen; the started intent is taken from the game's
        // shadow and used to build that screen.
        game.findViewById(R.id.menu).performClick();
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(LuckySettingActivity.class.getName(), started.getComponent().getClassName());
        LuckySettingActivity settings = Robolectric.buildActivity(LuckySettingActivity.class, started).setup().get();

        // Signing out shows the sign-in button (the device account is back); signing in with
        // Facebook from the settings shows the account again.
        waitForRequestEnd(UserController.getInstance());
        // After signing out, the user becomes a device account (type "dvid") and the Facebook
        // sign-in button becomes visible.
        settings.findViewById(R.id.logout).performClick();
        waitFor(() -> settings.findViewById(R.id.login_fb).getVisibility() == View.VISIBLE
                && "dvid".equals(UserController.getInstance().getUser().ty));
        assertEquals(View.GONE, settings.findViewById(R.id.account).getVisibility());
        // Waits for the sign-out's request to end before the sign-in starts its own.
        waitForRequestEnd(UserController.getInstance());
        settings.findViewById(R.id.login_fb).performClick();
        waitFor(() -> settings.findViewById(R.id.account).getVisibility() == View.VISIBLE);
        assertEquals(UserController.getInstance().getUser().dn, text(settings, R.id.userName));
        assertEquals(View.GONE, settings.findViewById(R.id.login_fb).getVisibility());

        // The prize screen, and from it the help page.
        settings.findViewById(R.id.reward).performClick();
        // The prize screen's intent is read from the settings screen's shadow, the screen that
        // started it.
        Intent prizeIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(LuckyPrizeActivity.class.getName(), prizeIntent.getComponent().getClassName());
        Activity prizes = Robolectric.buildActivity(LuckyPrizeActivity.class, prizeIntent).setup().get();
        prizes.findViewById(R.id.help_tv).performClick();
        // The help page's start is read from the application's record of started activities, not
        // from the prize screen's.
        Intent helpIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(LuckyHelpActivity.class.getName(), helpIntent.getComponent().getClassName());
        LuckyHelpActivity help = Robolectric.buildActivity(LuckyHelpActivity.class, helpIntent).setup().get();
        WebView page = help.findViewById(R.id.webView);
        // The help screen loads the bundled asset page, and that page holds the game's title text.
        assertEquals("file:///android_asset/html/lucky_help.html", shadowOf(page).getLastLoadedUrl());
        try (InputStream html = app.getAssets().open("html/lucky_help.html")) {
            assertTrue(new String(html.readAllBytes(), StandardCharsets.UTF_8).contains("Vòng Quay May Mắn"));
        }
    }
}
