/*
 * Checks that a token event makes InstanceIDService register the token with the server. The test
 * finds the token-event intent among the services the application started and runs the service
 * with it. It then polls the server's record for the token until the error code is 0, and checks
 * the brand, model and topic stored with it. registration reads that record back over HTTP from
 * the shared server.
 */
package com.talrolor.modules.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import stubs.server.ReplacementServer;

/**
 * On a new install the messaging stand-in tells InstanceIDService of the new
 * token, which sends it with the device to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenRegistrationTest {
    /**
     * Kept static so that registration, a static helper, can build request URLs from it.
     */
    private static ReplacementServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = ReplacementServer.shared();
    }

    /** What the server holds for the token. */
    private static JSONObject registration(String token) throws Exception {
        // The API host is written as a path segment after the shared server's base URL. The token
        // is the lookup key for method=get_firebase.
        URL url = new URL(server.url() + "/s1.api-host.example/mapi/firebase?method=get_firebase&firebaseId=" + token);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (InputStream in = connection.getInputStream()) {
            // The "\A" delimiter makes the Scanner return the whole response body as one token,
            // which is then parsed as JSON.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    @Test
    public void newTokenIsSentToTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The token is read before looking for the event, and the same value is later used to
        // query the server.
        String token = FirebaseInstanceId.getInstance().getToken();
        // A new install has no token yet: the stand-in sends the token event to the app.
        Intent event = null;
        // If several token events were started, the last one wins.
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if ("com.google.firebase.INSTANCE_ID_EVENT".equals(started.getAction())) {
                event = started;
            }
        }
        assertNotNull(event);

        Robolectric.buildService(InstanceIDService.class, event).create().startCommand(0, 1);

        JSONObject answer = null;
        // The query is repeated up to 500 times, 20 ms apart, while there is no answer or "ec" is
        // non-zero. The first pass always queries because answer starts as null.
        for (int i = 0; i < 500 && (answer == null || answer.getInt("ec") != 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            answer = registration(token);
        }
        assertEquals(0, answer.getInt("ec"));
        JSONObject device = answer.getJSONObject("da");
        assertEquals(Build.BRAND, device.getString("trademark"));
        assertEquals(Build.MODEL, device.getString("machineLine"));
        // Only the first topic is checked, and it must be the notification topic.
        assertEquals("cyber_notification", device.getJSONArray("topics").getString(0));
    }
}
