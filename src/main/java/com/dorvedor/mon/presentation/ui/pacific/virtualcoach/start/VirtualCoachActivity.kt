/*
 * Hosts the virtual coach flow. It shows a steps fragment first and switches to a start fragment
 * with a footer when setup finishes. It routes the view model's events to the machine setup, mask
 * setup and test drive screens. onCreate builds the UI, gets the view model, picks or restores
 * both fragments and registers the VIRTUAL_COACH workflow before it observes events. Step
 * checkmarks are re-read from device settings each time fragments resume.
 */
package com.dorvedor.mon.presentation.ui.pacific.virtualcoach.start

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.bluetooth.arch.connection.DorvedorDeviceStatus
import com.dorvedor.devices.rad.shared.connection.RadConnectionStatus
import com.dorvedor.mon.databinding.ActivityDefaultFooterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.base.WorkflowModel.Workflow
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.dialog.TestDriveDialogActivity
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.intro.TestDriveIntroActivity
import com.dorvedor.mon.presentation.ui.pacific.virtualcoach.machinesetup.MachineSetupActivity
import com.dorvedor.mon.presentation.ui.pacific.virtualcoach.masksetup.MaskSetupActivity
import com.dorvedor.mon.presentation.workflow.patient.coaching.CoachingTabActivity
import com.dorvedor.myair.canada.R
import java.util.BitSet

class VirtualCoachActivity : BaseActivity() {
    private val bindingDelegate = ViewBindingPropertyDelegate<ActivityDefaultFooterBinding>()
    private var startFragment : StartFragment? = null
    private var stepsFragment: VirtualCoachFragment? = null

    private var viewModel : VirtualCoachViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupUI()

        this.viewModel = ViewModels.getViewModel(this, VirtualCoachViewModel::class.java)
        // Any running test drive is stopped on entry; the view model does nothing here while no
        // device status is known.
        this.viewModel?.stopTestDriveIfRunning()

        // After recreation the fragment manager already holds the fragments under their simple
        // class names, the tags showFragment uses, so they are reused. A new instance is made only
        // if none is found, for example when StartFragment was never shown.
        this.stepsFragment = if (savedInstanceState == null)  {
            VirtualCoachFragment()
        }  else {
            supportFragmentManager.findFragmentByTag(VirtualCoachFragment::class.java.simpleName)
                    as VirtualCoachFragment? ?: VirtualCoachFragment()
        }

        this.startFragment = if (savedInstanceState == null)  {
            StartFragment()
        }  else {
            supportFragmentManager.findFragmentByTag(StartFragment::class.java.simpleName)
                    as StartFragment? ?: StartFragment()
        }

        showFragmentInBaseActivity(stepsFragment)

        this.onStartWorkflow(Workflow.VIRTUAL_COACH)

        this.viewModel?.events?.observe(this) {event ->
            when (event) {
                VirtualCoachViewModel.Event.MACHINE_SETUP -> {
                    startActivity(Intent(this, MachineSetupActivity::class.java))
                }
                VirtualCoachViewModel.Event.MASK_SETUP -> {
                    startActivity(Intent(this, MaskSetupActivity::class.java))
                }
                VirtualCoachViewModel.Event.TEST_DRIVE -> {
                    // 1000 is the request code of the test drive dialog
                    startActivityForResult(Intent(this, TestDriveDialogActivity::class.java), 1000)
                }
                VirtualCoachViewModel.Event.FINISH_SETUP -> {
                    showStartScreen()
                }
                // Streaming and standby requests go out only when the workflow manager reports
                // that VIRTUAL_COACH can be safely removed. The workflow is then removed either
                // way, the coaching tab opens at its library section, and this activity finishes.
                VirtualCoachViewModel.Event.DONE -> {
                    this.workflowManager?.let { manager ->
                        if (manager.canSafelyRemove(Workflow.VIRTUAL_COACH)) {
                            this.viewModel?.startStreamAndStandby()
                        }
                    }
                    this.workflowManager?.removeWorkflow(Workflow.VIRTUAL_COACH)
                    val coachingTabIntent = Intent(this, CoachingTabActivity::class.java)
                            .putExtra("com.dorvedor.mon.ui.base.go_to_library_section", true)
                    startActivity(coachingTabIntent)
                    finish()
                }
            }
        }

