package com.dorvedor.mon.presentation.workflow.patient.survey

import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.myair.canada.R
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.BaseWebActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.mon.utils.AppSettings

/**
 * Web-hosted survey that reports accept, decline and interim answers to native code through a
 * JavaScript bridge named "Android".
 */
class SleepConciergeSurveyActivity : BaseWebActivity() {

    private lateinit var sleepConciergeSurveyViewModel: SleepConciergeSurveyViewModel

    /**
     * The ID of the survey within the notification.
     * Passed from the Intent Extras.
     */
    private var surveyId: String? = null

    override val baseViewModel: SleepConciergeSurveyViewModel get() = sleepConciergeSurveyViewModel

    private val bindingDelegate: ViewBindingPropertyDelegate<ActivityDefaultBinding> =
        ViewBindingPropertyDelegate()
    val binding: ActivityDefaultBinding? get() = bindingDelegate.getBinding()

    /**
     * Binds the inflated layout to the given lifecycle and returns its root view.
     */
    fun initBinding(
        binding: ActivityDefaultBinding,
        lifecycleOwner: LifecycleOwner,
        tag: String?,
        action: ((ActivityDefaultBinding) -> Unit)?
    ): View = bindingDelegate.bindView(binding, lifecycleOwner, tag, action)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sleepConciergeSurveyViewModel = ViewModels.getViewModel(this, SleepConciergeSurveyViewModel::class.java)

        // Set content view, hide toolbar and set icon to native close button
        val view = initBinding(
            ActivityDefaultBinding.inflate(layoutInflater),
            this,
            SleepConciergeSurveyActivity::class.simpleName,
            null
        )
        setContentView(BaseActivity.NavigationType.MODAL_CLOSE, view)

        toolbar?.setVisibility(View.GONE)
        binding?.progressBar?.setVisibility(View.VISIBLE)

        // A new WebView stack is built on first launch, or after a restore that brought back no
        // fragment stack. This avoids stacking a second WebView on a restored one.
        if(savedInstanceState == null || fragmentStack == null) {
            createWebViewStack()
        }
        showCloseButton()
        modalLeftIcon?.setColorFilter(ContextCompat.getColor(this, com.dorvedor.myair.canada.R.color.grey_26))
        setStatusBarBlueTheme()

