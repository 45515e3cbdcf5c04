/*
 * Shows the update prompt inside AppUpdateActivity. onCreateView inflates the layout, fetches the
 * AppUpdateViewModel scoped to the hosting activity, then wires the views. The update button only
 * posts UPDATE to the shared view model, and the activity's observer does the store navigation.
 * The version label is filled from the application's versionName.
 */
package com.dorvedor.mon.presentation.workflow.authentication.appupdate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.databinding.AppUpdateBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.myair.canada.R

class AppUpdateFragment() : Fragment() {

    private val binding : ViewBindingPropertyDelegate<AppUpdateBinding> = ViewBindingPropertyDelegate()
    private var viewModel : AppUpdateViewModel? = null

    /**
     * The lambda is passed to bindView as onBind with the binding as receiver, so `this` inside it
     * is the inflated AppUpdateBinding. viewModel is assigned before setupViews so the click
     * listener has it to post to.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = initBinding(AppUpdateBinding.inflate(inflater),this, AppUpdateFragment::class.simpleName){
        viewModel = ViewModels.getViewModel(requireActivity(), AppUpdateViewModel::class.java)
        setupViews(this)
    }

    fun initBinding(binding: AppUpdateBinding, lifecycleOwner: LifecycleOwner, className: String?, onBind: (AppUpdateBinding.() -> Unit)?): View =
        this.binding.bindView(binding, lifecycleOwner, className, onBind)

    private fun setupViews(binding: AppUpdateBinding){
        binding.updateAppButton.run{
            // The button click only posts the event, so opening the store stays in the activity.
            setOnClickListener { viewModel?.postEvent(AppUpdateViewModel.Event.UPDATE) }
        }
        // app_version_label is used as a format string that takes versionName as its argument.
        binding.appVersionLabel.run{
            text = String.format(
                    getString(R.string.app_version_label),
                    RMONApplication.getInstance().versionName
            )
        }
    }
}
