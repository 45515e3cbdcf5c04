/*
 * Builds the settings screen as one RecyclerView list of headers, text buttons and switches, held
 * in an ItemListAdapter, with every row calling back into SettingsViewModel. onCreateView gets the
 * view model from the activity, sets up the RecyclerView, calls setupSupport to build the list,
 * and then observes progressViewState and fileLiveData. When setupSupport adds a row whose state
 * changes later, it stores that row's list position in a field, and callbacks use these positions
 * to enable, disable or redraw the row. The analytics, marketing and share-with-provider switches
 * are disabled before any of them sends an update and stay disabled while the view model reports
 * loading. The download-data button's look follows the loading flag of fileLiveData.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorvedor.myair.canada.R
import com.dorvedor.mon.MonRoot
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.modelview.ButtonModelView2
import com.dorvedor.mon.adapter.modelview.SwitchModelView
import com.dorvedor.mon.adapter.modelview.TextItemModel
import com.dorvedor.mon.databinding.MoreBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.navigation.ListDividerDecoration
import com.dorvedor.mon.utils.VariantsSupport
import type.AnalyticsMode

/**
 * The view binding is supplied by ViewBindingPropertyDelegate. getBinding() can return null, so
 * every use of the binding here goes through a safe call.
 */
class SettingsFragment : Fragment(), ViewBindingHolder<MoreBinding> by ViewBindingPropertyDelegate<MoreBinding>() {
    /**
     * Created only inside setupSupport and null until then, so every adapter?. call made earlier
     * does nothing.
     */
    private var adapter: ItemListAdapter? = null
    /**
     * Each of these fields holds the switch's position in the items list, set to items.size just
     * before the add. With the cookie flag off, the account header is at 0, notifications at 1 and
     * fingerprint at 2. With the flag on, every later position moves up by one.
     */
    private var fingerprintSwitchIndex = 0
    private var screenshotSwitchIndex = 0
    /**
     * An optional switch that is never added keeps 0. Position 0 always holds the account header,
     * so 0 cannot collide with a real switch.
     */
    private var analyticsSwitchIndex = 0
    private var marketingSwitchIndex = 0
    private var shareWithProviderSwitchIndex = 0
    /**
     * Fetched in onCreateView with the activity as owner. setupSupport returns without building
     * anything while this is null.
     */
    private var settingsViewModel: SettingsViewModel? = null
    /**
     * Stays null until setupSupport adds the button, and updateDownloadDataButtonAppearance does
     * nothing while it is null.
     */
    private var downloadDataButtonIndex: Int? = null
    /**
     * Last state reported by fileLiveData. It starts true and is kept even when it cannot be shown
     * yet.
     */
    private var isDownloadDataEnabled = true

    // An index of 0 means the switch has not been added to the list
    private fun enableUserSettingSwitches(enabled: Boolean) {
        // Only the three account-data switches are touched here; the fingerprint and screenshot
        // switches are left as they are.
        if ( analyticsSwitchIndex != 0 ) {
            adapter?.setItemEnabled(analyticsSwitchIndex, enabled)
        }
        if ( marketingSwitchIndex != 0 ) {
            adapter?.setItemEnabled(marketingSwitchIndex, enabled)
        }
        if ( shareWithProviderSwitchIndex != 0 ) {
            adapter?.setItemEnabled(shareWithProviderSwitchIndex, enabled)
        }
    }

