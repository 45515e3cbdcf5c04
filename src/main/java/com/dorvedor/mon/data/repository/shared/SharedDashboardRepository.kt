/*
 * Keeps the current user's dashboard sleep data and publishes it as a progress state in a
 * live-data holder. A sync first asks the equipment repository from the shared repository map for
 * equipment. On success, work moves to the disk executor, where the user and device are checked
 * and the last 31 days of sleep records are requested through a dashboard task. The result
 * callback stores the data, updates the device and user rows and clears the force-sync preference.
 * A fresh token for each request lets callbacks from superseded syncs be dropped. The class also
 * renders the score card into a bitmap and saves it as a share file.
 */
package com.dorvedor.mon.data.repository.shared

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toolbar
import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.apollographql.apollo.fetcher.ResponseFetcher
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.common.text.DateTextFormatter
import com.dorvedor.mon.common.text.DateTimeHelper
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.data.net.appsync.api.ErrorType
import com.dorvedor.mon.data.net.appsync.task.DashboardTask
import com.dorvedor.mon.data.objects.DashboardData
import com.dorvedor.mon.data.objects.TherapySummary
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.base.SharedRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import com.dorvedor.mon.presentation.ui.view.widget.ScoreProgressView
import com.dorvedor.myair.canada.R
import org.joda.time.DateTime
import org.joda.time.Interval
import org.joda.time.Period
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The services default to the application's factory, so callers can build it without arguments.
 */
