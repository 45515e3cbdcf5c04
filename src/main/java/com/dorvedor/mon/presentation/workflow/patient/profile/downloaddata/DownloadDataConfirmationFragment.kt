/*
 * Shows the confirmation after a successful download request. Its one button posts DISMISS through
 * the view model obtained with the host activity as owner, and the activity observes that event
 * and finishes.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.downloaddata

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dorvedor.mon.databinding.DownloadDataConfirmationBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate

class DownloadDataConfirmationFragment :
    Fragment(),
    ViewBindingHolder<DownloadDataConfirmationBinding> by ViewBindingPropertyDelegate() {

    private var viewModel: DownloadDataViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return bindView(
            DownloadDataConfirmationBinding.inflate(inflater),
            this,
            DownloadDataConfirmationFragment::class.simpleName,
        ) {
            // If the fragment has no host activity, neither the view model nor the click listener
            // is set, so the button does nothing.
            activity?.let { hostActivity ->
                viewModel = ViewModels.getViewModel(hostActivity, DownloadDataViewModel::class.java)

                btnDownloadDataConfirmation.setOnClickListener {
                    viewModel?.onEvent(DownloadDataViewModel.Event.DISMISS)
                }
            }
        }
    }
}