    /**
     * Rebuilds the whole list from scratch and attaches a new adapter. The order of the adds fixes
     * every stored index, so moving or inserting a row changes the positions the callbacks use.
     */
    private fun setupSupport() {
        val vm = settingsViewModel ?: return
        // If no context is available, nothing is built and adapter keeps its previous value.
        vm.getContextOrReport(this)?.let { context ->
            val items = ArrayList<BaseModelView>()

            
            items.add(
                TextItemModel(
                    layoutType = LayoutType.HEADER,
                    textResolver = TextResolver(R.string.my_account_title, context = context)
                )
            )

            items.add(
                ButtonModelView2(
                    layoutType = LayoutType.TEXT_BUTTON,
                    textResolver = TextResolver(
                        R.string.my_notifications,
                        context = context
                    ),
                    clickListener = { settingsViewModel?.onClickNotification() },
                    isAppearanceUpdatable = false,
                    styleResolver = StyleResolver.fromStyleFile(
                        context.theme,
                        R.style.item_list_adapter_button_align_parent
                    )
                )
            )

            // This conditional row moves the fingerprint switch and every row after it down by one
            // position.
            if (VariantsSupport.isBuildConfigFlagEnabled(MonRoot::SHOULD_USE_COOKIE_CONSENT_PROVIDER)) {
                items.add(
                    ButtonModelView2(
                        layoutType = LayoutType.TEXT_BUTTON,
                        textResolver = TextResolver(
                            R.string.cookie_consent_manage_cookies,
                            context = context
                        ),
                        clickListener = { settingsViewModel?.onClickManageCookies() },
                        isAppearanceUpdatable = false,
                        styleResolver = StyleResolver.fromStyleFile(
                            context.theme,
                            R.style.item_list_adapter_button_align_parent
                        )
                    )
                )
            }

            // Reading items.size before add gives the position the new switch will occupy.
            fingerprintSwitchIndex = items.size
            items.add(
                SwitchModelView(
                    layoutType = LayoutType.SWITCH,
                    textResolver = TextResolver(
                        R.string.biometric_title,
                        context = context
                    ),
                    booleanValueGetter = object : BaseModelView.ValueGetter<Boolean> {
                        // The getter reads the view model on every bind, so notifyDataSetChanged
                        // is enough to show a new value.
                        override val value: Boolean get() {
                            return settingsViewModel?.isFingerprintEnabled?:false
                        }
                    },
                    updateBooleanValueListener = object : BaseModelView.ValueUpdateListener<Boolean> {
                        override fun onUpdateValue(newValue: Boolean) {
                            settingsViewModel?.onUpdateFingerprint(newValue)
                            // Re-enables the row after the view model has been told of the change.
                            adapter?.setItemEnabled(fingerprintSwitchIndex, true)
                        }
                    },
                    isAppearanceUpdatable = false,
                    styleResolver = StyleResolver.fromStyleFile(
                        context.theme,
                        R.style.item_list_adapter_button_align_parent
                    )
                )
            )
            // The switch is always added but hidden when fingerprint is not supported. Because of
            // this, the positions of later rows do not depend on device support. onResume checks
            // support again.
            items[fingerprintSwitchIndex].apply {
                isVisible = settingsViewModel?.isFingerprintSupported == true
            }

            // Without this opt-in the analytics row is not added and analyticsSwitchIndex stays 0,
            // so enableUserSettingSwitches skips it.
            if (settingsViewModel?.isAllowAnalyticsOptIn == true) {
                analyticsSwitchIndex = items.size
                items.add(
                    SwitchModelView(
                        layoutType = LayoutType.SWITCH,
                        textResolver = TextResolver(
                            R.string.profile_allow_analytics,
                            context = context
                        ),
                        booleanValueGetter = object : BaseModelView.ValueGetter<Boolean> {
                            override val value: Boolean get() {
                                // The switch shows on only for the identified mode. Any other
                                // mode, or missing user settings data, shows it off.
                                return settingsViewModel?.userSettingsData?.analyticsMode == AnalyticsMode.identified
                            }
                        },
                        updateBooleanValueListener = object : BaseModelView.ValueUpdateListener<Boolean> {
                            override fun onUpdateValue(newValue: Boolean) {
                                // All account-data switches are disabled first. The
                                // progressViewState observer enables them again once isLoading
                                // turns false.
                                enableUserSettingSwitches(false)
                                settingsViewModel?.onUpdateAnalytics(newValue)
                            }
                        },
                        isAppearanceUpdatable = false,
                        styleResolver = StyleResolver.fromStyleFile(
                            context.theme,
                            R.style.item_list_adapter_button_align_parent
                        )
                    )
                )
            }

            screenshotSwitchIndex = items.size
            items.add(
                SwitchModelView(
                    layoutType = LayoutType.SWITCH,
                    textResolver = TextResolver(
                        R.string.screenshot_title,
                        context = context
                    ),
                    descriptionId = if (RMONApplication.requireFactory().deviceSettings.getBooleanOrDefault("com.dorvedor.mon.app.preferences.screenshots_enabled", false)) R.string.screenshot_enabled_description else R.string.screenshot_disabled_description,
                    booleanValueGetter = object : BaseModelView.ValueGetter<Boolean> {
                        override val value: Boolean get() {
                            // A null view model shows the switch off.
                            return settingsViewModel?.isScreenshotsEnabled ?: false
                        }
                    },
                    updateBooleanValueListener = object : BaseModelView.ValueUpdateListener<Boolean> {
                        override fun onUpdateValue(newValue: Boolean) {
                            settingsViewModel?.onUpdateScreenshots(newValue == true)
                            // The row is redrawn so its getter reads the new view-model value,
                            // then it is enabled again.
                            adapter?.notifyItemChanged(screenshotSwitchIndex)
                            adapter?.setItemEnabled(screenshotSwitchIndex, true)
                        }
                    },
                    isAppearanceUpdatable = false,
                    styleResolver = StyleResolver.fromStyleFile(
                        context.theme,
                        R.style.item_list_adapter_button_align_parent
                    )
                )
            )

            marketingSwitchIndex = items.size
            items.add(
                SwitchModelView(
                    layoutType = LayoutType.SWITCH,
                    textResolver = TextResolver(
                        RMONApplication.findStringResource(
                            "profile_products_and_services",
                            "Canada"
                        ),
                        context = context
                    ),
                    booleanValueGetter = object : BaseModelView.ValueGetter<Boolean> {
                        override val value: Boolean get() {
                            // Missing user settings data shows the switch off.
                            return settingsViewModel?.userSettingsData?.marketingEnabled == true
                        }
                    },
                    updateBooleanValueListener = object : BaseModelView.ValueUpdateListener<Boolean> {
                        override fun onUpdateValue(newValue: Boolean) {
                            // Same pattern as analytics: disable all three switches, then send the
                            // update, and let the loading observer enable them again.
                            enableUserSettingSwitches(false)
                            settingsViewModel?.onUpdateMarketingOptIn(newValue)
                        }
                    },
                    isAppearanceUpdatable = false,
                    styleResolver = StyleResolver.fromStyleFile(
                        context.theme,
                        R.style.item_list_adapter_button_align_parent
                    )
                )
            )

            shareWithProviderSwitchIndex = items.size
            items.add(
                SwitchModelView(
                    layoutType = LayoutType.SWITCH,
                    textResolver = TextResolver(
                        RMONApplication.findStringResource(
                            "share_with_provider_title",
                            "Canada"
                        ),
                        context = context
                    ),
                    booleanValueGetter = object : BaseModelView.ValueGetter<Boolean> {
                        override val value: Boolean get() {
                            // Missing user settings data shows the switch off.
                            return settingsViewModel?.userSettingsData?.shareDetailsWithProviderEnabled == true
                        }
                    },
                    updateBooleanValueListener = object : BaseModelView.ValueUpdateListener<Boolean> {
                        override fun onUpdateValue(newValue: Boolean) {
                            enableUserSettingSwitches(false)
                            settingsViewModel?.onUpdateShareWithProvider(newValue)
                        }
                    },
                    isAppearanceUpdatable = false,
                    styleResolver = StyleResolver.fromStyleFile(
                        context.theme,
                        R.style.item_list_adapter_button_align_parent
                    )
                )
            )

            // The support section starts here. No stored index points at this row or at any row
            // after it, except the download-data button.
            items.add(
                TextItemModel(
                    layoutType = LayoutType.HEADER,
                    textResolver = TextResolver(R.string.support_title, context = context)
                )
            )

            items.add(
                ButtonModelView2(
                    layoutType = LayoutType.TEXT_BUTTON,
                    textResolver = TextResolver(
                        R.string.myair_faqs,
                        context = context
                    ),
                    clickListener = { settingsViewModel?.onClickSupport() },
                    isAppearanceUpdatable = false,
                    styleResolver = StyleResolver.fromStyleFile(
                        context.theme,
                        R.style.item_list_adapter_button_align_parent
                    )
                )
            )

            items.add(
                ButtonModelView2(
                    layoutType = LayoutType.TEXT_BUTTON,
                    textResolver = TextResolver(
                        R.string.about_app,
                        context = context
                    ),
                    clickListener = { settingsViewModel?.onClickAboutApp() },
                    isAppearanceUpdatable = false,
                    styleResolver = StyleResolver.fromStyleFile(
                        context.theme,
                        R.style.item_list_adapter_button_align_parent
                    )
                )
            )

            // This row appears only when the AS11 feature is supported, which moves the
            // download-data button's position.
            if (VariantsSupport.isFeatureSupported(VariantsSupport.Feature.AS11)) {
                items.add(
                    ButtonModelView2(
                        layoutType = LayoutType.TEXT_BUTTON,
                        textResolver = TextResolver(
                            R.string.app_user_guide,
                            context = context
                        ),
                        clickListener = { settingsViewModel?.onClickAppUserGuide() },
                        isAppearanceUpdatable = false,
                        styleResolver = StyleResolver.fromStyleFile(
                            context.theme,
                            R.style.item_list_adapter_button_align_parent
                        )
                    )
                )
            }

            // This is the only row built with isAppearanceUpdatable = true, which is the row
            // setItemAppearanceEnabled changes through downloadDataButtonIndex.
            downloadDataButtonIndex = items.size
            items.add(
                ButtonModelView2(
                    layoutType = LayoutType.TEXT_BUTTON,
                    textResolver = TextResolver(
                        R.string.download_my_data,
                        context = context
                    ),
                    clickListener = { settingsViewModel?.onClickDownloadMyData() },
                    isAppearanceUpdatable = true,
                    styleResolver = StyleResolver.fromStyleFile(
                        context.theme,
                        R.style.item_list_adapter_button_align_parent
                    )
                )
            )
            items.add(
                ButtonModelView2(
                    layoutType = LayoutType.TEXT_BUTTON,
                    textResolver = TextResolver(
                        R.string.close_account_title,
                        context = context
                    ),
                    clickListener = { settingsViewModel?.onClickCloseAccount() },
                    isAppearanceUpdatable = false,
                    styleResolver = StyleResolver.fromStyleFile(
                        context.theme,
                        R.style.item_list_adapter_button_align_parent
                    )
                )
            )

            // The adapter field is assigned before the RecyclerView gets it, so callbacks that
            // fire later find it set.
            adapter = ItemListAdapter(context, items)
            getBinding()?.recyclerView?.adapter = adapter
        }
    }

