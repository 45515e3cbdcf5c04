/*
 * Runs the download-my-data screen: it shows the request fragment, observes the view model's
 * progress state and one-shot events, and on a successful server response swaps in the
 * confirmation fragment. The fragments fetch DownloadDataViewModel with this activity as owner, so
 * their taps reach onEvent here, and a DISMISS event finishes the activity.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.downloaddata

import android.os.Bundle
import android.view.View
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.databinding.DefaultNoMarginActivityBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.myair.canada.R

class DownloadDataActivity :
    BaseActivity(),
    ViewBindingHolder<DefaultNoMarginActivityBinding> by ViewBindingPropertyDelegate() {

    private var fragment: DownloadDataFragment? = null

    private var confirmationFragment: DownloadDataConfirmationFragment? = null

    private var viewModel: DownloadDataViewModel? = null

    override val baseViewModel: DownloadDataViewModel? get() {
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bindingView = attachBinding(
            DefaultNoMarginActivityBinding.inflate(layoutInflater),
            this,
            DownloadDataActivity::class.simpleName,
        )
        setContentView(bindingView.rootView)
        setStatusBarBlueTheme()
        setTitle(R.string.download_my_data)
        modalRightIcon?.visibility = View.GONE
        showBackArrow()

        // Hidden but still taking up space until the first progress update, which sets it VISIBLE
        // while loading and GONE otherwise.
        getBinding()?.progressBarToolbar?.visibility = View.INVISIBLE

        // Only on a fresh start, because after recreation the fragment manager restores the
        // current fragment and adding one here would stack a second copy.
        if (savedInstanceState == null) {
            fragment = DownloadDataFragment()
            fragment?.let { showFragmentInBaseActivity(it) }
        }

        viewModel = ViewModels.getViewModel(this, DownloadDataViewModel::class.java)

        viewModel?.progressViewState?.observe(this) {
            onProgressViewChange(it)
        }

        viewModel?.singleLiveEvent?.observe(this) {
            if (it != null) {
                onEvent(it)
            }
        }
    }

    /**
     * REQUEST_DATA starts the download request, and DISMISS closes the activity through
     * onBackPressed, which is how the confirmation screen's button ends the flow.
     */
    private fun onEvent(event: DownloadDataViewModel.Event) {
        when (event) {
            DownloadDataViewModel.Event.REQUEST_DATA -> viewModel?.requestDownloadData()

            DownloadDataViewModel.Event.DISMISS -> {
                onBackPressed()
            }
            else -> {}
        }
    }

    private fun onProgressViewChange(progressViewState: ProgressViewState<GenericServerResponse>?) {
        val bind = getBinding()
        if (progressViewState == null || bind == null) {
            return
        }
        bind.progressBarToolbar.visibility = if (progressViewState.isLoading) View.VISIBLE else View.GONE

        // A state without a response is only a loading change, so success or failure is handled
        // once a response arrives.
        val response = progressViewState.response ?: return

        if (response.isSuccessful) {
            viewModel?.logEvent(AnalyticsEvent.DOWNLOAD_DATA_SUCCESS_SCREEN_OK)
            showConfirmationFragment()
        } else {
            viewModel?.logEvent(AnalyticsEvent.DOWNLOAD_MY_DATA_REQUEST_FAILURE)
            // The error handler gets a callback that logs the acknowledgement analytics event.
            PatientErrorHandler(this, response).handleError {
                viewModel?.logEvent(AnalyticsEvent.DOWNLOAD_MY_DATA_REQUEST_FAILURE_ACK)
            }
        }
    }

    private fun showConfirmationFragment() {
        // Reuses the confirmation instance if one exists, then replaces whatever fragment holds
        // the container, with slide animations for enter, exit and back.
        confirmationFragment = confirmationFragment ?: DownloadDataConfirmationFragment()
        supportFragmentManager.beginTransaction().setCustomAnimations(
            R.anim.slide_right_in,
            R.anim.slide_left_out,
            R.anim.slide_left_in,
            R.anim.slide_right_out,
        ).replace(R.id.default_activity_container, confirmationFragment!!).commit()
        showCloseButton()
        // Resets the repository after the swap, once this response has been acted on.
        viewModel?.clearResponse()
    }

    override fun remakeServerCall() {
        // no-op
    }

    /**
     * Finishes the activity instead of popping the back stack, using the same slide pair as the
     * fragment transaction's pop animations.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out)
    }

    override fun onDestroy() {
        super.onDestroy()
        fragment = null
        confirmationFragment = null
    }
}
