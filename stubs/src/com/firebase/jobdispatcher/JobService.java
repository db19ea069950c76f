/*
 * Stand-in for Firebase JobDispatcher's JobService (the library is not served). A job service is
 * started with the intent the dispatcher sends it (action ACTION_EXECUTE) and runs the job at
 * once: onStartJob on the main thread, as the dispatcher calls it. The job is over when
 * onStartJob returns false, or later when the job calls jobFinished; the service then stops itself
 * once no job of it is running. There is no scheduler behind it, so a job that asks to be
 * rescheduled is not run again.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashSet;
import java.util.Set;

public abstract class JobService extends Service {
    public static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";

    private final Set<JobParameters> running = new HashSet<>();
    private int lastStartId;

    /** Runs the job; true if it goes on in the background and will call jobFinished. */
    public abstract boolean onStartJob(JobParameters job);

    /** The job is stopped before it finished; true to have it run again. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        if (intent == null || !ACTION_EXECUTE.equals(intent.getAction())) {
            stopIfIdle();
            return START_NOT_STICKY;
        }
        JobParameters job = new JobParameters();
        running.add(job);
        if (!onStartJob(job)) {
            running.remove(job);
            stopIfIdle();
        }
        return START_NOT_STICKY;
    }

    /** Called by the job when its background work is over. */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        if (running.remove(job)) {
            stopIfIdle();
        }
    }

    @Override
    public void onDestroy() {
        for (JobParameters job : new HashSet<>(running)) {
            onStopJob(job);
        }
        running.clear();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void stopIfIdle() {
        if (running.isEmpty()) {
            stopSelf(lastStartId);
        }
    }
}