class SharedDashboardRepository(appComponent: AppServices = RMONApplication.requireFactory()) :
    SharedRepository(appComponent, SharedId.GET_EQUIPMENT) {

    val syncId = SharedId.DATA_SYNC

    // Identifies the latest request; callbacks carrying an older token are ignored
    private var syncToken: Any? = null
    /**
     * The last successfully synced data. Only SleepDataCallback sets it, and resetAdditionalFields
     * clears it. Score texts, record lookup and recordStartTime all read it.
     */
    var dashboardData: DashboardData? = null
    /**
     * Starts as success with null content. Methods below read value with !!, and they carry its
     * content into error and success states so earlier data stays visible after a failure.
     */
    val dashboardLiveData: DefaultMutableLiveData<ProgressViewState<DashboardData>> =
        DefaultMutableLiveData(ProgressViewState.success(null))

    /**
     * The sync is stale when forced or when the last sync plus five minutes has passed. For
     * example, a sync at 10:00 checked at 10:06 gives 10:05, which is before now, so it is stale.
     * If no sync time is recorded, lastSleepSyncTime gives epoch zero, which is always stale.
     */
    fun isSyncStale(): Boolean {
        return shouldForceSync() || lastSleepSyncTime.plus(SYNC_INTERVAL).isBeforeNow
    }

    /**
     * Only errors whose code matches the bad-request or invalid-data HTTP codes are replaced by an
     * empty successful dashboard. Any other error state stays as it is.
     */
    fun clearInvalidResponse() {
        if (dashboardLiveData.value!!.isError) {
            val isBadRequest = dashboardLiveData.value!!.response?.errorCode == ErrorType.BAD_REQUEST.httpCode
            val isInvalidData = dashboardLiveData.value!!.response?.errorCode == ErrorType.INVALID_DATA.httpCode
            if (isBadRequest || isInvalidData) {
                dashboardLiveData.postValue(ProgressViewState.success(DashboardData()))
            }
        }
    }

    /**
     * Every call makes a new token, and only callbacks holding the newest one are accepted. With
     * CACHE_AND_NETWORK the current state is not switched to loading at this step, although
     * syncForUser later posts loading anyway.
     */
    fun fetchData(responseFetcher: ResponseFetcher) {
        syncToken = Any()
        val callbackToken: Any = syncToken!!
        if(responseFetcher !== AppSyncResponseFetchers.CACHE_AND_NETWORK){
            dashboardLiveData.postValue(ProgressViewState.loading())
        }
        (repositoryMap.get(SharedId.GET_EQUIPMENT) as EquipmentRepository).fetchEquipment(
            responseFetcher,
            ResponseCallback { response ->
                if (!response.isSuccessful) {
                    // An equipment failure keeps the shown content, posts the error and never
                    // starts the sleep sync.
                    dashboardLiveData.postValue(ProgressViewState.error(response, dashboardLiveData.value!!.content))
                    return@ResponseCallback
                }
                // The user and device checks and the sleep request run on the disk executor, not
                // on the callback's thread.
                appExecutors.diskIO.execute { syncForUser(callbackToken,responseFetcher) }
            }
        )
    }

    private fun syncForUser(callbackToken: Any, responseFetcher: ResponseFetcher) {
        val user = loginManager.getCurrentUser()
        if (user == null || !user.hasDevice()) {
            RMONApplication.logAnalyticsError(DebugErrors.SYNC_DATA_ERROR_6)
            // Without a user or a registered device there is nothing to sync, so an empty state is
            // posted instead of loading.
            dashboardLiveData.postValue(ProgressViewState.empty())
            return
        }
        dashboardLiveData.postValue(ProgressViewState.loading())
        // The serial number is passed to the callback so it can look up the device row again when
        // the response arrives.
        val userDeviceId: String = user.getRMON_FGDevice().serialNumber
        fetchSleepData(responseFetcher, SleepDataCallback(userDeviceId, callbackToken))
    }

    fun fetchFromCache() {
        fetchData(AppSyncResponseFetchers.CACHE_FIRST)
    }

    /**
     * Returns quietly when no user is logged in, and the callback is then never called. The window
     * runs from noon 31 days before today to the current moment. For example, at 09:00 on day 40
     * the start is 12:00 on day 9.
     */
    fun fetchSleepData(responseFetcher: ResponseFetcher, sleepDataCallback: ResponseCallback<DashboardData>) {
        loginManager.getCurrentUser() ?: return

        val startDate = DateTimeHelper.getNow().withTime(12, 0, 0, 0)
        val thirtyOneDaysBeforeNow = startDate.minusDays(31).toDate()
        val today = Date()

        appExecutors.diskIO.execute { fetchSleepRecords(thirtyOneDaysBeforeNow, today, responseFetcher, sleepDataCallback) }
    }

    /**
     * All the decisions in checkAndSync read the user and preferences, so they run on the disk
     * executor.
     */
    fun scheduleSync(delayMillis: Int) {
        appExecutors.diskIO.execute { checkAndSync(delayMillis) }
    }

    /**
     * Only an error state is replaced. It becomes success with the stored data, or with an empty
     * dashboard when none is stored.
     */
    fun publishCurrent() {
        if (dashboardLiveData.value!!.isError) {
            dashboardLiveData.postValue(ProgressViewState.success(dashboardData ?: DashboardData()))
        }
    }

    /**
     * Handles the sleep-record response for one request. It is an inner class so it can compare
     * its token with the repository's current syncToken.
     */
    inner class SleepDataCallback(private val userDeviceId: String, private val callbackToken: Any) : ResponseCallback<DashboardData> {
        override fun onResponse(response: RMONResponse<DashboardData>) {
            // The token differs after a newer fetchData call or after resetAdditionalFields nulls
            // it, so a stale response is dropped.
            if (callbackToken !== syncToken) {
                return
            }

            if (!response.isSuccessful) {
                dashboardLiveData.postValue(ProgressViewState.error(response, dashboardLiveData.value!!.content))
                RMONApplication.logAnalyticsError(DebugErrors.SYNC_DATA_ERROR_3)
                return
            }

            // If the device or its user row is missing, the response is discarded and the previous
            // content is reposted as success.
            val fgDevice = databaseController.getFgDeviceBySerial(userDeviceId)
            if (fgDevice == null) {
                RMONApplication.logAnalyticsError(DebugErrors.SYNC_DATA_ERROR_4)
                dashboardLiveData.postValue(ProgressViewState.success(dashboardLiveData.value!!.content))
                return
            }

            val user = databaseController.findUserByFgDevice(fgDevice)
            if (user == null) {
                RMONApplication.logAnalyticsError(DebugErrors.SYNC_DATA_ERROR_8)
                dashboardLiveData.postValue(ProgressViewState.success(dashboardLiveData.value!!.content))
                return
            }
            // The sync time is set on every accepted response, even one with null content. The
            // report time changes only when the content provides one.
            fgDevice.lastSleepDataSyncTime = Date()
            val content = response.content
            if (content != null && content.lastSleepDataReportTime() != null) {
                fgDevice.lastSleepDataReportTime = content.lastSleepDataReportTime()
            }

            // Clearing the flag makes shouldForceSync return false until something sets the flag
            // again.
            appPreferencesData.putBoolean("com.dorvedor.mon.app.preferences.force_sync", false)

            dashboardData = response.content
            databaseController.getDaoSession().update(fgDevice)
            databaseController.getDaoSession().update(user)

            // Posted only after both database updates, so observers see the new data once the
            // device and user rows are written.
            dashboardLiveData.postValue(ProgressViewState.success(dashboardData))
        }
    }

    /**
     * With no user, nothing is forced and false is returned. A user without a device always forces
     * a sync. Otherwise the stored preference decides, and it defaults to false.
     */
    fun shouldForceSync(): Boolean {
        val user = loginManager.getCurrentUser() ?: run {
            RMONApplication.logAnalyticsError(DebugErrors.SYNC_DATA_ERROR_5)
            return false
        }
        if (!user.hasDevice()) {
            RMONApplication.logAnalyticsError(DebugErrors.SYNC_DATA_ERROR_7)
            return true
        }
        return appPreferencesData.getBooleanOrDefault("com.dorvedor.mon.app.preferences.force_sync", false)
    }

    /**
     * A zero delay fetches at once on the caller's thread. Any other delay posts the fetch to the
     * main looper.
     */
    fun syncWithDelay(delayMillis: Int) {
        if (delayMillis == 0) {
            fetchCacheAndNetwork()
            return
        }

        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({ fetchCacheAndNetwork() }, delayMillis.toLong())
    }

    fun getRecordToDisplay(displayedDate: DateTime): TherapySummary.SleepRecord? {
        return dashboardData?.recordToDisplay(displayedDate)
    }

    /**
     * Without data, the "unavailable" text and an empty string are returned. Otherwise the texts
     * are worked out relative to recordStartTime.
     */
    fun getScoreTexts(displayedDateTime: DateTime): Array<String> {
        if (dashboardData == null) {
            return arrayOf(RMONApplication.getString(R.string.score_text_last_night_unavailable), RMONApplication.getString(R.string.empty_string))
        }
        return dashboardData!!.getScoreTexts(
            displayedDateTime,
            recordStartTime
        )
    }

    /**
     * Inflates the share layout without a parent, fills it in, measures it exactly 500 by 500
     * pixels, lays it out and draws it onto an ARGB_8888 bitmap. A null score is drawn as "0" in
     * grey, with the label, line and denominator hidden.
     */
    fun renderScoreBitmap(scoreValue: Int?, displayedDate: DateTime?): Bitmap {
        val context: Context = RMONApplication.getInstance()

        val scoreValueTemp = scoreValue ?: 0
        val scoreValueString = Integer.toString(scoreValueTemp)

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.shared_dashboard, null)
        val scoreProgressView = view.findViewById<ScoreProgressView>(R.id.shared_dashboard_score_progressBar)!!
        scoreProgressView.setProgressAnimated(scoreValue ?: 0, false)

        val dayLabel = view.findViewById<TextView>(R.id.shared_dashboard_sleep_day)!!
        val scoreLabel = view.findViewById<TextView>(R.id.shared_dashboard_score_label)
        val scoreLine = view.findViewById<View>(R.id.shared_dashboard_line_over_denominator)
        val scoreDenominatorLabel = view.findViewById<TextView>(R.id.shared_dashboard_score_denominator_label)
        val displayMetrics = context.resources.displayMetrics
        // In Joda, a null instant means now, so a null displayedDate labels the card with today.
        val millis = DateTime(displayedDate).millis
        val timeZone = DateTimeHelper.getDateTimeZone().toTimeZone()
        dayLabel.text = DateTextFormatter.formatDayHeader(displayMetrics,millis,timeZone)
        val scoreTextView = view.findViewById<TextView>(R.id.shared_dashboard_score_value)!!
        scoreTextView.text = scoreValueString
        val scoreAvailable = scoreValue != null
        if (!scoreAvailable) {
            ViewUtils.setTextAppearance(scoreTextView, context, R.style.grey_text_normal_light)
        }
        ViewUtils.setVisibleOrInvisible(scoreLabel, scoreAvailable)
        ViewUtils.setVisibleOrInvisible(scoreLine, scoreAvailable)
        ViewUtils.setVisibleOrInvisible(scoreDenominatorLabel, scoreAvailable)

        view.layoutParams = Toolbar.LayoutParams(
            Toolbar.LayoutParams.WRAP_CONTENT,
            Toolbar.LayoutParams.WRAP_CONTENT
        )
        // Fixed exact specs make the bitmap the same size on every screen density.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(500,View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(500,View.MeasureSpec.EXACTLY))
        view.layout(
            0,
            0,
            view.measuredWidth,
            view.measuredHeight)
        val bitmap = Bitmap.createBitmap(
            view.measuredWidth,
            view.measuredHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    /**
     * The file name is the localized prefix plus today's date in yyyy-MM-dd with a US locale, for
     * example "prefix 2020-01-31.png". The file is stored in a folder under "/shared/" named by
     * the account identifier.
     */
    fun shareScoreImage(scoreValue: Int?, displayedDate: DateTime?): File {
        val application: RMONApplication = RMONApplication.getInstance()
        val dashboardBitmap = renderScoreBitmap(scoreValue, displayedDate)
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val cal = Calendar.getInstance()
        val timeNow = dateFormat.format(cal.time)

        val filePrefix = RMONApplication.getString(R.string.share_dashboard_filename)
        val imageFilename = "$filePrefix $timeNow.png"
        val user = loginManager.getCurrentUser()
        val GROUP_FOLDER = "/shared/" + user?.accountIdentifier
        return FileUtils.saveBitmapAsJpeg(application, dashboardBitmap, imageFilename,GROUP_FOLDER)
    }

    /**
     * Nulling the token makes any in-flight SleepDataCallback ignore its response.
     */
    override fun resetAdditionalFields() {
        dashboardLiveData.postValue(ProgressViewState.success(DashboardData()))
        syncToken = null
        dashboardData = null
    }

    /**
     * Falls back to the start of today's day interval when there is no data or no most recent
     * record. Otherwise startTimeFor derives it from that record.
     */
    val recordStartTime: DateTime get() {
            val dayInterval: Interval = DateTimeHelper.getDayInterval()
            var startInterval: DateTime = dayInterval.start
            if (dashboardData == null) { // In case we dont have any data to get the start time
                return startInterval
            }

            val mostRecentRecordDateTime: DateTime? = dashboardData!!.mostRecentRecordDateTime()
            if (mostRecentRecordDateTime != null){
                startInterval = startTimeFor(mostRecentRecordDateTime)
                return startInterval
            }
            return startInterval
    }

    /**
     * A stale sync that is not already loading triggers a network sync. Otherwise, stored data
     * with no notifications is simply republished. Every other case, such as no data, pending
     * notifications, or stale while loading without republishable data, falls back to a
     * cache-first fetch.
     */
    private fun checkAndSync(delayMillis: Int) {
        if (isSyncStale() && !isLoading) {
            syncWithDelay(delayMillis)
        } else if (dashboardData != null && (dashboardData!!.notifications == null || dashboardData!!.notifications!!.isEmpty())) {
            dashboardLiveData.postValue(ProgressViewState.success(dashboardData!!))
        } else {
            fetchFromCache()
        }
    }

    private fun fetchCacheAndNetwork() {
        fetchData(AppSyncResponseFetchers.CACHE_AND_NETWORK)
    }

    /**
     * Epoch zero stands for "never synced" when the user, device or sync time is missing.
     */
    val lastSleepSyncTime: DateTime get() {
            val user = loginManager.getCurrentUser()
            if (user == null || user.getRMON_FGDevice() == null || user.getRMON_FGDevice().lastSleepDataSyncTime == null) {
                return DateTime(0L)
            }
            return DateTime(user.getRMON_FGDevice().lastSleepDataSyncTime)
    }

    /**
     * The getter reads the live-data state, while the setter only forwards to the base class.
     * Setting this value therefore does not change what the getter returns.
     */
    override var isLoading: Boolean
        get() = dashboardLiveData.value!!.isLoading
        set(value) { super.isLoading = value }

    companion object {
        private val SYNC_INTERVAL: Period = Period.minutes(5)

        /**
         * Wraps the listener in a dashboard task for the given window and fetcher, and starts it
         * at once.
         */
        private fun fetchSleepRecords(requestStartDate: Date, today: Date, responseFetcher: ResponseFetcher, listener: ResponseCallback<DashboardData>) {
            val task = DashboardTask(
                requestStartDate,
                today,
                null,
                responseFetcher,
                { response -> listener.onResponse(response) }
            )
            task.execute()
        }

        /**
         * Returns noon on the record's own day, in the configured zone, when the record is at or
         * after noon yesterday. Otherwise it returns today's day-interval start. For example, at
         * 15:00 on day 10, a record at 23:00 on day 9 gives 12:00 on day 9. A record at 08:00 on
         * day 9, or a null record, gives the day-interval start.
         */
        fun startTimeFor(mostRecentRecordDateTime: DateTime?): DateTime {
            val startOfDay = DateTime(DateTimeHelper.getDateTimeZone()).withTime(12, 0, 0, 0)
            val yesterday = startOfDay.minusDays(1)

            if (mostRecentRecordDateTime != null && !mostRecentRecordDateTime.isBefore(yesterday)) {
                return mostRecentRecordDateTime.withZone(DateTimeHelper.getDateTimeZone()).withTime(12, 0, 0, 0)
            }
            var dayInterval: Interval = DateTimeHelper.getDayInterval()
            return dayInterval.start
        }
    }
}
