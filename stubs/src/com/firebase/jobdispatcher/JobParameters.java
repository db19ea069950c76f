/*
 * Stand-in for Firebase JobDispatcher's JobParameters (the library is not served): the one run of
 * a job that a JobService was started for (see JobService), handed back to it in jobFinished.
 */
package com.firebase.jobdispatcher;

public final class JobParameters {
    JobParameters() {
    }
}
