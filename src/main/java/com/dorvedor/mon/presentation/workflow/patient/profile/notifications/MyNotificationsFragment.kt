/*
 * Shows a list of notification switches for coaching and cleaning reminders, each over email, SMS
 * and push, and sends each toggle to the view model. setupAdapter builds a fixed list once, and
 * every switch reads its state at bind time from myNotificationsData. onCreateView then attaches
 * three observers. Loading results drive the progress bar and whether the switches are enabled,
 * the SMS feature flag shows or hides the SMS rows, and a network reconnect queries the data
 * again. viewModel must be assigned before setupAdapter runs, because both the switch getters and
 * the adapter's context go through it.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.modelview.SwitchModelView
import com.dorvedor.mon.adapter.modelview.TextItemModel
import com.dorvedor.mon.data.viewmodel.NetworkStatusViewModel
import com.dorvedor.mon.databinding.ProgressAdapterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.navigation.ListDividerDecoration
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import com.dorvedor.myair.canada.R

class MyNotificationsFragment : Fragment(), ViewBindingHolder<ProgressAdapterBinding> by ViewBindingPropertyDelegate() {
    /**
     * Null until the bind block in onCreateView assigns it, so every use is null-safe and does
     * nothing while it is still null.
     */
    private var viewModel: MyNotificationsViewModel? = null
    private var adapter: ItemListAdapter? = null

    /**
     * Last enable state chosen by the data observer, cached so the SMS feature observer can
     * reapply it after its own refresh; the initial false keeps the switches looking disabled
     * until a result arrives.
     */
    private var adapterAllAppearanceEnabled = false

    private var adapterAllEnabled = true

    /**
     * Null means the SMS visibility has not been decided yet; since the computed value is never
     * null, the first refresh with a known flag always applies it.
     */
    private var isSmsSupported: Boolean? = null

    // SMS switches, shown only when the SMS feature is available
    private var updatableItems: ArrayList<BaseModelView> = ArrayList()

    /**
     * Recycler setup done once per view, before setupAdapter attaches an adapter.
     */
    private fun mapGUI() {
        withBinding {
            recyclerView.setHasFixedSize(true)
            recyclerView.addItemDecoration(ListDividerDecoration(requireActivity(), null, false))
            recyclerView.itemAnimator = DefaultItemAnimator()
            recyclerView.layoutManager = LinearLayoutManager(activity)
        }
    }

    /**
     * Does nothing until the SMS feature flag has emitted a value. SMS rows are shown only when
     * the flag is true and country codes exist. For example, with the flag true and no country
     * codes the new value is false, and if isSmsSupported is already false the method returns
     * without rebinding.
     */
    private fun refreshAdapter() {
        val isAvailable = viewModel?.isSmsFeatureEnabled()?.value != null
        if (!isAvailable) return

        val isEnabled = viewModel?.isSmsFeatureEnabled()?.value == true
        val newValue = isEnabled && viewModel?.hasCountryCodes() == true
        // Skips a full rebind when the visibility would not change.
        if (newValue == isSmsSupported) return

        isSmsSupported = newValue
        // Rows are hidden through their visibility flag rather than removed, so the item list and
        // its order stay the same.
        updatableItems.forEach { it.isVisible = newValue }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Two headers, each followed by email, SMS and push switches, six switches in all, built in
     * that order.
     */
    private fun setupAdapter() {
        val items = mutableListOf<BaseModelView>().apply {
            add(TextItemModel(LayoutType.HEADER, TextResolver(R.string.my_notifs_coaching_label, context = context), false))
            // EMAIL COACHING
            add(
                SwitchModelView(
                    LayoutType.SWITCH,
                    TextResolver(R.string.my_notifs_email, context = context),
                    booleanValueGetter = object : BaseModelView.ValueGetter<Boolean> {
                        // Read each time the row binds, so a notifyDataSetChanged shows the latest
                        // data; it reads as off while the data or its content is missing.
                        override val value: Boolean get() {
                            return viewModel?.myNotificationsData?.value?.content?.coachingEmailEnabled == true
                        }
                    },
                    updateBooleanValueListener = object : BaseModelView.ValueUpdateListener<Boolean> {
                        override fun onUpdateValue(newValue: Boolean) {
                            viewModel?.mutateNotifications(coachingEmail = newValue)
                        }
                    },
                    isAppearanceUpdatable = true
                )
            )
            // PHONE COACHING
            add(
                SwitchModelView(
                    LayoutType.SWITCH,
                    TextResolver(R.string.my_notifs_sms, context = context),
                    booleanValueGetter = object : BaseModelView.ValueGetter<Boolean> {
                        override val value: Boolean get() {
                            return viewModel?.myNotificationsData?.value?.content?.coachingSmsEnabled == true
                        }
                    },
                    updateBooleanValueListener = object : BaseModelView.ValueUpdateListener<Boolean> {
                        override fun onUpdateValue(newValue: Boolean) {
                            viewModel?.mutateNotifications(coachingSms = newValue)
                        }
                    },
                    isAppearanceUpdatable = true
                )
            )
            // last() is the SMS coaching switch just added, registered so refreshAdapter can
            // toggle its visibility.
            updatableItems.add(last())
            // PUSH COACHING
            add(
                SwitchModelView(
                    LayoutType.SWITCH,
                    TextResolver(R.string.my_notifs_push_notif_label, context = context),
                    booleanValueGetter = object : BaseModelView.ValueGetter<Boolean> {
                        override val value: Boolean get() {
                            // Shows as on only when the stored preference and
                            // notificationsEnabledInSystemSettings are both true, so turning
                            // notifications off in system settings makes this read as off.
                            return viewModel?.myNotificationsData?.value?.content?.coachingPushEnabled == true && viewModel?.notificationsEnabledInSystemSettings() == true
                        }
                    },
                    updateBooleanValueListener = object : BaseModelView.ValueUpdateListener<Boolean> {
                        override fun onUpdateValue(newValue: Boolean) {
                            viewModel?.mutateNotifications(coachingPush = newValue)
                        }
                    },
                    isAppearanceUpdatable = true
                )
            )
            // CLEANING REMINDER
            add(TextItemModel(LayoutType.HEADER, TextResolver(R.string.my_notifs_cleaning_reminders_label, context = context), false))
            // EMAIL CLEANING REMINDERS
            add(
                SwitchModelView(
                    LayoutType.SWITCH,
                    TextResolver(R.string.my_notifs_email, context = context),
                    booleanValueGetter = object : BaseModelView.ValueGetter<Boolean> {
                        override val value: Boolean get() {
                            return viewModel?.myNotificationsData?.value?.content?.cleaningEmailEnabled == true
                        }
                    },
                    updateBooleanValueListener = object : BaseModelView.ValueUpdateListener<Boolean> {
                        override fun onUpdateValue(newValue: Boolean) {
                            viewModel?.mutateNotifications(cleaningEmail = newValue)
                        }
                    },
                    isAppearanceUpdatable = true
                )
            )
            // SMS CLEANING REMINDERS
            add(
                SwitchModelView(
                    LayoutType.SWITCH,
                    TextResolver(R.string.my_notifs_sms, context = context),
                    booleanValueGetter = object : BaseModelView.ValueGetter<Boolean> {
                        override val value: Boolean get() {
                            return viewModel?.myNotificationsData?.value?.content?.cleaningSmsEnabled == true
                        }
                    },
                    updateBooleanValueListener = object : BaseModelView.ValueUpdateListener<Boolean> {
                        override fun onUpdateValue(newValue: Boolean) {
                            viewModel?.mutateNotifications(cleaningSms = newValue)
                        }
                    },
                    isAppearanceUpdatable = true
                )
            )
            // Registers the SMS cleaning switch, the second and final entry in updatableItems.
            updatableItems.add(last())
            // PUSH CLEANING REMINDERS
            add(
                SwitchModelView(
                    LayoutType.SWITCH,
                    TextResolver(R.string.my_notifs_push_notif_label, context = context),
                    booleanValueGetter = object : BaseModelView.ValueGetter<Boolean> {
                        override val value: Boolean get() {
                            // Same double condition as push coaching: the stored flag and the
                            // system setting must both be true.
                            return viewModel?.myNotificationsData?.value?.content?.cleaningPushEnabled == true && viewModel?.notificationsEnabledInSystemSettings() == true
                        }
                    },
                    updateBooleanValueListener = object : BaseModelView.ValueUpdateListener<Boolean> {
                        override fun onUpdateValue(newValue: Boolean) {
                            viewModel?.mutateNotifications(cleaningPush = newValue)
                        }
                    },
                    isAppearanceUpdatable = true
                )
            )
        }

        // The adapter is created only when getContextOrReport returns a context; otherwise adapter
        // stays null and every later adapter call is a no-op.
        viewModel?.getContextOrReport(this)?.let {
            adapter = ItemListAdapter(
                it,
                items
            )
            getBinding()?.recyclerView?.adapter = adapter
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ProgressAdapterBinding.inflate(inflater)
        return bindView(binding, this, MyNotificationsFragment::class.simpleName) {
            mapGUI()
            // Must come before setupAdapter, which needs the view model for its context and
            // getters.
            viewModel = ViewModels.getViewModel(requireActivity(), MyNotificationsViewModel::class.java)

            setupAdapter()

            viewModel?.myNotificationsData?.observe(viewLifecycleOwner) { result ->
                result ?: return@observe

                // The progress bar is visible only while loading.
                ViewUtils.setVisibleOrInvisible(progressBar, result.isLoading)
                // A finished result with no response returns early, so the flags are not updated
                // and the switches keep their previous enable state.
                if (!result.isLoading && result.response == null) return@observe
                // While loading both flags become false, disabling every switch until the request
                // ends.
                adapterAllAppearanceEnabled = !result.isLoading
                adapterAllEnabled = !result.isLoading

                // SMS visibility is recomputed only when a response is present, because it depends
                // on the country codes.
                if (result.response != null) refreshAdapter()
                adapter?.setAllAppearanceEnabled(!result.isLoading)
                adapter?.setAllEnabled(!result.isLoading)
                adapter?.notifyDataSetChanged()
            }
            // After a flag change the cached enable state is reapplied and the list is rebound, so
            // the SMS visibility change shows without waiting for new notification data.
            viewModel?.isSmsFeatureEnabled()?.observe(viewLifecycleOwner) { smsEnabled ->
                refreshAdapter()
                adapter?.setAllAppearanceEnabled(adapterAllAppearanceEnabled)
                adapter?.setAllEnabled(adapterAllEnabled)
                adapter?.notifyDataSetChanged()
                // Logs the case where the feature is on but the rows stay hidden because there are
                // no country codes; if viewModel is null nothing is logged.
                if (smsEnabled == true && viewModel?.hasCountryCodes() == false) {
                    viewModel?.logSmsFeatureEnabledButNoCountryCodesEvent()
                }
            }
            // Requires the host activity to be a BaseActivity; each reconnect triggers a new
            // query.
            NetworkStatusViewModel.observeNetworkConnected(activity as BaseActivity).observe(viewLifecycleOwner) { connected ->
                if (connected == true) viewModel?.queryNotifications()
            }
        }
    }

    /**
     * Queries on every resume, and the resulting data emission rebinds the list, so the push
     * switches check the system notification setting again.
     */
    override fun onResume() {
        super.onResume()
        viewModel?.queryNotifications()
    }
}
