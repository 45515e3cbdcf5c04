/*
 * Shows a downloaded sleep report PDF and offers share and open-with actions for it. onCreate
 * builds the layout, gets SleepReportViewModel, observes its fileLiveData and asks for a data
 * sync. Each observed state drives the screen: loading shows the progress bar with an empty menu,
 * a failed response goes to PatientErrorHandler, a state without a file URI starts a download, and
 * a URI swaps in a SleepReportFragment with the viewer menu. The menu actions read the URI back
 * from the view model's current state, not from the fragment.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.report.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.transition.TransitionManager
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.utils.FileIntents
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.presentation.workflow.patient.profile.report.model.UserDataReportFile
import com.dorvedor.myair.canada.R
import java.io.File

class SleepReportActivity : BaseActivity(), ViewBindingHolder<ActivityDefaultBinding> {

    private val delegate = ViewBindingPropertyDelegate<ActivityDefaultBinding>()
    private var viewModel: SleepReportViewModel? = null
    /**
     * Holds the last fragment built from a downloaded URI.
     */
    private var fragment: SleepReportFragment? = null

    /**
     * Gives BaseActivity the view model; it stays null until onCreate assigns it.
     */
    override val baseViewModel: SleepReportViewModel? get() {
        return viewModel
    }

    /**
     * Retry hook that repeats the report download; it does nothing before onCreate has set the
     * view model.
     */
    override fun remakeServerCall() {
        viewModel?.downloadFileLiveData()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.no_anim, R.anim.slide_down_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setupUi inflates and attaches the binding, and runs when no report fragment is held or
        // there is no saved state.
        if (fragment == null || savedInstanceState == null) {
            setupUi()
        }

        viewModel = ViewModels.getViewModel(this, SleepReportViewModel::class.java)
        viewModel?.let { viewModel ->
            viewModel.fileLiveData?.observe(
                this,
                Observer { viewState: ProgressViewState<UserDataReportFile>? ->
                    viewState ?: return@Observer
                    // While loading, the empty menu hides the share and open actions, so they
                    // cannot fire before a file exists.
                    getBinding()?.progressBar?.visibility = if (viewState.isLoading) View.VISIBLE else View.GONE
                    if (viewState.isLoading) {
                        setActionMenu(R.menu.empty_menu)
                        return@Observer
                    }

                    // Any state that is not explicitly successful, including one with a null
                    // response, goes to PatientErrorHandler and is otherwise ignored.
                    if (viewState.response?.isSuccessful != true) {
                        PatientErrorHandler(this, viewState.response).handleError()
                        return@Observer
                    }

                    // A successful state without a URI starts a download. This includes the view
                    // model's initial UserDataReportFile(null) placeholder once it passes the
                    // check above. The repository's later states come back through this same
                    // observer.
                    val fileUri = (viewState.response?.content as UserDataReportFile?)?.getUri()
                    if (fileUri == null) {
                        this@SleepReportActivity.viewModel?.downloadFileLiveData()
                        return@Observer
                    }

                    val reportFragment = SleepReportFragment.newInstance(fileUri)
                    fragment = reportFragment
                    showFragmentInBaseActivity(reportFragment, FragmentTransaction.TRANSIT_FRAGMENT_FADE)

                    toolbar?.let {
                        TransitionManager.beginDelayedTransition(it)
                    }
                    setActionMenu(R.menu.sleep_report_viewer_menu)
                },
            )
        }

        viewModel?.requestSync()
    }

    override fun onMenuItemSelected(item: MenuItem) {
        // The URI comes from the live state, so a tap before a download has produced a URI is only
        // logged.
        val pdfFilePath = pdfFileUri?.path ?: run {
            AppFileLog.log(AppFileLog.LogType.UserAction, "Action button selected when file not downloaded")
            return
        }
        // Both actions pass the same file to FileIntents with the PDF MIME type. Other item ids
        // have no effect.
        val pdfFile = File(pdfFilePath)
        when (item.itemId) {
            R.id.action_send -> startIntent(FileIntents.createShareIntent(this, pdfFile, "application/pdf"))
            R.id.action_open_with -> startIntent(FileIntents.createViewIntent(this, pdfFile, "application/pdf"))
        }
    }

    private fun startIntent(intent: Intent?) {
        // A null intent is dropped silently. An intent that no installed app resolves shows a long
        // toast instead of launching.
        intent ?: return

        // Verify we have an application that can handle the intent
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        } else {
            Toast
                .makeText(this, R.string.sleep_report_send_email_not_application_found, Toast.LENGTH_LONG)
                .show()
        }
    }

    private fun setupUi() {
        val binding = attachBinding(ActivityDefaultBinding.inflate(layoutInflater), this, SleepReportActivity::class.simpleName)
        setContentView(binding.root)
        binding.root.setBackgroundColor(RMONApplication.getColor(R.color.grey_85))
        toolbar?.setBackgroundColor(RMONApplication.getColor(R.color.navigation_bar_blue))
        setStatusBarBlueTheme()
        showCloseButton()
        headerRightActionLayout?.visibility = View.GONE
        setTitle(R.string.sleep_report_title)
    }

    /**
     * Recomputed on each read; it is null when there is no view model, no value or no URI.
     */
    private val pdfFileUri: Uri?
        get() = viewModel?.fileLiveData?.value?.content?.getUri()

    /**
     * The binding members all forward to the delegate, which holds the binding attached in
     * setupUi.
     */
    override fun getBinding(): ActivityDefaultBinding? = delegate.getBinding()

    override fun bindView(
        binding: ActivityDefaultBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        l: (ActivityDefaultBinding.() -> Unit)?,
    ): View =
        delegate.bindView(binding, lifecycleOwner, className, l)

    override fun attachBinding(
        binding: ActivityDefaultBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
    ): ActivityDefaultBinding =
        delegate.attachBinding(binding, lifecycleOwner, className)

    override fun withBinding(block: (ActivityDefaultBinding.() -> Unit)?): ActivityDefaultBinding =
        delegate.withBinding(block)
}
