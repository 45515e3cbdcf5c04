/*
 * Builds the request screen: two markdown texts, the account email, and a button that asks the
 * view model to request the data download. It watches the same progress state as the host activity
 * so it can disable the button while a request runs, and the activity handles the result itself.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.downloaddata

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dorvedor.mon.adapter.tools.createMarkwon
import com.dorvedor.mon.databinding.DownloadDataBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import com.dorvedor.myair.canada.R

class DownloadDataFragment :
    Fragment(),
    ViewBindingHolder<DownloadDataBinding> by ViewBindingPropertyDelegate() {

    private var viewModel: DownloadDataViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return bindView(
            DownloadDataBinding.inflate(inflater),
            this,
            DownloadDataFragment::class.simpleName,
        ) {
            // Without a host activity, none of the content, the listener or the observer is set
            // up.
            activity?.let { hostActivity ->
                viewModel = ViewModels.getViewModel(hostActivity, DownloadDataViewModel::class.java)

                val markwon = createMarkwon(hostActivity)

                markwon.setMarkdown(
                    dataDownloadDescription,
                    getString(R.string.profile_data_download_description),
                )

                markwon.setMarkdown(
                    noEmailDescription,
                    getString(R.string.data_download_did_not_receive_email),
                )

                // Read from the repository on first access to the lazy property and kept for the
                // view model's lifetime.
                email.text = viewModel?.email

                downloadDataButton.setOnClickListener {
                    // Calls the view model directly rather than posting REQUEST_DATA, and the view
                    // model ignores repeated taps during a request.
                    viewModel?.requestDownloadData()
                }

                // The button is only usable while no request is in progress
                viewModel?.progressViewState?.observe(viewLifecycleOwner) {
                    // A null value counts as not ready and disables the button as well.
                    ViewUtils.setAlphaForEnabled(downloadDataButton, it != null && !it.isLoading)
                    downloadDataButton.isEnabled = it != null && !it.isLoading
                }
            }
        }
    }
}
