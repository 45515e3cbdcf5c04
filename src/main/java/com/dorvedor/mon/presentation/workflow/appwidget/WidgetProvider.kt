/*
 * Drives the home-screen score widget: when the user has an access token it asks
 * AppWidgetRepository for fresh dashboard data, and otherwise it shows a login prompt. Control
 * runs from onUpdate or onEnabled into refreshWidgets and then requestDashboard, whose response
 * reaches DashboardWidgetCallback. That callback takes the score text from the shared DATA_SYNC
 * repository and requests the sleep score, which arrives back in updateWidgetWithScore and then
 * updateWidget. updateWidget draws the score view into a bitmap, since RemoteViews supports only a
 * fixed set of view types. It pushes one RemoteViews to every widget id.
 */
package com.dorvedor.mon.presentation.workflow.appwidget

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RemoteViews
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.appsync.api.ErrorType
import com.dorvedor.mon.data.objects.DashboardData
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.SharedDashboardRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.view.widget.ScoreProgressView
import com.dorvedor.mon.presentation.workflow.authentication.launch.LaunchActivity
import com.dorvedor.myair.canada.R

class WidgetProvider(
    private val appWidgetRepository: AppWidgetRepository,
    private val dataSyncSharedRepository: SharedDashboardRepository
) : AppWidgetProvider() {

    /**
     * Filled from a string resource in onUpdate only; on paths that reach the login state without
     * an onUpdate first, it is still null.
     */
    private var loginText: String? = null

    companion object {

        /** Renders the score layout off-screen into a bitmap that can be shown in RemoteViews. */
        @SuppressLint("InflateParams", "SetTextI18n")
        private fun renderScoreBitmap(context: Context, scoreValue: Int?): Bitmap {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.widget_score, null)
            val progressBar = view.findViewById<ScoreProgressView>(R.id.widget_score_progressBar)
            val scoreText = view.findViewById<TextView>(R.id.widget_score_value)
            val noScoreText = view.findViewById<TextView>(R.id.widget_no_score_value)

            // A null score sets the bar to 0 and also calls initPaints2.
            progressBar.setProgressAnimated(scoreValue ?: 0, animate = false)
            if (scoreValue == null) {
                progressBar.initPaints2()
            }
            scoreValue?.let { scoreText.text = "$it" }
            // Exactly one of the score and no-score texts is visible; INVISIBLE keeps both in the
            // layout, so the ring's position does not shift.
            scoreText.visibility = if (scoreValue == null) View.INVISIBLE else View.VISIBLE
            noScoreText.visibility = if (scoreValue == null) View.VISIBLE else View.INVISIBLE

            // Inflating with a null root leaves the view without layout params, so wrap-content
            // params are set here.
            view.layoutParams = Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            // The view is measured at exactly 500x500 px whatever the widget's size, so the bitmap
            // is 500 * 500 * 4 = 1,000,000 bytes in ARGB_8888.
            val widthSize = 500
            val heightSize = 500
            val measuredWidth = View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.EXACTLY)
            val measuredHeight = View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.EXACTLY)
            view.measure(measuredWidth, measuredHeight)
            // The view is laid out before drawing; without this step its children keep zero size
            // and nothing is drawn.
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)

            val bmp = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)
            view.draw(canvas)
            return bmp
        }

        /**
         * Broadcasts ACTION_APPWIDGET_UPDATE to this provider with all of its current widget ids,
         * which leads the system to call onUpdate.
         */
        internal fun requestWidgetUpdate(context: Context) {
            val widgetManager = AppWidgetManager.getInstance(context)
            val widgetComponent = ComponentName(context, WidgetProvider::class.java)
            val widgetIds = widgetManager.getAppWidgetIds(widgetComponent)
            val intent = Intent(context, WidgetProvider::class.java)
            intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)
            context.sendBroadcast(intent)
        }
    }

    @JvmOverloads
    constructor(appComponent: AppServices = RMONApplication.requireFactory()) : this(
        appWidgetRepository = appComponent.repositoryCache.get(AppWidgetRepository::class.java),
        dataSyncSharedRepository = appComponent.sharedRepositories.getRepository(SharedId.DATA_SYNC) as SharedDashboardRepository
    )

    private fun updateWidget(context: Context, appWidgetIds: IntArray, appWidgetManager: AppWidgetManager, widgetText: String?, sleepScore: Int?) {
        val renderedBitmap = renderScoreBitmap(context, sleepScore)
        val intent = Intent(context, LaunchActivity::class.java)
        // From Android 12 (S), a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
        // passed there; earlier versions take no flags.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        }
        else {
            PendingIntent.getActivity(context, 0, intent, 0)
        }
        val views = RemoteViews(context.packageName, R.layout.my_air_widget).apply {
            setTextViewText(R.id.widget_score_text, widgetText)
            setImageViewBitmap(R.id.widget_score_progress_bar, renderedBitmap)
            setOnClickPendingIntent(R.id.widget_layout, pendingIntent)
        }
        // The same RemoteViews is sent to every id, so all instances show identical content.
        for (appWidgetId in appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    private fun refreshWidgets(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // Only the presence of an access token is checked here; the UNAUTHORIZED response below
        // covers a token the server rejects.
        if (appWidgetRepository.isAuthenticated()) {
            appWidgetRepository.requestDashboard(DashboardWidgetCallback(context, appWidgetManager, appWidgetIds))
        } else {
            updateWidget(context, appWidgetIds, appWidgetManager, loginText, null)
        }
    }

    /**
     * Declared inner so that it can call updateWidget and read loginText and the repositories of
     * the enclosing provider.
     */
    inner class DashboardWidgetCallback(private val context: Context,
                                        private val appWidgetManager: AppWidgetManager,
                                        private val appWidgetIds: IntArray) : ResponseCallback<DashboardData> {

        /**
         * Set in onResponse before requestSleepScore runs, so that updateWidgetWithScore shows it
         * beside the score.
         */
        var widgetText: String? = null

        fun updateWidgetWithScore(sleepScore: Int?) {
            updateWidget(context, appWidgetIds, appWidgetManager, widgetText, sleepScore)
        }

        override fun onResponse(response: RMONResponse<DashboardData>) {
            // Only an unsuccessful UNAUTHORIZED response shows the login state; other failures
            // still fall through and use the cached dashboard data.
            if (!response.isSuccessful && response.errorCode == ErrorType.UNAUTHORIZED.httpCode) {
                updateWidget(context, appWidgetIds, appWidgetManager, loginText, null)
            } else {
                val recordStart = dataSyncSharedRepository.recordStartTime
                // When no dashboard data is cached, nothing is updated. Otherwise the first score
                // text for the record start time becomes the label, and the same time selects the
                // record for the score.
                dataSyncSharedRepository.dashboardData?.let { dashboardData ->
                    widgetText = dashboardData.getScoreTexts(recordStart, recordStart)[0]
                    appWidgetRepository.requestSleepScore(recordStart.toDate(), this)
                }
            }
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // loginText is loaded before the refresh so that the unauthenticated branch has text to
        // show.
        loginText = context.getString(R.string.widget_login_text)
        refreshWidgets(context, appWidgetManager, appWidgetIds)
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        // On enabling, the provider looks up all of its own widget ids and refreshes them, without
        // the loginText load that onUpdate performs.
        val widgetManager = AppWidgetManager.getInstance(context)
        val widgetComponent = ComponentName(context.packageName, WidgetProvider::class.java.name)
        val widgetIds = widgetManager.getAppWidgetIds(widgetComponent)
        refreshWidgets(context, widgetManager, widgetIds)
    }

    override fun onDisabled(context: Context) {
    }
}
