/*
 * Runs a database cleanup as a scheduled JobDispatcher job. onStartJob queues the job parameters
 * as message 1 on a Handler, which is built with the service and so runs on the main looper. The
 * handler's callback runs a CleanupTask inside a greenDAO transaction and then reports the job
 * finished. onStopJob drops the message if it has not been handled yet.
 */
package com.dorvedor.mon.data.service;

import android.os.Handler;
import android.os.Message;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.dorvedor.mon.common.log.AppFileLog;
import com.dorvedor.mon.data.controller.RMONDatabaseController;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;

import org.greenrobot.greendao.AbstractDaoSession;

public class RMONCleanupDatabaseJobService extends JobService {
    // Cleans the database unless the app is busy, then finishes the queued job.
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            try {
                // When the app is busy (in the foreground), cleanup is skipped, yet the job still finishes with no
                // retry.
                if (!RMONApplication.getInstance().isFlagEnabled()) {
                    RMONDatabaseController controller = RMONApplication.requireFactory().getDatabaseController();
                    AbstractDaoSession daoSession = controller.daoSession;
                    // Cleanup is skipped when the session or its database is not open, so runInTx
                    // is never called on a missing session.
                    if (!(daoSession == null || daoSession.getDatabase() == null)) {
                        // runInTx commits the whole cleanup together, or rolls it back and
                        // rethrows if CleanupTask fails; the catch below then logs the failure.
                        controller.daoSession.runInTx(new CleanupTask(controller));
                    }
                }
            } catch (Exception e) {
                AppFileLog.log(AppFileLog.LogType.DBS, "Error cleaning DB " + e.getMessage());
            }
            // This runs after a success, a skip or a caught error alike, so the dispatcher always
            // gets the job back. The false argument asks for no reschedule.
            RMONCleanupDatabaseJobService.this.jobFinished((JobParameters) message.obj, false);
            return true;
        }
    });

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // Returning true tells the dispatcher that the work goes on after this method returns,
        // until jobFinished is called.
        this.handler.sendMessage(Message.obtain(this.handler, 1, jobParameters));
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // A cleanup that is queued but not yet handled is dropped here; returning false means the
        // stopped job is not retried.
        this.handler.removeMessages(1);
        return false;
    }
}
