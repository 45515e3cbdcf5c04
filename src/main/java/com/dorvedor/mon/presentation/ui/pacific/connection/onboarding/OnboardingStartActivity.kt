/*
 * Hosts the onboarding welcome screen and blocks back navigation. It reacts to
 * OnboardingStartViewModel events by showing a loading dialog, opening the survey or closing.
 * onCreate sets up the footer layout and adds OnboardingFragment on a fresh start. It then passes
 * the survey id from the launching intent to the view model and observes its events. The survey id
 * and URL both come from intent extras, and both are forwarded when the survey opens.
 */
package com.dorvedor.mon.presentation.ui.pacific.connection.onboarding

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.databinding.ActivityDefaultFooterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.mon.presentation.workflow.patient.survey.SleepConciergeSurveyActivity
import com.dorvedor.myair.canada.R

class OnboardingStartActivity : BaseActivity() {
    companion object

    private var viewModel: OnboardingStartViewModel? = null
    private var fragment: OnboardingFragment? = null
    private var loadingDialog: ConfirmDialog? = null

    private val binding: ViewBindingPropertyDelegate<ActivityDefaultFooterBinding> = ViewBindingPropertyDelegate()

    fun initBinding(
        binding: ActivityDefaultFooterBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?
    ): ActivityDefaultFooterBinding = this.binding.attachBinding(binding, lifecycleOwner, className)

    // Navigation back button should be disabled on this screen.
    override fun onBackPressed() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val footerBinding =
            initBinding(ActivityDefaultFooterBinding.inflate(layoutInflater), this, OnboardingStartActivity::class.simpleName)
        setContentView(BaseActivity.NavigationType.NO_NAVIGATION, footerBinding.root)
        setStatusBarLightTheme()
        setFooter(footerBinding.footerLayout)
        // Only a fresh start adds the fragment, so a recreated activity does not stack a second
        // copy. The fragment field stays null in that case.
        if (savedInstanceState == null) {
            fragment = OnboardingFragment.newInstance()
            showFragmentInBaseActivity(fragment!!)
        }

        viewModel = ViewModels.getViewModel(this, OnboardingStartViewModel::class.java)
        // A missing extra leaves the id null. The skip button then finishes the screen without
        // clearing any notification.
        viewModel?.setSurveyId(intent.getStringExtra("ONBOARDING_SURVEY_ID"))
        viewModel?.getEventLiveData()?.observe(this, Observer { event ->
            when (event) {
                OnboardingStartViewModel.Event.CONTINUE -> {
                    // The dialog exists only if LOADING arrived first, hence the safe call.
                    loadingDialog?.dismiss();
                    val bundle = Bundle()
                    bundle.putString("INTENT_SURVEY_URL", intent.getStringExtra("ONBOARDING_SURVEY_URL"))
                    bundle.putString("NOTIFICATION_SURVEY_ID", intent.getStringExtra("ONBOARDING_SURVEY_ID"))
                    startModalActivity(SleepConciergeSurveyActivity::class.java, bundle)
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                    // Finishing after the survey starts removes this screen, so leaving the survey
                    // does not come back here.
                    finish()
                }
                OnboardingStartViewModel.Event.FINISH -> {
                    loadingDialog?.dismiss();
                    finish()
                }
                OnboardingStartViewModel.Event.LOADING -> showLoadingDialog()
                else -> {
                    FileUtils.logMessage(
                        false,
                        AppFileLog.LogType.DBS,
                        "Type not supported!"
                    )
                }
            }
        })
    }

    override fun remakeServerCall() {}

    override val baseViewModel: OnboardingStartViewModel? get() {
        return viewModel
    }

    private fun showLoadingDialog() {
        // Each call creates a new dialog and keeps only the latest one in loadingDialog. The
        // CONTINUE and FINISH branches dismiss that one.
        loadingDialog = DialogFactory.createToastDialog(R.string.application_loading)
        loadingDialog?.show(this)
    }
}