        this.viewModel?.deviceStatus?.observe(this) { status ->
            this.handleDeviceStatus(status)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a confirmed test drive dialog (request 1000 with RESULT_OK) moves on to the test
        // drive intro; a cancel or any other request code does nothing here.
        if ((requestCode == 1000) && (resultCode == Activity.RESULT_OK)) {
            startActivity(Intent(this, TestDriveIntroActivity::class.java))
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // This also runs after returning from the setup activities, so the checkmarks reflect
        // steps finished there.
        this.refreshSteps()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            // A relaunch that carries this extra reopens the test drive dialog with the same
            // request code as the TEST_DRIVE event, so onActivityResult handles its result the
            // same way.
            val showDialog = it.getBooleanExtra("SHOULD_START_TD_DIALOG_ACTIVITY", false)
            if (showDialog) {
                startActivityForResult(Intent(this, TestDriveDialogActivity::class.java), 1000)
            }
        }
    }

    override fun onDestroy() {
        // Removing the workflow here covers leaving through close or back, not only the DONE path.
        this.workflowManager?.removeWorkflow(Workflow.VIRTUAL_COACH)
        super.onDestroy()
    }

    override fun remakeServerCall() {
    }

    override fun onBackPressed() {
        // show start screen only if it is not visible yet
        if (this.supportFragmentManager.fragments.size - 1 > 0) {
            this.requireBinding { binding -> binding.footerLayout.visibility = View.GONE }
            this.setStatusBarBlueTheme()
            this.toolbar?.visibility = View.VISIBLE
            super.onBackPressed()
        } else {
            this.showStartScreen()
        }
    }

    private fun setupUI() {
        val binding = this.initBinding(ActivityDefaultFooterBinding.inflate(layoutInflater), this,
                VirtualCoachActivity::class.simpleName)
        setContentView(binding.root)

        this.setTitle(R.string.virtual_coach_equipment_setup)

        this.toolbar?.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.navigation_bar_blue))
        this.setStatusBarBlueTheme()
        this.showCloseButton()

        binding.footerLayout.visibility = View.GONE
    }

    private fun showStartScreen() {
        this.requireBinding { binding ->
            this.setFooter(binding.footerLayout)
            binding.footerLayout.visibility = View.VISIBLE
        }
        this.toolbar?.visibility = View.GONE
        this.setStatusBarLightTheme()
        // Both fragments are non-null here because onCreate always assigns them.
        this.showFragment(startFragment!!, stepsFragment!!)
    }

    /**
     * Each fragment is added if needed, tagged with its simple class name for lookup after
     * recreation. The show/hide pair goes on the back stack, so a back press reverses it.
     */
    @Synchronized
    private fun showFragment(fragmentToShow: Fragment, fragmentToHide: Fragment) {
        val transaction: FragmentTransaction = this.supportFragmentManager.beginTransaction()
        if (!fragmentToShow.isAdded) { // ensure the fragment has been identified by the manager.
            transaction.add(R.id.default_activity_container, fragmentToShow, fragmentToShow.javaClass.simpleName)
        }
        if (!fragmentToHide.isAdded) {
            transaction.add(R.id.default_activity_container, fragmentToHide, fragmentToHide.javaClass.simpleName)
        }
        transaction.addToBackStack(null)
        transaction.show(fragmentToShow)
        transaction.hide(fragmentToHide)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        transaction.commit()
    }

    override val baseViewModel: VirtualCoachViewModel? get() {
        return this.viewModel
    }

    /**
     * Read once when the activity is constructed; refreshSteps replaces it.
     */
    var stepStates: BitSet = RMONApplication.requireFactory().deviceSettings.getVirtualSteps()

    /**
     * Re-reads the step bits and passes bits 0, 1 and 2 to the steps fragment's checkmarks; a bit
     * that was never set reads as false.
     */
    fun refreshSteps() {
        this.stepStates = RMONApplication.requireFactory().deviceSettings.getVirtualSteps()
        stepsFragment?.updateCheckmarks(this.stepStates[0], this.stepStates[1], this.stepStates[2])
    }

    private fun handleDeviceStatus(status: DorvedorDeviceStatus<*>?) {
        // Nothing happens until a status with a connection status arrives. That connection status
        // is cast to RadConnectionStatus, so any other type would throw. Once it reports
        // authentication, the view model's stopStream is called.
        if (status?.deviceConnectionStatus == null) return
        if ((status.deviceConnectionStatus as RadConnectionStatus).hasBeenAuthenticated()) {
            this.viewModel?.stopStream()
        }
    }

    private fun requireBinding(block: (binding: ActivityDefaultFooterBinding) -> Unit): ActivityDefaultFooterBinding? {
        return this.bindingDelegate.withBinding(block)
    }

    fun initBinding(binding: ActivityDefaultFooterBinding,
                    lifecycleOwner: LifecycleOwner,
                    className: String?): ActivityDefaultFooterBinding {
        return this.bindingDelegate.attachBinding(binding, lifecycleOwner, className)
    }
}
