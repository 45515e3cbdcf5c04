/*
 * Shows a two-tab coaching screen whose body is a frame that swaps child fragments as tabs change.
 * onCreateView inflates the binding and hands it to a delegate together with an init callback.
 * That callback fetches the view model for the host activity, links pull-to-refresh to its
 * progress state, shows the starting tab from the arguments, and then attaches the tab listener.
 * Both the first tab shown and every later tab change go through replaceFragment, which needs
 * frameLayout to be set first.
 */
package com.dorvedor.mon.presentation.workflow.patient.coaching

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.tabs.TabLayout
import com.dorvedor.mon.databinding.CoachingTabBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate

class CoachingFragment : Fragment() {

    /**
     * Stays null until the init callback runs, so every use goes through a safe call.
     */
    var viewModel: CoachingViewModel? = null

    /**
     * Set in the init callback before any tab is shown, because replaceFragment reads its id.
     */
    lateinit var frameLayout: FrameLayout

    private val bindingDelegate = ViewBindingPropertyDelegate<CoachingTabBinding>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        createBindingView(
            CoachingTabBinding.inflate(inflater),
            this,
            CoachingFragment::class.simpleName,
            initBinding = { binding ->
                viewModel =
                    ViewModels.getViewModel(
                        requireActivity(),
                        CoachingViewModel::class.java
                    )

                frameLayout = binding.coachingFrame

                viewModel?.progressViewState?.observe(viewLifecycleOwner) {
                    // Null states are skipped.
                    it ?: return@observe
                    // Only a finished load stops the spinner, so a spinner started by
                    // pull-to-refresh stays until the view model reports that it is no longer
                    // loading.
                    if (!it.isLoading)
                        binding.refreshLayout.isRefreshing = false
                }

                binding.refreshLayout.setOnRefreshListener {
                    binding.refreshLayout.isRefreshing = true
                    viewModel?.refreshEquipmentNetworkOnly()
                }

                onTabSelected(binding.coachingTabs.getTabAt(readTabStartPosition()))

                binding.coachingTabs.addOnTabSelectedListener(
                    object : TabLayout.OnTabSelectedListener {
                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            if (tab != null) {
                                val fragment: Fragment? =
                                    when (tab.position) {
                                        0 -> CoachingHistoryFragment()
                                        1 -> CoachingFragment2()
                                        else -> null
                                    }
                                replaceFragment(fragment)
                            }
                        }

                        override fun onTabUnselected(tab: TabLayout.Tab?) {}

                        override fun onTabReselected(tab: TabLayout.Tab?) {}
                    }
                )
            }
        )

    /**
     * Missing arguments or a missing key both give 0, the history tab.
     */
    fun readTabStartPosition(): Int =
        arguments?.getInt("com.dorvedor.mon.presentation.workflow.patient.coaching.tab_start_pos") ?: 0

    fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.select()

        // A null tab, for example from an out-of-range start position, matches no branch and
        // leaves the frame empty.
        when (tab?.position) {
            0 ->
                replaceFragment(CoachingHistoryFragment())

            1 ->
                replaceFragment(CoachingFragment2())
        }
    }

    fun replaceFragment(fragment: Fragment?) {
        // Does nothing for a null fragment, or when the fragment is not attached to an activity.
        fragment?.let {
            (if (activity != null) childFragmentManager else null)
                ?.beginTransaction()
                ?.replace(frameLayout.id, it)
                ?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                ?.commit()
        }
    }

    fun createBindingView(
        binding: CoachingTabBinding,
        lifecycleOwner: LifecycleOwner,
        tag: String?,
        initBinding: (binding: CoachingTabBinding) -> Unit
    ): View = bindingDelegate.bindView(binding, lifecycleOwner, tag, initBinding)
}
