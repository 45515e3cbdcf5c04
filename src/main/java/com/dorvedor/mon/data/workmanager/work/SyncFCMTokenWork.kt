/*
 * Coroutine worker run by the periodic job from WorkManagerScheduler.requestSyncFcmToken. It syncs
 * the push token and maps the repository's SyncResult to a WorkManager result. The two-argument
 * constructor serves WorkManager's reflective creation. It hands the application's services to the
 * AppServices constructor, which pulls out the scheduler and the push repository.
 */
package com.dorvedor.mon.data.workmanager.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.PushNotificationSharedRepository
import com.dorvedor.mon.data.repository.shared.PushNotificationSharedRepository.SyncResult
import com.dorvedor.mon.data.workmanager.WorkLoggable
import com.dorvedor.mon.data.workmanager.WorkManagerScheduler
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

/**
 * Worker class to sync fcm token
 */
class SyncFCMTokenWork(
    appContext: Context, workerParams: WorkerParameters,
    private val workManager: WorkManagerScheduler,
    private val pushNotificationSharedRepository: PushNotificationSharedRepository
) :
    CoroutineWorker(appContext, workerParams),
    WorkLoggable {

    @Suppress("unused")
    constructor(
        appContext: Context, workerParams: WorkerParameters
    ) : this(
        appContext, workerParams, RMONApplication.requireFactory()
    )

    @Suppress("MemberVisibilityCanBePrivate")
    constructor(
        appContext: Context, workerParams: WorkerParameters,
        appComponent: AppServices
    ) : this(
        appContext, workerParams,
        appComponent.workManager,
        appComponent.sharedRepositories.getRepository(SharedId.PUSH_NOTIFICATION) as PushNotificationSharedRepository
    )

    override suspend fun doWork(): Result {
        log("Starting SyncFCMTokenWork...")
        // Suspends until the repository finishes syncing.
        val result = pushNotificationSharedRepository.syncPushToken()
        when (result) {
            SyncResult.SUCCESS -> {
                log("SUCCESS: SyncFCMTokenWork completed")
                return Result.success()
            }
            // Cancels its own unique periodic job and then returns failure below, so no further
            // runs happen until the token sync is requested again.
            SyncResult.SYNC_NOT_SUPPORTED -> {
                log("FAILURE: SyncFCMTokenWork")
                workManager.cancelSyncFcmToken()
            }
            else -> {
                log("FAILURE: SyncFCMTokenWork -> retrying")
                return Result.retry()
            }
        }
        return Result.failure()
    }
}
