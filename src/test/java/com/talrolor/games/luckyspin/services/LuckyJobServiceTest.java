/*
 * Checks that starting the home screen queues the lucky job service, then runs that job by hand
 * and waits for its daily notification. The notification's title must carry the number of turns
 * that the game data reports, and its content intent must open the lucky game; last, the job must
 * stop itself.
 */
package com.talrolor.games.luckyspin.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.Html;

import com.firebase.jobdispatcher.JobService;
import com.talrolor.apps.launcher.R;
import com.talrolor.games.luckyspin.activities.LuckyActivity;
import com.talrolor.games.luckyspin.activities.LuckyGame;
import com.we.launcher.HomeDevice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * The home screen starts the background job once a day; it fetches the game info of the
 * signed-in user and notifies the turns.
 */
public class LuckyJobServiceTest extends LuckyGame {

    @Test
    public void theBackgroundJobNotifiesTheTurnsOfTheSignedInUser() throws Exception {
        // The turn count is read before the job runs, so the notification title can be compared
        // against it.
        int turns = gameInfo().getJSONObject("info").getInt("numSpin");
        HomeDevice.startHome();
        // The home screen can start several services, so the loop drains the queue until it
        // reaches the lucky job's intent or the queue runs out.
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && (started.getComponent() == null
                || !LuckyJobService.class.getName().equals(started.getComponent().getClassName()))) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull("the home screen started no lucky job", started);
        assertEquals(JobService.ACTION_EXECUTE, started.getAction());
        // The service is created and given a start command with the captured intent, as the system
        // would deliver it.
        ServiceController<LuckyJobService> job = Robolectric.buildService(LuckyJobService.class, started)
                .create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).getNotification(4494) != null);
        Notification notification = shadowOf(manager).getNotification(4494);
        assertEquals(Html.fromHtml(app.getString(R.string.lucky_notification_daily_title, "" + turns)).toString(),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(LuckyActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Waits, up to waitFor's limit, for the job to stop itself after it has notified.
        waitFor(() -> shadowOf(job.get()).isStoppedBySelf());
    }
}