        // Read after the WebView is set up. The bridge methods and the close button return early
        // while this is null or empty.
        surveyId = intent.getStringExtra(INTENT_NOTIFICATION_SURVEY_ID)
    }

    override fun getPath(): String {
        // A missing extra becomes "", which buildSurveyUrl turns into an empty URL.
        val url = intent.getStringExtra(INTENT_SURVEY_URL) ?: ""
        val languageCode = this.getResources().getString(com.dorvedor.myair.canada.R.string.language_code)
        return sleepConciergeSurveyViewModel.buildSurveyUrl(url, languageCode)
    }

    /**
     * Creates a WebViewFragment and loads [file].
     * Adds this activity as the JavaScript bridge named "Android"
     * to allow for communication between the WebView and the native code
     */
    override fun createFragmentAndLoadUrl(file: String?) {
        createFragmentAndLoadUrl(
            url = file,
            redirectionUrl = "Android",
            callback = null,
            objectToInject = this
        )
    }

    override fun didFinishLoading(writingToolsWebView: WebView?) {
        super.didFinishLoading(writingToolsWebView)
        if(binding?.progressBar?.visibility != View.GONE) {
            binding?.progressBar?.visibility = View.GONE
        }
        modalLeftIcon?.setColorFilter(ContextCompat.getColor(this, R.color.white))
        // Redefines the page's postSurvey, surveyDecline and storeResponse globals so they forward
        // to the bridge methods below. Objects are stringified because the bridge methods take
        // Strings. This runs again on every finished load.
        writingToolsWebView?.loadUrl("javascript:(postSurvey = function (response, requestor) { Android.postSurvey(JSON.stringify(response), requestor); })")
        writingToolsWebView?.loadUrl("javascript:(surveyDecline = function () { Android.surveyDecline(); })")
        writingToolsWebView?.loadUrl("javascript:(storeResponse = function (response, requestor) { Android.storeResponse(JSON.stringify(response), requestor); })")
    }

    /**
     * Does nothing, the toolbar is hidden and the native close button is used to close the flow
     */
    override fun setTitle(title: CharSequence?) {}

    /**
     * Does nothing.
     */
    override fun remakeServerCall() {}

    // region onClicks
    override fun onModalLeftIconPressed() {
        // Without a survey id there is nothing to decline, so the close button does nothing.
        if (surveyId.isNullOrEmpty()) {
            return
        }

        // Disabled while a post or decline from the page is in flight, so a second
        // clearNotification is not started.
        if (modalLeftIcon?.isEnabled == false) {
            return
        }

        val progress = DialogFactory.createToastDialog(resMessage = com.dorvedor.myair.canada.R.string.application_loading).show(this)
        this.progress = progress

        // Native close survey button clicked, log event to analytics
        sleepConciergeSurveyViewModel.logEvent(
            analyticsEvent = AnalyticsEvent.CCI_SURVEY_NATIVE_EXIT,
            map = mapOf(AnalyticsEvent.Param.SURVEY_ID.toString() to (surveyId ?: ""))
        )

        // No results passed back, assume Decline response at native close button pressed
        sleepConciergeSurveyViewModel.declineSurvey(surveyId!!) {
            runOnUiThread {
                progress?.dismiss()
                AppLog.debug("com.dorvedor.mon.ui", "surveyDecline() complete - closing activity")
                finish()
            }
        }
    }
    // endregion onClicks

    // region Survey Javascript calls
    @JavascriptInterface
    fun postSurvey(response: String, requestor: String) {
        AppLog.debug("com.dorvedor.mon.ui", "postSurvey(response: $response, requestor: $requestor) - surveyId: $surveyId")
        if (surveyId.isNullOrEmpty()) {
            return
        }
        modalLeftIcon?.setEnabled(false)

        // Survey Accepted by the user, results posted back via postSurvey
        sleepConciergeSurveyViewModel.postSurvey(surveyId!!, response, requestor) {
            runOnUiThread {
                modalLeftIcon?.setEnabled(true)
                sleepConciergeSurveyViewModel.logEvent(
                    analyticsEvent = AnalyticsEvent.CCI_SURVEY_COMPLETE,
                    map = mapOf(AnalyticsEvent.Param.SURVEY_ID.toString() to (surveyId ?: ""))
                )
                AppLog.debug("com.dorvedor.mon.ui", "postSurvey() complete")
                // Tells the page the outcome. A response with null content is reported as false.
                evaluateJavascript("surveyPosted(${it.content?.isSuccessful() ?: false})", null)
            }

        }
    }

    @JavascriptInterface
    fun surveyDecline() {
        AppLog.debug("com.dorvedor.mon.ui", "surveyDecline() - surveyId: $surveyId")
        if (surveyId.isNullOrEmpty()) {
            return
        }
        modalLeftIcon?.setEnabled(false)
        sleepConciergeSurveyViewModel.declineSurvey(surveyId!!) {
            runOnUiThread {
                modalLeftIcon?.setEnabled(true)
                sleepConciergeSurveyViewModel.logEvent(
                    analyticsEvent = AnalyticsEvent.CCI_SURVEY_DECLINE,
                    map = mapOf(AnalyticsEvent.Param.SURVEY_ID.toString() to (surveyId ?: ""))
                )

                AppLog.debug("com.dorvedor.mon.ui", "surveyDecline() complete")
                // Decline reports through the same surveyPosted callback as acceptance.
                evaluateJavascript("surveyPosted(${it.content?.isSuccessful() ?: false})", null)
            }
        }
    }

    @JavascriptInterface
    fun storeResponse(response: String, requestor: String) {
        // Only cached in the view model. Nothing is sent until a later decline.
        sleepConciergeSurveyViewModel.storeResponse(response, requestor)
    }
    // endregion Survey Javascript calls

    /**
     * Opens the coaching screen requested by the survey url, if any, and closes the survey.
     */
    override fun showActivityScreen(url: String?) {
        // The survey stays open when the URL does not map to a coaching screen, because no intent
        // is built.
        sleepConciergeSurveyViewModel.buildCoachingIntent(url, this)?.also { intent ->
            startActivity(intent)
            overridePendingTransition(com.dorvedor.myair.canada.R.anim.slide_right_in, com.dorvedor.myair.canada.R.anim.slide_left_out)
            finish()
        }
    }

    override fun onReceivedError(url: String?) {
        // In simulation the mock survey response is assumed to be successful
        if (AppSettings.isSimulatedSyncEnabled && url != null && url.startsWith("https://survey-api.dev.example/survey/sleep-concierge-v1/response")) {
            AppLog.debug("com.dorvedor.mon.sim", "Overriding to assume successful response for mock sleep concierge survey activity :: $url")
            shouldOverrideUrlLoading("https://mobilequestionsui.dev.example/#close-activity")
        } else if (url != null && url.startsWith("https://survey-api.dev.example/event")) {
            AppLog.debug("com.dorvedor.mon.sim", "Ignoring CCI event logging error: $url")
            RMONApplication.logAnalyticsError(DebugErrors.CCI_ERROR_1)
        } else {
            // The close icon goes back to grey, as in onCreate, before the default error handling
            // runs.
            modalLeftIcon?.setColorFilter(ContextCompat.getColor(this, com.dorvedor.myair.canada.R.color.grey_26))
            super.onReceivedError(url)
        }
    }

    companion object {
        const val INTENT_SURVEY_URL = "INTENT_SURVEY_URL"
        const val INTENT_NOTIFICATION_SURVEY_ID = "NOTIFICATION_SURVEY_ID"
    }
}
