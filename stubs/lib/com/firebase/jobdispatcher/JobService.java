// Stand-in for Firebase JobDispatcher's JobService (com.firebase:firebase-jobdispatcher is retired and
// not served). A start command hands the service one job, tagged with the intent's action; the service
// stops once the job is finished.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String tag = intent == null ? null : intent.getAction();
        JobParameters job = new JobParameters() {
            @Override
            public String getTag() {
                return tag;
            }
        };
        if (!onStartJob(job)) {
            jobFinished(job, false);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
