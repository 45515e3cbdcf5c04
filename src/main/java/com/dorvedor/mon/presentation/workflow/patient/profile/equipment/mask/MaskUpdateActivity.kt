/*
 * Runs a multi-step mask selection wizard in which the view model owns the workflow state and this
 * activity swaps wizard fragments whenever the view model's screen LiveData changes. The start
 * fragment is added on first creation, and the workflow is started with the device language code
 * in onPostCreate, again by restartWorkflow, and by remakeServerCall when no screen exists yet.
 * Progress states drive the toolbar spinner, send failed responses to patient error handling and
 * report MyEquipmentData results back to the view model. Back is ignored while loading, and with
 * no mask and no stacked step it offers sign-out instead.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.equipment.mask

import android.os.Bundle
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.data.controller.ScreenNameMap
import com.dorvedor.mon.databinding.ActivityDefaultFooterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.base.WorkflowModel.Event
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentData
import com.dorvedor.myair.canada.R

class MaskUpdateActivity : BaseActivity(),
    ViewBindingHolder<ActivityDefaultFooterBinding> by ViewBindingPropertyDelegate() {
    /**
     * Nullable because ViewModels.getViewModel can yield null, so every use below goes through a
     * safe call.
     */
    private var viewModel: MaskUpdateViewModel? = null

    private var networkSyncProgressBar: ProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After recreation the fragment manager restores the fragments it already holds, so adding
        // the start fragment again would stack a duplicate.
        if (savedInstanceState == null) {
            showFragmentInBaseActivity(MaskWizardStartFragment.newInstance())
        }

        setupUI()
        setupViewModel()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs after onCreate has registered the observers, so any screen or progress state the
        // workflow posts reaches them.
        viewModel?.onStartWorkflow(getString(R.string.language_code))
    }

    override fun getAnalyticsScreenName(): String {
        // With a mask this yields the entry for "MaskUpdateActivity-Update", otherwise (including
        // a null view model) "MaskUpdateActivity-Add"; the !! throws if the map has no entry for
        // that key.
        return ScreenNameMap.getScreenName(MaskUpdateActivity::class.java.simpleName + if (viewModel?.hasMask() == true) "-Update" else "-Add")!!
    }

    override val baseViewModel: MaskUpdateViewModel? get() {
        return viewModel
    }

    private fun setupUI() {
        val binding = attachBinding(ActivityDefaultFooterBinding.inflate(layoutInflater), this, MaskUpdateActivity::class.simpleName)
        setContentView(binding.root)

        setTitle(R.string.device_wall_add_mask_title)
        toolbar?.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.navigation_bar_blue))
        setStatusBarBlueTheme()

        showBackArrow()

        setFooter(binding.footerLayout)

        // Looked up only after setContentView, since before that the toolbar spinner is not in the
        // view hierarchy.
        networkSyncProgressBar = findViewById(R.id.progressBar_toolbar)
    }

    private fun setupViewModel() {
        viewModel = ViewModels.getViewModel(this, MaskUpdateViewModel::class.java)?.apply {
            // Replaces the add title set in setupUI, which is why setupUI must run first.
            if (hasMask()) {
                setTitle(R.string.my_equipment_update_mask)
            }

            // Null states are ignored, so the spinner keeps its last visibility.
            this.progressViewState?.observe(this@MaskUpdateActivity) { state ->
                state?.run { processResponse(state) } ?: Unit
            }

            this.screen?.observe(this@MaskUpdateActivity) { screen ->
                onScreenUpdated(screen)
            }
        }
    }

    private fun processResponse(viewState: ProgressViewState<out JsonSerializable>) {
        // Spinner visibility follows every state, even ones whose response is still null.
        ViewUtils.setVisibleOrInvisible(networkSyncProgressBar, viewState.isLoading)

        val model = viewModel
        val result = viewState.response
        // A response is handled only while the view model exists; for a success, only
        // MyEquipmentData content is reported and other content types are dropped.
        if (result != null && model != null) {
            if (!result.isSuccessful) {
                handlePatientError(result)
            } else {
                if (result.content is MyEquipmentData) {
                    model.onProcessedUpdateResponse()
                }
            }
        }
    }

    private fun onScreenUpdated(screen: MaskUpdateViewModel.Screen?) {
        if (screen == null) return

        when (screen) {
            // Back to brand selection means starting over, which also clears every stacked wizard
            // step.
            MaskUpdateViewModel.Screen.BRAND_SELECTION -> restartWorkflow()

            MaskUpdateViewModel.Screen.OTHER_SELECT_MODEL -> {
                showFragment(MaskWizardOtherFragment.newInstance())
            }
            MaskUpdateViewModel.Screen.DORVEDOR_SELECT_MODEL -> {
                showFragment(MaskWizardDorvedorFragment.newInstance())
            }
            MaskUpdateViewModel.Screen.DORVEDOR_SELECT_CUSHION -> {
                showFragment(MaskWizardCushionFragment.newInstance())
            }
            MaskUpdateViewModel.Screen.DORVEDOR_SELECT_SIZE -> {
                showFragment(MaskWizardSizeFragment.newInstance())
            }
            MaskUpdateViewModel.Screen.DORVEDOR_SELECT_FRAME -> {
                showFragment(MaskWizardFrameFragment.newInstance())
            }
            MaskUpdateViewModel.Screen.CONFIRMATION -> {
                showFragment(MaskWizardCompletedFragment.newInstance())
            }
            // The final state ends the activity through the base workflow with the
            // ADD_MASK_SUCCESS event.
            MaskUpdateViewModel.Screen.DONE -> onFinishWorkflow(
                    Event.ADD_MASK_SUCCESS, this)
            else -> {}
        }
    }

    private fun showFragment(fragment: Fragment) {
        val fragmentManager: FragmentManager = supportFragmentManager
        // Fragments are tagged with their class simple name. If that screen is already present,
        // this transaction shows it instead of adding a second copy, and nothing is put
        // on the back stack.
        val existingFragment: Fragment? = fragmentManager.findFragmentByTag(fragment.javaClass.simpleName)

        val transaction: FragmentTransaction = fragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
        if (existingFragment != null) {
            transaction.show(existingFragment)
        } else {
            // The tag is the class simple name so findFragmentByTag can find this step later, and
            // the back stack entry lets Back undo it.
            transaction.add(R.id.default_activity_container, fragment, fragment.javaClass.simpleName)
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }

    private fun restartWorkflow() {
        viewModel?.onStartWorkflow(getString(R.string.language_code))
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, leaving only the start
        // fragment, which was added without a back stack entry.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun onBackPressed() {
        // Back does nothing while a request is loading, so the user cannot leave the wizard
        // mid-request.
        if (viewModel?.progressViewState?.value?.isLoading != true) {
            // Leaving is allowed when a mask already exists or a wizard step can be popped; at the
            // start screen without a mask the only way out is signing out through the dialog.
            if (viewModel?.hasMask() == true || supportFragmentManager.backStackEntryCount > 0) {
                super.onBackPressed()
            } else {
                DialogFactory.createConfirmationDialog(R.string.update_mask_required_dialog,
                    R.string.sign_out_confirm,
                    object : ConfirmDialog.AlertDialogClickListener() {
                        override fun onClick() {
                            viewModel?.logout()
                        }
                    },
                    R.string.sign_out_cancel,
                    null).show(this@MaskUpdateActivity)
            }
        }
    }

    override fun remakeServerCall() {
        val screen = viewModel?.screen?.value
        // No screen yet means the workflow start itself failed, so it is retried.
        if (screen == null) {
            viewModel?.onStartWorkflow(getString(R.string.language_code))
        } else {
            // Otherwise the mask update request is repeated only when no wizard step is stacked.
            if (supportFragmentManager.backStackEntryCount == 0) {
                viewModel?.requestUpdateMask()
            }
        }
    }

    override fun showPatientErrorDialog(errorMessage: String) {
        // An XML document as the error body is replaced by a generic server error text
        super.showPatientErrorDialog(
            if (errorMessage.contains("xml version")) {
                getString(R.string.general_patient_portal_server_error)
            } else {
                errorMessage
            })
    }
}