    /**
     * Shows isDownloadDataEnabled on the button when that is possible. Otherwise the value is kept
     * for a later call, and nothing in this file calls it again when layout finishes.
     */
    private fun updateDownloadDataButtonAppearance() {
        
        val recyclerView = getBinding()?.recyclerView
        // A local copy is read once, so the check and the use below see the same adapter.
        val adapter = adapter
        // The appearance is changed only when the view exists, isComputingLayout() returns false and the list has
        // been built. Otherwise isDownloadDataEnabled is kept but not shown.
        if (recyclerView != null && !recyclerView.isComputingLayout() && downloadDataButtonIndex != null) {
            adapter?.setItemAppearanceEnabled(downloadDataButtonIndex!!, isDownloadDataEnabled)
        }
    }

    /**
     * Inside the bindView block the binding is the receiver. The order of steps matters: the view
     * model must exist before setupSupport, because setupSupport returns early without it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return bindView(
            MoreBinding.inflate(inflater),
            this,
            SettingsFragment::class.simpleName
        ) {
            // Because the owner is the activity, the fragment gets the same SettingsViewModel
            // instance each time its view is recreated.
            settingsViewModel = ViewModels.getViewModel(requireActivity(), SettingsViewModel::class.java)

            recyclerView.apply {
                // The list never changes its own size through item content, so the RecyclerView
                // can skip re-measuring itself.
                setHasFixedSize(true)
                // Adds the dividers between rows.
                addItemDecoration(
                    ListDividerDecoration(
                        requireActivity(),
                        null,
                        false
                    )
                )
                itemAnimator = DefaultItemAnimator()
                // Without a layout manager the RecyclerView would show no rows.
                layoutManager = LinearLayoutManager(activity)
            }

            // The list is built before the observers are registered, so the adapter and indices
            // they use already exist.
            setupSupport()
            settingsViewModel?.progressViewState?.observe(viewLifecycleOwner) {
                it?.apply {
                    // When loading starts the switches are disabled; when it ends they are enabled
                    // again. A full refresh then makes every getter read the view model again, so
                    // each switch shows the stored value, including after an update that did not
                    // succeed.
                    enableUserSettingSwitches(isLoading.not())
                    if (!isLoading) adapter?.notifyDataSetChanged()
                }
            }

            settingsViewModel?.fileLiveData?.observe(viewLifecycleOwner) { fileLiveData ->
                fileLiveData?.let {
                    // The button is enabled whenever the file is not loading, and a null value is
                    // ignored.
                    isDownloadDataEnabled = !it.isLoading
                    updateDownloadDataButtonAppearance()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Fingerprint support is checked again on each resume. The row is looked up by the index
        // stored at build time, and nothing happens if the list has not been built.
        adapter?.items?.get(fingerprintSwitchIndex)?.apply {
            isVisible = settingsViewModel?.isFingerprintSupported == true
        }
        // The refresh applies the visibility change and also re-reads every switch value from the
        // view model.
        adapter?.notifyDataSetChanged()
    }
}
