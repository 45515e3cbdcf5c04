/*
 * Runs the virtual coach machine setup flow, with MachineSetupViewModel driving every screen
 * change. onCreate binds the layout, restores or creates the selection fragment
 * (MachineSetupFragment2) and the step fragment (MachineSetupFragment), then observes loading
 * state, current step, events and step index before calling fetchSetup. A step with a selection
 * shows the selection fragment with no footer; any other step shows the step fragment with a
 * footer overlay. Back presses move to the previous step through the view model, and COMPLETE,
 * DISMISS or the modal left icon end the flow through finishSetup.
 */
package com.dorvedor.mon.presentation.ui.pacific.virtualcoach.machinesetup

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler
import com.dorvedor.mon.databinding.ActivityDefaultFooterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import com.dorvedor.myair.canada.R

class MachineSetupActivity : BaseActivity() {

    /**
     * Holds the binding attached in setupUI; requireBinding runs blocks against it, so setupUI has
     * to run before any observer fires.
     */
    private val bindingDelegate = ViewBindingPropertyDelegate<ActivityDefaultFooterBinding>()
    private var selectFragment: MachineSetupFragment2? = null
    private var setupFragment: MachineSetupFragment? = null
    private var viewModel: MachineSetupViewModel? = null
    /**
     * Read from the intent in setupUI and false when the extra is absent; it only decides whether
     * finishSetup plays the slide transition.
     */
    private var fromCoaching = false

    fun initBinding(binding: ActivityDefaultFooterBinding, lifecycleOwner: LifecycleOwner, className: String?): ActivityDefaultFooterBinding =
        bindingDelegate.attachBinding(binding, lifecycleOwner, className)

    fun requireBinding(block: ActivityDefaultFooterBinding.() -> Unit): ActivityDefaultFooterBinding = bindingDelegate.withBinding(block)

    override val baseViewModel get() = viewModel

    /**
     * Does not call super: back steps to the previous screen via goPrevious, after first releasing
     * the step fragment's audio.
     */
    override fun onBackPressed() {
        setupFragment?.releaseAudio()
        viewModel?.goPrevious()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupUI()

        // On recreation, fragments are looked up by the tags showFragment gives them (their simple
        // class names). A new instance is made if none was added before the state was saved.
        selectFragment = when (savedInstanceState) {
            null -> MachineSetupFragment2()
            else -> supportFragmentManager.findFragmentByTag(MachineSetupFragment2::class.java.simpleName) as? MachineSetupFragment2 ?: MachineSetupFragment2()
        }
        setupFragment = when (savedInstanceState) {
            null -> MachineSetupFragment()
            else -> supportFragmentManager.findFragmentByTag(MachineSetupFragment::class.java.simpleName) as? MachineSetupFragment ?: MachineSetupFragment()
        }

        viewModel = ViewModels.getViewModel(this, MachineSetupViewModel::class.java)
        // Logged on every onCreate, including recreation from saved state.
        viewModel?.logEvent(AnalyticsEvent.DEVICE_SETUP_STARTED)
        viewModel?.apply {
            progressViewState.observe(this@MachineSetupActivity) { state ->
                if (state == null) return@observe
                requireBinding { ViewUtils.setVisibleOrInvisible(progressBar, state.isLoading) }
                if (state.response != null) {
                    val response = state.response

                    // An error dialog is shown only for a failed response that handlePatientError
                    // did not already deal with.
                    if (response != null && !response.isSuccessful && !handlePatientError(response)) {
                        val errorMessage = PatientErrorHandler.resolveResponseMessage(this@MachineSetupActivity, response)

                        showPatientErrorDialog(errorMessage)
                    }
                }
            }
            currentStep.observe(this@MachineSetupActivity) { state ->
                requireBinding {
                    setTitle(R.string.virtual_coach_machine_setup)
                    when {
                        // The comparison with true sends a null step to the else branch, which
                        // shows the step fragment.
                        state?.hasSelection() == true -> {
                            setFooter(footerLayout)
                            footerLayout.visibility = View.GONE
                            footerOverlay.visibility = View.GONE
                            showFragment(selectFragment, setupFragment)

                        }
                        else -> {
                            val stepIdx = stepIndex.value
                            // Draws the overlay for the current step, using 0 when the index or
                            // count is unknown; for example stepIndex 2 with stepCount 5 calls
                            // setFooterOverlay with 2 and 5.
                            setFooterOverlay(footerLayout, footerOverlay, stepIdx ?: 0, viewModel?.stepCount ?: 0)
                            showFragment(setupFragment, selectFragment)
                        }
                    }
                }
            }
            event.observe(this@MachineSetupActivity) { event ->
                when (event) {
                    // Both outcomes end the flow in the same way; any other event is ignored here.
                    MachineSetupViewModel.Event.COMPLETE,
                    MachineSetupViewModel.Event.DISMISS -> finishSetup()
                    else -> {
                    }
                }
            }
            stepIndex.observe(this@MachineSetupActivity) { stepIndex ->
                requireBinding {
                    // Redraws only while footerLayout is VISIBLE; the selection branch sets it to
                    // GONE, so index changes there leave the footer hidden.
                    if (stepIndex != null && footerLayout.visibility == View.VISIBLE) {
                        setFooterOverlay(footerLayout, footerOverlay, stepIndex, viewModel?.stepCount ?: 0)
                    }
                }
            }
            // Called after all observers are registered; remakeServerCall repeats it to retry.
            fetchSetup()
        }
    }

