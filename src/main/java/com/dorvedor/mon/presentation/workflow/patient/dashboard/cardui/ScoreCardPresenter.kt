/*
 * Builds the dashboard's sleep score card and routes its clicks, sitting between the dashboard
 * screen and ScoreCardModel. A score card is rebuilt from the model's sleep record, score texts
 * and selected date, serialised to JSON as an AppSyncCard, then parsed back into a ScoreCardItem.
 * That item's click handlers post intents to intentEvents for the screen to start. Other card
 * types are converted through their own toCard path, and sync requests go straight to the
 * DATA_SYNC repository.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.LiveData
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.common.text.DateTextFormatter
import com.dorvedor.mon.common.text.DateTimeHelper
import com.dorvedor.mon.data.graphql.toCard
import com.dorvedor.mon.data.net.util.UrlUtils
import com.dorvedor.mon.data.objects.DashboardData
import com.dorvedor.mon.data.objects.TherapySummary
import com.dorvedor.mon.data.objects.card.Score
import com.dorvedor.mon.data.objects.card.appsync.AppSyncCard
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.SharedDashboardRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui.adapter.DashboardLayoutType
import com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui.adapter.ScoreCardItem
import com.dorvedor.mon.presentation.workflow.patient.dashboard.score.ScoreDetailsActivity
import com.dorvedor.mon.presentation.workflow.patient.jsonadapter.JsonAdapterActivity
import com.dorvedor.mon.utils.FileIntents
import com.dorvedor.myair.canada.R
import org.joda.time.DateTime
import type.CardTypeV2
import unnamed.GetDashboardQuery

class ScoreCardPresenter @JvmOverloads constructor(appComponent: AppServices = RMONApplication.requireFactory()) :
    BaseViewModel<ScoreCardModel>(
        ScoreCardModel::class.java,
        appComponent,
        BaseViewModel.Companion.defaultNavigationBarAndSync()
    ) {
    /**
     * Last dashboard data accepted; seeded in init and replaced only through updateDashboardData.
     */
    var dashboardData: DashboardData?
        private set
    /**
     * Fires true once a finished load brings a response; see onProgressStateChanged.
     */
    val progressState = SingleLiveEvent<Boolean>()
    /**
     * Intents for the screen to start, since the handlers below hold no activity of their own.
     */
    val intentEvents = SingleLiveEvent<Intent>()

    open val sleepDate: LiveData<DateTime?>
        get() = repository.scoreDate

    open val sleepRecord: TherapySummary.SleepRecord?
        get() = repository.sleepRecord

    open val sleepSummaryStrings: Array<String>
        get() = repository.sleepScoreStrings

    open val dashboardLiveData: LiveData<ProgressViewState<DashboardData>>
        get() = repository.dashboardLiveData

    /**
     * Returns true only when the new data differs and was stored; null input leaves the field as
     * it is and returns false, and data equal to the current value returns false without replacing
     * it.
     */
    open fun updateDashboardData(data: DashboardData?): Boolean {
        if (data == null) return false

        val dataChanged = this.dashboardData == null || this.dashboardData != data
        if (dataChanged) this.dashboardData = data

        return dataChanged
    }

    internal open fun createScoreViewModel(
        activityGetter: () -> Activity?,
        card: AppSyncCard?
    ): ScoreCardItem? {
        if (card == null || card.additionalInfo == null) return null

        // A missing activity yields no item, as the intents below need a context.
        val activity = activityGetter() ?: return null

        val sleepScoreAdditionalInfo = Score.AdditionalInfo.fromJson(card.additionalInfo!!)
        val emptyStateView: Intent =
            Intent(activity, JsonAdapterActivity::class.java)
                .putExtra(
                    "com.dorvedor.mon.presentation.workflow.patient.jsonadapter.content_filename",
                    "Support/Data/support_data_missing.json"
                )
                .putExtra("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.theme", "BLUE")
                .putExtra(
                    "com.dorvedor.mon.presentation.workflow.patient.jsonadapter.should_use_line_item_decoration",
                    false
                )

        // Each handler asks activityGetter again when clicked, so it uses the activity alive at
        // that moment and does nothing if there is none.
        val cardSelectedListener: () -> Unit = {
            val currentActivity = activityGetter()
            if (currentActivity != null) {
                intentEvents.postValue(Intent(currentActivity, ScoreDetailsActivity::class.java))
            }
        }

        val dateNavigationClick: () -> Unit = {
            val currentActivity = activityGetter()
            if (currentActivity != null) {
                intentEvents.postValue(Intent(currentActivity, ScoreDetailsActivity::class.java).apply {
                    this.putExtra("com.dorvedor.mon.presentation.workflow.patient.dashboard.open_date_navigator", true)
                })
            }
        }

        val shareClick: () -> Unit = {
            val currentActivity = activityGetter()

            if (currentActivity != null) {
                // The score value is fixed when the item is built, while the date is read from
                // sleepDate at click time.
                val file = repository.getShareFile(sleepScoreAdditionalInfo.scoreValue, sleepDate.value)

                val shareIntent: Intent = FileIntents.createShareIntent(currentActivity, file, "image/*")

                // The chooser is posted only if some app can take the share intent; otherwise a
                // toast reports that none was found.
                if (currentActivity.packageManager != null && shareIntent.resolveActivity(currentActivity.packageManager) != null) {
                    intentEvents.postValue(Intent.createChooser(shareIntent, null))
                } else {
                    Toast.makeText(
                        currentActivity, R.string.sleep_report_send_email_not_application_found,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }

        return ScoreCardItem(
            DashboardLayoutType.CARDVIEW_SCORE, sleepScoreAdditionalInfo, cardSelectedListener,
            dateNavigationClick, shareClick, emptyStateView,
            RMONApplication.getString(R.string.score_text_no_new_data_extend_time_sub), true
        )
    } // fun

    fun buildScoreCard(): AppSyncCard {
        val sleepScore = sleepRecord?.sleepScore
        val summary = sleepSummaryStrings

        // Falls back to the current time when no date is selected.
        val displayDate = DateTextFormatter.formatDayHeader(
            RMONApplication.getInstance().resources.displayMetrics,
            (sleepDate.value ?: DateTime.now()).millis,
            DateTimeHelper.getCurrent().getJavaTimeZone()
        )

        // The first two score texts become the message and explanation, so fewer than two throws
        // an index exception.
        return AppSyncCard(
            cardType = CardTypeV2.score,
            additionalInfo = Score.AdditionalInfo(
                dateText = displayDate,
                scoreValue = sleepScore,
                scoreValueText = sleepScore?.toString() ?: RMONApplication.getString(R.string.sleep_score_card_no_data),
                scoreMessage = summary[0],
                scoreExplanation = summary[1]
            ).toJson()
        )
    }

    // Rebuilds the link, tagging it with push=1 when opened from a push notification
    fun withPushFlag(url: String?, isOpenedFromPushNotification: Boolean): String? {
        if (url.isNullOrEmpty()) return null
        val httpUrl = UrlUtils.toHttpUrl(url)
        val builder = httpUrl?.newBuilder()
        // A link that does not parse yields null; the builder is created before this check but
        // used only after it.
        if (httpUrl == null) return null

        // With the flag, push=1 is added as one more query parameter and any existing ones are
        // kept; without it, the parsed link is returned as it is.
        return if (isOpenedFromPushNotification) builder?.addQueryParameter("push", "1").toString()
        else builder?.toString()
    }

    fun createCardViewModel(
        activityGetter: () -> Activity?,
        card: GetDashboardQuery.Card,
    ): BaseModelView? = when (card.cardType) {
        // Score cards ignore the incoming card's content and are rebuilt from local sleep data; a
        // null result means the activity was gone or the card lacked additional info.
        CardTypeV2.score -> createScoreViewModel(activityGetter, buildScoreCard())
        else -> card.toCard().toViewModel(activityGetter)
    }

    init {
        // Takes the content the model's dashboard stream holds at construction; if it has no value
        // yet, the field stays null.
        dashboardData = repository.dashboardLiveData.value?.content
    }

    fun onProgressStateChanged(progressViewState: ProgressViewState<DashboardData>) {
        // Loading states are ignored, and a finished state without a response posts nothing.
        if (progressViewState.isLoading) return

        if (progressViewState.response != null) {
            progressState.postValue(true)
        }
    }

    /**
     * Goes to the shared repository directly rather than through the model, passing delay on
     * unchanged.
     */
    fun requestSync(delay: Int) {
        (repositoryMap[SharedId.DATA_SYNC] as SharedDashboardRepository).scheduleSync(
            delay
        )
    }

    fun startSync() {
        (repositoryMap[SharedId.DATA_SYNC] as SharedDashboardRepository).publishCurrent()
    }

    /**
     * Resets the selected date to the repository's record start time, which also changes the
     * sleepRecord and score texts read afterwards.
     */
    fun refreshSleepDate() {
        repository.refreshScoreDate()
    }
} // class
