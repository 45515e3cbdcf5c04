/*
 * Shows the health-profile questions in a RecyclerView and keeps them in step with
 * MyHealthViewModel. onCreateView inflates the layout through the binding delegate, looks up the
 * view model, builds the first item list, then observes the view model's progress state and the
 * network status. Each finished load rebuilds the adapter, and each resume or reconnect asks for
 * network-only data unless a picker dialog has set isDialogOpen. The rows built by MyHealthItems
 * call back here to check whether a row is disabled, log analytics, format numbers and notify the
 * adapter.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.myhealth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.viewmodel.NetworkStatusViewModel
import com.dorvedor.mon.databinding.ProgressAdapterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.navigation.ListDividerDecoration
import java.util.Locale

class MyHealthFragment : Fragment() {
    /**
     * Replaced by every setupMyHealth call; item listeners reach it through the fragment to redraw
     * a row.
     */
    var adapter: ItemListAdapter? = null

    private val viewBindingDelegate = ViewBindingPropertyDelegate<ProgressAdapterBinding>()
    private var myHealthViewModel: MyHealthViewModel? = null
    /**
     * Set by the item click listeners while a picker is open; while true, requestData does
     * nothing, so a refresh cannot rebuild the list under the dialog.
     */
    var isDialogOpen = false

    val binding: ProgressAdapterBinding?
        get() = viewBindingDelegate.getBinding()

    fun initBinding(
        binding: ProgressAdapterBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        onBound: (ProgressAdapterBinding.() -> Unit)?,
    ): View = viewBindingDelegate.bindView(binding, lifecycleOwner, className, onBound)

    fun initBinding(
        binding: ProgressAdapterBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
    ): ProgressAdapterBinding = viewBindingDelegate.attachBinding(binding, lifecycleOwner, className)

    fun requireBinding(onBound: (ProgressAdapterBinding.() -> Unit)?): ProgressAdapterBinding? =
        viewBindingDelegate.withBinding(onBound)

    fun logUpdateHealthQuestionsAnalytics(event: AnalyticsEvent, analyticsValue: String) {
        myHealthViewModel?.apply {
            logEvent(event, AnalyticsEvent.Param.ANSWER, analyticsValue)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =  initBinding(ProgressAdapterBinding.inflate(inflater), this, MyHealthFragment::class.simpleName) {
        with(recyclerView) {
            setHasFixedSize(true)
            addItemDecoration(ListDividerDecoration(requireActivity(), null, false))
            itemAnimator = DefaultItemAnimator()
            layoutManager = LinearLayoutManager(activity)
        }
        // Must be set before setupMyHealth, which returns early while it is null.
        myHealthViewModel = ViewModels.getViewModel(requireActivity(), MyHealthViewModel::class.java)
        setupMyHealth()
        myHealthViewModel?.progressViewState?.observe(viewLifecycleOwner) { state ->
            state ?: return@observe
            // A new MyHealthItems is built after each load because its picker options and digit
            // default are captured when it is constructed.
            if (!state.isLoading) {
                setupMyHealth()
            }
            progressBar.visibility = if (state.isLoading) View.VISIBLE else View.GONE
            // Items look enabled only when not loading and the session's credentials are valid.
            // They stay clickable whenever not loading.
            toggleAlpha(!state.isLoading && RMONApplication.requireFactory().syncController.hasValidCredentials())
            toggleEnabled(!state.isLoading)
        }
        NetworkStatusViewModel.observeNetworkConnected(activity as BaseActivity?).observe(viewLifecycleOwner) { networkEnabled ->
            networkEnabled ?: return@observe
            if (networkEnabled) {
                // Reconnecting triggers a fetch; a false or null status is ignored.
                requestData()
            }
        }
    }

    private fun setupMyHealth() {
        val myHealthViewModel = this.myHealthViewModel ?: return
        // On either early return the previous adapter stays attached.
        val nonNullContext = myHealthViewModel.getContextOrReport(this) ?: return

        val viewItems = MyHealthItems(nonNullContext, myHealthViewModel, this)

        adapter = ItemListAdapter(nonNullContext, viewItems)
        binding?.recyclerView?.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        requestData()
    }

    /**
     * NETWORK_ONLY skips any cached response, so each call goes to the server.
     */
    private fun requestData() {
        if (isDialogOpen) {
            return
        }

        myHealthViewModel?.requestData(AppSyncResponseFetchers.NETWORK_ONLY)
    }

    /**
     * A row looks disabled when toggleAlpha(false) ran, for example because credentials were
     * invalid; tapping it refreshes instead, and true tells the caller not to open its picker.
     */
    fun handleAppearanceIsDisabled(itemPosition: Int): Boolean {
        val isDisabled = adapter?.items?.get(itemPosition)?.isAppearanceEnabled == false

        if (isDisabled) {
            requestData()
        }

        return isDisabled
    }

    /**
     * Rounds to one decimal in the default locale, e.g. 7.25f gives "7.3", or "7,3" where the
     * comma is the decimal mark.
     */
    fun formatEventsPerHour(value: Float?): String {
        return String.format(Locale.getDefault(), "%.1f", value)
    }

    /**
     * Enable or disable all items in the provided adapter by changing the appearance.
     */
    fun toggleAlpha(isEnabled: Boolean) {
        adapter?.setAllAppearanceEnabled(isEnabled)
    }

    /**
     * Enable or disable all items in the provided adapter.
     */
    fun toggleEnabled(isEnabled: Boolean) {
        adapter?.setAllEnabled(isEnabled)
    }
}