    private fun setupUI() {
        val binding = initBinding(ActivityDefaultFooterBinding.inflate(layoutInflater), this@MachineSetupActivity, MachineSetupActivity::class.simpleName)
        setContentView(binding.root)
        toolbar?.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.navigation_bar_blue))
        setStatusBarBlueTheme()
        setFooter(binding.footerLayout)
        // Footer and overlay start GONE until the current-step observer decides what to show.
        binding.footerLayout.visibility = View.GONE
        binding.footerOverlay.visibility = View.GONE
        showBackArrow()
        fromCoaching = intent.getBooleanExtra("com.dorvedor.mon.presentation.workflow.patient.coaching.is_from_coaching", false)
    }

    /**
     * Adds each fragment the first time, tagged with its simple class name to match the lookup in
     * onCreate, then shows one and hides the other in a single transaction placed on the back
     * stack. Both arguments must be non-null because of the two !! calls; onCreate gives both
     * fields a non-null value before any observer can run.
     */
    @Synchronized
    private fun showFragment(fragmentShow: Fragment?, fragmentHide: Fragment?) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
            .apply {
                if (fragmentShow != null && !fragmentShow.isAdded) {
                    add(R.id.default_activity_container, fragmentShow, fragmentShow::class.java.simpleName)
                }
                if (fragmentHide != null && !fragmentHide.isAdded) {
                    add(R.id.default_activity_container, fragmentHide, fragmentHide::class.java.simpleName)
                }
            }
            .addToBackStack(null)

        fragmentTransaction.show(fragmentShow!!)
        fragmentTransaction.hide(fragmentHide!!)
        fragmentTransaction.commit()
    }

    override fun remakeServerCall() {
        viewModel?.fetchSetup()
    }

    override fun showPatientErrorDialog(errorMessage: String) {
        val alertDialog = DialogFactory.createCloudErrorDialogWithListener(errorMessage, object : ConfirmDialog.AlertDialogClickListener() {
            override fun onClick() {
                this@MachineSetupActivity.finish()
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out)
            }
        })
        // Not cancelable, so the only way out is the dialog button, which finishes the activity
        // with the slide transition.
        alertDialog.isCancelable = false
        showDialogFragment(alertDialog)
    }

    override fun onModalLeftIconPressed() {
        finishSetup()
    }

    private fun finishSetup() {
        // The view model is reset before the activity finishes, and the slide transition plays
        // only when launched from coaching.
        viewModel?.reset()
        finish()
        if (fromCoaching) {
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out)
        }
    }
}
