/*
 * Shows achievements as image cards in a RecyclerView. onCreateView inflates the layout,
 * configures the list, gets MyAchievementsViewModel with the activity as owner, and observes its
 * data and progress state on the view lifecycle. Each data emission rebuilds every card and
 * installs a new adapter. Only earned achievements are enabled and given a tap listener. Taps go
 * to the view model along with the tapped view, which the activity can use for a shared element
 * transition.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.myachievements

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.modelview.ImageCardModelView
import com.dorvedor.mon.adapter.model.ImageResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.common.text.DateTextFormatter
import com.dorvedor.mon.databinding.ProgressAdapterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.navigation.ListDividerDecoration
import com.dorvedor.myair.canada.R

class MyAchievementsFragment : Fragment(), BaseModelView.ItemSelectWithViewListener {
    private val viewBindingDelegate = ViewBindingPropertyDelegate<ProgressAdapterBinding>()
    val binding: ProgressAdapterBinding? get() = viewBindingDelegate.getBinding()

    var viewModel: MyAchievementsViewModel? = null
    private var adapter: ItemListAdapter? = null

    fun initBinding(
        binding: ProgressAdapterBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        onBound: (ProgressAdapterBinding.() -> Unit)?
    ): View {
        return viewBindingDelegate.bindView(binding, lifecycleOwner, className, onBound)
    }

    fun initBinding(
        binding: ProgressAdapterBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?
    ): ProgressAdapterBinding {
        return viewBindingDelegate.attachBinding(binding, lifecycleOwner, className)
    }

    fun requireBinding(block: ((ProgressAdapterBinding) -> Unit)?): ProgressAdapterBinding? {
        return viewBindingDelegate.withBinding(block)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The lambda is onBound with the binding as receiver, which is why recyclerView and
        // progressBar are reachable unqualified.
        return initBinding(ProgressAdapterBinding.inflate(inflater), this, MyAchievementsFragment::class.simpleName) {
            with(recyclerView) {
                setHasFixedSize(true)
                addItemDecoration(ListDividerDecoration(requireActivity(), null, false))
                itemAnimator = DefaultItemAnimator()
                layoutManager = LinearLayoutManager(activity)
            }

            viewModel = ViewModels.getViewModel(requireActivity(), MyAchievementsViewModel::class.java)

            // Observing with viewLifecycleOwner ends the observers when the view is destroyed, so
            // a recreated view does not stack duplicate observers.
            viewModel?.myAchievementsData?.observe(viewLifecycleOwner) { data ->
                setUpMyAchievements(data)
            }
            viewModel?.progressViewState?.observe(viewLifecycleOwner) {
                // A null state is ignored, leaving the progress bar as it was.
                it?.let { progressState ->
                    progressBar.visibility = if (progressState.isLoading) View.VISIBLE else View.GONE
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the layout manager and child views here releases what the RecyclerView holds
        // once the fragment's view is torn down.
        binding?.recyclerView?.apply {
            layoutManager = null
            removeAllViews()
        }
    }

    /**
     * Only earned cards carry this listener, so unearned positions never reach the view model.
     */
    override fun onItemSelect(position: Int, view: View?) {
        viewModel?.onItemSelected(position, view)
    }

    private fun setUpMyAchievements(myAchievementsData: MyAchievementsData) {
        // If no context comes back, no cards are built and the previous adapter, possibly null, is
        // reassigned below.
        viewModel?.getContextOrReport(this)?.let { context ->
            val itemList: MutableList<BaseModelView> = mutableListOf()

            myAchievementsData.achievements.forEach {
                // An achievement counts as earned exactly when it has an earned date.
                val achieved = it.earnedDate != null
                // The localized prefix is used as a format string filled with the month-and-year
                // text of the earned date, and unearned items get an empty footer.
                val description = if (it.earnedDate != null) String.format(
                    RMONApplication.getString(R.string.achievement_earned_prefix),
                    DateTextFormatter.formatMonthYear(it.earnedDate.time)
                ) else ""

                itemList.add(
                    ImageCardModelView(
                        layoutType = LayoutType.IMAGE_WITH_TITLE_AND_DESCRIPTION,
                        titleTextResolver = TextResolver(textString = it.name),
                        descriptionTextResolver = TextResolver(textString = it.description),
                        footerTextResolver = TextResolver(textString = description),
                        imageResolver = ImageResolver(
                            imageUrlGetter = { it.imageUrl },
                            imageResId = R.drawable.placeholder_compliance_badge
                        ),
                        itemTransitionListener = if (achieved) this else null,
                        descriptionMaxLines = 2
                    ).apply {
                        // Unearned cards are both disabled and drawn with the disabled appearance.
                        isEnabled = achieved
                        isAppearanceEnabled = achieved
                    }
                )
            }

            // The list has one card per achievement in the same order, so an adapter position is
            // also an index into achievements; e.g. position 2 is the third achievement.
            adapter = ItemListAdapter(context, itemList)
        }

        binding?.recyclerView?.adapter = adapter
    }
}
