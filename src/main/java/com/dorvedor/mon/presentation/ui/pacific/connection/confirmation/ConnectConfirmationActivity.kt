/*
 * Hosts the last step of pairing. It shows a confirmation fragment above a footer layout, with the
 * toolbar hidden, and ends the add-equipment workflow as soon as the ViewModel emits an event.
 * Both the back press and the fragment's continue button call completePairing. That call stores
 * the paired flag and emits the event that closes the workflow.
 */
package com.dorvedor.mon.presentation.ui.pacific.connection.confirmation

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.databinding.ActivityDefaultFooterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.base.WorkflowModel

class ConnectConfirmationActivity : BaseActivity() {

    private var viewModel: ConnectConfirmationViewModel? = null
    private var confirmationFragment: ConnectConfirmationFragment? = null

    private val binding = ViewBindingPropertyDelegate<ActivityDefaultFooterBinding>()
    fun initBinding(
        binding: ActivityDefaultFooterBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
    ) = this.binding.attachBinding(binding, lifecycleOwner, className)

    /**
     * Back does not return to the previous screen. It completes pairing, so leaving this screen
     * always counts as a finished pairing, and super is never called.
     */
    override fun onBackPressed() {
        viewModel?.completePairing()
    }

    override val baseViewModel: ConnectConfirmationViewModel? get() {
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = initBinding(
            ActivityDefaultFooterBinding.inflate(layoutInflater),
            this,
            ConnectConfirmationActivity::class.simpleName
        )
        setContentView(binding.root)
        setStatusBarLightTheme()
        toolbar?.setVisibility(View.GONE)
        setFooter(binding.footerLayout)

        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores it, and confirmationFragment stays null.
        if (savedInstanceState == null) {
            confirmationFragment = ConnectConfirmationFragment.newInstance()
            showFragmentInBaseActivity(confirmationFragment!!)
        }

        viewModel = ViewModels.getViewModel(this, ConnectConfirmationViewModel::class.java)

        // The event's value is ignored, so any emission finishes the workflow with
        // ADD_EQUIPMENT_SUCCESS.
        viewModel?.events?.observe(this) { event ->
            onFinishWorkflow(WorkflowModel.Event.ADD_EQUIPMENT_SUCCESS, this)
        }
    }

    override fun remakeServerCall() {
        // noop
    }
}
