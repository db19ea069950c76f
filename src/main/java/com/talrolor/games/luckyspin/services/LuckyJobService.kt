/*
 * Runs as a scheduled JobDispatcher job that checks whether the current user has lucky spins left
 * and, if so, posts a notification that opens LuckyActivity. onStartJob gates on network
 * availability and a non-empty session key, then hands GameInfoTask to the API dispatcher's
 * executor. That task calls notification on the main thread and later calls jobFinished.
 */
package com.talrolor.games.luckyspin.services

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.support.v4.app.NotificationCompat
import android.text.Html
import android.text.TextUtils
import android.util.Log
import com.talrolor.App
import com.talrolor.games.luckyspin.activities.LuckyActivity
import com.talrolor.games.luckyspin.model.LuckyInfo
import com.firebase.jobdispatcher.JobService
import zalvonor.ApiHelper
import com.talrolor.apps.launcher.R
import com.firebase.jobdispatcher.JobParameters
import zalvonor.NetworkUtils
import zalvonor.UserController

class LuckyJobService : JobService() {
    private val TAG: String = "LuckyJobService"

    override fun onStopJob(job: JobParameters): Boolean {
        Log.d(TAG, "Performing long running task in scheduled job")
        System.err.println(" == ")
        // Returning false asks the dispatcher not to retry the job after it is stopped early.
        return false
    }

    /**
     * Fetches the lucky spin game info in the background when the network is available
     * and the current user has a session key.
     *
     * @return `true` if the work was handed to a background executor, `false` otherwise.
     */
    override fun onStartJob(job: JobParameters): Boolean {
        if (!NetworkUtils.isAvailable()) {
            return false
        }
        val user = UserController.getInstance().user
        if (user == null
                || TextUtils.isEmpty(user.sk)) {
            return false
        }
        ApiHelper.getDispatcher().executorService().execute(GameInfoTask(this, user, job))
        // Returning true tells the dispatcher the work is still in progress, so the job stays open
        // until GameInfoTask calls jobFinished.
        return true
    }

    fun notification(context: Context, info: LuckyInfo) {
        // numSpin is turned into a string and inserted into the format resource. The result is
        // parsed as HTML, so markup in the resource styles the title.
        val title = Html.fromHtml(getString(R.string.lucky_notification_daily_title,
                "" + info.numSpin))
        val summary = getString(R.string.lucky_notification_daily_summary)

        val bigStyleNotify = NotificationCompat.BigTextStyle()
        bigStyleNotify.setBigContentTitle(title)
        bigStyleNotify.setSummaryText(summary)

        val builder = NotificationCompat.Builder(this)
        builder.setContentTitle(title)
        builder.setContentText(summary)
        builder.setAutoCancel(true)
        builder.setStyle(bigStyleNotify)
        builder.setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.ic_notification_game))
        builder.setSmallIcon(R.drawable.ic_notification_game_small)
        val intent = Intent(context,
                LuckyActivity::class.java)
        builder.setContentIntent(PendingIntent.getActivity(App.getContext(), 0, intent, 0))

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A fixed id means each new notification replaces the previous one from this service
        // rather than stacking.
        notificationManager.notify(4494, builder.build())
    }
}
