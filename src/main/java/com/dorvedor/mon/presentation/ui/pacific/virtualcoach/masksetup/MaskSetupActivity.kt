/*
 * Hosts the mask setup workflow in an activity with a footer. On creation it starts the MASK_SETUP
 * workflow, builds the layout with the footer hidden, and shows MaskSetupFragment2 as the first
 * screen. It observes the view model for events, step index and device status, and the equipment
 * view model for a mask update request. START_MASK_SETUP reveals the footer and swaps in
 * MaskSetupFragment. Index changes then move the footer overlay, and COMPLETE or DISMISS end the
 * workflow through finishSetup.
 */
package com.dorvedor.mon.presentation.ui.pacific.virtualcoach.masksetup

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.bluetooth.arch.connection.DorvedorDeviceStatus
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.databinding.ActivityDefaultFooterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.base.WorkflowModel
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentViewModel
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.mask.MaskUpdateActivity
import com.dorvedor.myair.canada.R

class MaskSetupActivity : BaseActivity() {

    private var viewModel: MaskSetupViewModel? = null
    private var currentFragment: MaskSetupFragment? = null
    private var defaultFragment: MaskSetupFragment2? = null
    private var isFromCoaching = false
    private val bindingDelegate = ViewBindingPropertyDelegate<ActivityDefaultFooterBinding>()

    fun initBinding(
        binding: ActivityDefaultFooterBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?
    ): ActivityDefaultFooterBinding = bindingDelegate.attachBinding(binding, lifecycleOwner, className)

    fun requireBinding(block: (ActivityDefaultFooterBinding.() -> Unit)?): ActivityDefaultFooterBinding =
        bindingDelegate.withBinding(block)

    override fun remakeServerCall() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The workflow is started before the UI is built and the view model is fetched.
        onStartWorkflow(WorkflowModel.Workflow.MASK_SETUP)

        setupUi()

        viewModel = ViewModels.getViewModel(
            this,
            MaskSetupViewModel::class.java
        )
        viewModel?.logEvent(AnalyticsEvent.MASK_SETUP_STARTED)

        // defaultFragment is an instance field, so it is null on every new activity instance and
        // this branch runs on each onCreate, including after recreation.
        if (savedInstanceState == null || defaultFragment == null) {
            defaultFragment = MaskSetupFragment2.newFragment()
            showFragmentInBaseActivity(defaultFragment)
        }

        viewModel?.event?.observe(this) {
            onEventChanged(it)
        }
        viewModel?.getStepIndex()?.observe(this) {
            onOverlayIndexChanged(it)
        }
        viewModel?.getDeviceStatus()?.observe(this) {
            onDeviceStatusChanged(it)
        }
        // The equipment view model comes from the same factory with this activity, and only its
        // UPDATE_MASK event is acted on.
        ViewModels.getViewModel(this, MyEquipmentViewModel::class.java).singleLiveEvent.observe(
            this
        ) {
            onEquipmentEvent(
                it
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Steps are reloaded on every resume, including the first one right after onCreate.
        viewModel?.reloadSteps()
    }

    private fun onEquipmentEvent(event: MyEquipmentViewModel.Event?) {
        when (event) {
            MyEquipmentViewModel.Event.UPDATE_MASK -> {
                val intent = Intent(this, MaskUpdateActivity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out)
            }
            else -> {}
        }
    }

    private fun onEventChanged(event: MaskSetupViewModel.Event?) {
        when (event) {
            MaskSetupViewModel.Event.START_MASK_SETUP -> {
                requireBinding {
                    footerLayout.visibility = View.VISIBLE

                    // The overlay is placed from the current step index and the step count; a
                    // missing view model gives index 0 of 0.
                    setFooterOverlay(footerLayout, footerOverlay, viewModel?.getStepIndex()?.value ?: 0, viewModel?.getStepCount() ?: 0)
                }

                // A new MaskSetupFragment is created each time the event fires; showFragment adds
                // it and hides the intro fragment.
                currentFragment = MaskSetupFragment.newInstance()

                defaultFragment?.let {
                    showFragment(currentFragment!!, it)
                }
            }
            MaskSetupViewModel.Event.COMPLETE, MaskSetupViewModel.Event.DISMISS -> {
                finishSetup()
            }
            else -> {}
        }
    }

    private fun onDeviceStatusChanged(it: DorvedorDeviceStatus<*>?) {
        // Bluetooth is released only once the connection reports that it has been authenticated.
        if (it?.deviceConnectionStatus?.hasBeenAuthenticated() == true) {
            viewModel?.releaseBluetooth()
        }
    }

    private fun onOverlayIndexChanged(index: Int?) {
        requireBinding {
            // Index updates are ignored while the footer is hidden, which is the case until
            // START_MASK_SETUP.
            if (index != null && footerLayout.visibility == View.VISIBLE) {
                setFooterOverlay(footerLayout, footerOverlay, index, viewModel?.getStepCount() ?: 0)
            }
        }
    }

    /**
     * super is not called, so the view model decides what back does; the step fragment's audio is
     * released first.
     */
    override fun onBackPressed() {
        currentFragment?.releaseAudio()
        viewModel?.onBackClicked()
    }

    override fun onModalLeftIconPressed() {
        finishSetup()
    }

    override val baseViewModel get() = viewModel

    private fun setupUi() {
        val binding = initBinding(
            ActivityDefaultFooterBinding.inflate(layoutInflater),
            this,
            MaskSetupActivity::class.simpleName
        )
        setFooter(binding.footerLayout)
        // The footer and overlay start hidden and are revealed by the START_MASK_SETUP event.
        binding.footerLayout.visibility = View.GONE
        binding.footerOverlay.visibility = View.GONE
        setContentView(binding.root)

        setTitle(R.string.virtual_coach_mask_setup)

        toolbar?.setBackgroundColor(ContextCompat.getColor(RMONApplication.getInstance(), R.color.navigation_bar_blue))
        setStatusBarBlueTheme()
        showBackArrow()

        // The extra defaults to false; when true, finishSetup plays the reverse slide animation.
        isFromCoaching = intent.getBooleanExtra("com.dorvedor.mon.presentation.workflow.patient.coaching.is_from_coaching", false)
    }

    fun showFragment(fragment: Fragment?, shownFragment: Fragment?) {
        // The transaction adds each fragment only if it is not yet added, tagged by class name,
        // and goes on the back stack; both arguments must be non-null for show and hide.
        synchronized(this) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragment?.let {
                if (!it.isAdded) {
                    fragmentTransaction.add(R.id.default_activity_container, it, it.javaClass.simpleName)
                }
            }

            shownFragment?.let {
                if (!it.isAdded) {
                    fragmentTransaction.add(R.id.default_activity_container, it, it.javaClass.simpleName)
                }
            }

            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.show(fragment!!)
            fragmentTransaction.hide(shownFragment!!)
            fragmentTransaction.commit()
        }
    }

    fun finishSetup() {
        viewModel?.resetState()

        // Standby is entered only when the workflow manager reports that TEST_DRIVE can be safely
        // removed.
        if (workflowManager?.canSafelyRemove(WorkflowModel.Workflow.TEST_DRIVE) == true) {
            viewModel?.enterStandby()
        }
        onFinishWorkflow(WorkflowModel.Event.MASK_SETUP_DONE, this)

        // The transition override comes after onFinishWorkflow, so it applies to the exit that
        // call triggers.
        if (isFromCoaching) {
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out)
        }
    }
}
