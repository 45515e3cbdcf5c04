/*
 * Shows a patient's profile as a RecyclerView list built from row models: a name header, an
 * overall progress bar, three badged progress rows, an optional achievements row between spacers,
 * and a settings row. onCreateView inflates the binding through the delegate, fetches the view
 * model with the activity as owner, sets up the list and observes progressViewState. Each
 * non-loading state whose content is a UserProfileModel rebuilds the whole adapter, and row taps
 * are forwarded to the view model as Event values. The adapter field is shared by the rebuild and
 * the enable toggle, so the toggle always reaches the adapter attached last.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.model.ImageResolver
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.modelview.ProgressBadgeModelView
import com.dorvedor.mon.adapter.modelview.ProgressModelView
import com.dorvedor.mon.adapter.modelview.TextImageItem
import com.dorvedor.mon.adapter.modelview.TextItemModel
import com.dorvedor.mon.databinding.ProgressAdapterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.navigation.ListDividerDecoration
import com.dorvedor.myair.canada.R

class UserProfileFragment : Fragment() {
    /**
     * Replaced by a new adapter on every rebuild; it stays null until the first non-loading state
     * with content, and until then the enable toggle does nothing.
     */
    private var adapter: ItemListAdapter? = null

    /**
     * Set inside the binding body before the observer is registered, because the observer and
     * every row listener read it.
     */
    private var viewModel: UserProfileViewModel? = null

    /**
     * Owns the inflated binding for this view; the binding property and all initBinding overloads
     * go through it.
     */
    private val bindingDelegate = ViewBindingPropertyDelegate<ProgressAdapterBinding>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return initBinding(
            ProgressAdapterBinding.inflate(inflater),
            this,
            UserProfileFragment::class.simpleName
        ) {
            // The view model is looked up with requireActivity(), so this call needs the fragment
            // to be attached.
            viewModel = ViewModels.getViewModel(
                requireActivity(),
                UserProfileViewModel::class.java
            )
            // Rows can differ in height (spacers, headers), so the list does not claim a fixed
            // size.
            recyclerView.run {
                addItemDecoration(ListDividerDecoration(requireActivity(), null, false))
                itemAnimator = DefaultItemAnimator()
                layoutManager = LinearLayoutManager(activity)
                setHasFixedSize(false)
            }

            // Observing with viewLifecycleOwner ties the observer to the view, so no updates
            // arrive after onDestroyView.
            viewModel?.progressViewState?.observe(viewLifecycleOwner, {
                // A null state is ignored completely, so neither the list nor the enabled flag
                // changes.
                it ?: return@observe
                // While loading, the current list stays as it is. Once loading ends, null content
                // also leaves the list unchanged.
                if ( !it.isLoading ) {
                    (it.content as UserProfileModel?)?.let { profile -> setupUserProfile(profile) }
                }
                // Rows appear enabled only when the network is known to be connected and loading
                // has finished; a null network value counts as disconnected. Applied after the
                // rebuild, so the flag reaches the adapter now shown.
                toggleControlsAppearEnabled(viewModel?.networkConnected?.value == true && !it.isLoading)
            })
        }
    }

    /**
     * Runs after super and detaches the layout manager and child views; if the delegate no longer
     * holds a binding, the safe calls skip this step.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.recyclerView?.run {
            layoutManager = null
            removeAllViews()
        }
    }


    /**
     * Adds rows in display order and ends with a new adapter attached. It returns without changes
     * when there is no view model or no context, so the previous list stays visible.
     */
    private fun setupUserProfile( ratedModel: UserProfileModel) {
        val model = viewModel ?: return
        val context = model.getContextOrReport(this) ?: return

        val models: ArrayList<BaseModelView> = ArrayList()
        models.add(
            // profile title
            TextItemModel(LayoutType.HEADER, TextResolver(textStringGetter = {ratedModel.fullName}),
                styleResolver = StyleResolver.fromStyleFile(context.theme, R.style.item_list_user_profile_header)
            )
        )

        // The overall-strength row has an empty listener, so tapping it does nothing. Its value is
        // read through a getter from ratedModel each time the row asks for it.
        models.add(ProgressModelView(LayoutType.HORIZONTAL_PROGRESS, TextResolver(R.string.patient_profile_strength_label, context = context),
            object : BaseModelView.ItemSelectListener {
                override fun onItemSelect(position: Int) {
                }
            }, object : BaseModelView.ValueGetter<Int> { override val value get() = ratedModel.overAll }, useAnimation = true)
        )

        // Each badged row reads its progress value and badge flag lazily from the same ratedModel,
        // and a tap sends its own Event to the view model.
        models.add(ProgressBadgeModelView(LayoutType.PROGRESSBAR_WITH_TEXT, TextResolver(R.string.about_me, context = context),
            object : BaseModelView.ItemSelectListener {
                override fun onItemSelect(position: Int) {
                    viewModel?.onItemSelected(UserProfileViewModel.Event.ABOUT_ME)
                }
            }, object : BaseModelView.ValueGetter<Int> { override val value get() = ratedModel.aboutMe }, object : BaseModelView.ValueGetter<Boolean> { override val value get() = ratedModel.isAboutMeBadged } )
        )
        models.add(ProgressBadgeModelView(LayoutType.PROGRESSBAR_WITH_TEXT, TextResolver(R.string.my_health, context = context),
            object : BaseModelView.ItemSelectListener {
                override fun onItemSelect(position: Int) {
                    viewModel?.onItemSelected(UserProfileViewModel.Event.MY_HEALTH)
                }
            }, object : BaseModelView.ValueGetter<Int> { override val value get() = ratedModel.myHealth }, object : BaseModelView.ValueGetter<Boolean> { override val value get() = ratedModel.isMyHealthBadged } )
        )
        models.add(ProgressBadgeModelView(LayoutType.PROGRESSBAR_WITH_TEXT, TextResolver(R.string.my_equipment, context = context),
            object : BaseModelView.ItemSelectListener {
                override fun onItemSelect(position: Int) {
                    viewModel?.onItemSelected(UserProfileViewModel.Event.MY_EQUIPMENT)
                }
            }, object : BaseModelView.ValueGetter<Int> { override val value get() = ratedModel.myEquipment }, object : BaseModelView.ValueGetter<Boolean> { override val value get() = ratedModel.isMyEquipmentBadged } )
        )
        // With achievements, the row gets a thin spacer above and below. Without them, a single
        // spacer in the full white-grey style comes before settings.
        if ( ratedModel.hasMyAchievements ) {
            // These styles use the fragment's own context, not the one from the view model. If the
            // fragment has no context, both are null and the spacer gets null colour and height.
            val grey15Style = this.context?.let { StyleResolver.fromStyleFile(it.theme, R.style.item_list_white_grey) }
            val space16Style = this.context?.let { StyleResolver.fromStyleFile(it.theme, R.style.item_list_header_small_height) }
            // Combines the background colour of one style with the item height of another, so both
            // spacers share the grey background at the small header height.
            val spaceStyle = StyleResolver(labelBackgroundColor = grey15Style?.labelBackgroundColor, itemHeight = space16Style?.itemHeight)
            models.add(
                // thin space above achievements
                TextItemModel(LayoutType.HEADER, TextResolver(R.string.empty_string, context = context),
                    styleResolver = spaceStyle
                )
            )

            models.add(
                // My Achievements
                TextImageItem(LayoutType.IMAGE_WITH_TEXT_HORIZONTAL, TextResolver(R.string.my_achievements_title, context = context),
                    imageResolver = ImageResolver( imageResId = R.drawable.icon_badge),
                    listener = object : BaseModelView.ItemSelectListener {
                        override fun onItemSelect(position: Int) {
                            viewModel?.onItemSelected(UserProfileViewModel.Event.ACHIEVEMENTS)
                        }
                    }
                )
            )
            models.add(
                // thin space below achievements
                TextItemModel(LayoutType.HEADER, TextResolver(R.string.empty_string, context = context),
                    styleResolver = spaceStyle
                )
            )
        } else {
            models.add(
                // large space before settings
                TextItemModel(LayoutType.HEADER, TextResolver(R.string.empty_string, context = context),
                    styleResolver = StyleResolver.fromStyleFile(context.theme, R.style.item_list_white_grey)
                )
            )
        }
        models.add(
            // Account Settings
            TextImageItem(LayoutType.IMAGE_WITH_TEXT_HORIZONTAL, TextResolver(R.string.patient_profile_settings_label, context = context),
                imageResolver = ImageResolver( imageResId = R.drawable.icon_settings),
                listener = object : BaseModelView.ItemSelectListener {
                    override fun onItemSelect(position: Int) {
                        viewModel?.onItemSelected(UserProfileViewModel.Event.SETTINGS)
                    }
                }
        ))

        // Every rebuild creates a new adapter; the old one is dropped when the RecyclerView is
        // given the new one.
        adapter = ItemListAdapter(context, models)
        // The list background is set to white on each rebuild, whatever the theme gives.
        binding?.recyclerView?.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        binding?.recyclerView?.adapter = adapter
    }

    /**
     * Passes the flag to whichever adapter is current; when the adapter is null, the call is
     * skipped.
     */
    private fun toggleControlsAppearEnabled(flag: Boolean) {
        adapter?.setAllAppearanceEnabled(flag)
    }

    ///////////////////////////////////////////////////////////////////////////
    // VIEWBINDING
    ///////////////////////////////////////////////////////////////////////////
    val binding: ProgressAdapterBinding?
        get() = bindingDelegate.getBinding()
    /**
     * Used by onCreateView: hands the binding, owner, class name and setup body to the delegate
     * and returns the View it gives back.
     */
    fun initBinding(binding: ProgressAdapterBinding, lifecycleOwner: LifecycleOwner,
                    className: String?, body: (ProgressAdapterBinding.() -> Unit)?): View =
            bindingDelegate.bindView(binding, lifecycleOwner, className, body)
    /**
     * Same registration without a setup body; returns the binding itself instead of a View.
     */
    fun initBinding(binding: ProgressAdapterBinding, lifecycleOwner: LifecycleOwner,
                    className: String?): ProgressAdapterBinding =
            bindingDelegate.attachBinding(binding, lifecycleOwner, className)
    /**
     * Runs the body through the delegate's withBinding and returns its nullable result.
     */
    fun requireBinding(body: (ProgressAdapterBinding.() -> Unit)? ): ProgressAdapterBinding? = bindingDelegate.withBinding(body)
}
