package com.dorvedor.mon.presentation.workflow.patient.coaching

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.tabs.TabLayout
import com.dorvedor.mon.databinding.CoachingTabBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate

/**
 * Shows one of two content fragments inside coachingFrameLayout, chosen by the starting argument
 * and then by the tab listener.
 */
class CoachingFragment : Fragment() {

    var viewModel: CoachingViewModel? = null

    /**
     * Set only in initBinding, so replaceFragment throws UninitializedPropertyAccessException if
     * called before onCreateView.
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

                frameLayout = binding.coachingFrameLayout

                viewModel?.progressViewState?.h(viewLifecycleOwner) {
                    // Null states are skipped; the spinner is only cleared here, never started.
                    it ?: return@h
                    if (!it.isLoading)
                        binding.refreshLayout.isRefreshing = false
                }

                binding.refreshLayout.setOnRefreshListener {
                    // Stays visible until progressViewState reports isLoading false.
                    binding.refreshLayout.isRefreshing = true
                    viewModel?.refreshEquipmentNetworkOnly()
                }

                onTabSelected(binding.coachingTabs.x(readTabStartPosition()))

                binding.coachingTabs.d(
                    object : TabLayout.d {
                        override fun a(tab: TabLayout.f?) {
                            if (tab != null) {
                                val fragment: Fragment? =
                                    when (tab.g()) {
                                        // Any other value yields null, which leaves the current
                                        // content in place.
                                        0 -> CoachingFragment1()
                                        1 -> CoachingFragment2()
                                        else -> null
                                    }
                                replaceFragment(fragment)
                            }
                        }

                        override fun b(tab: TabLayout.f?) {}

                        override fun c(tab: TabLayout.f?) {}
                    }
                )
            }
        )

    /**
     * Missing arguments or a missing key both give 0.
     */
    fun readTabStartPosition(): Int =
        arguments?.getInt("com.dorvedor.mon.presentation.workflow.patient.coaching.tab_start_pos") ?: 0

    fun onTabSelected(tab: TabLayout.f?) {
        tab?.l()

        // A null tab or an unmatched value replaces nothing.
        when (tab?.g()) {
            0 ->
                replaceFragment(CoachingFragment1())

            1 ->
                replaceFragment(CoachingFragment2())
        }
    }

    fun replaceFragment(fragment: Fragment?) {
        // No-op for a null fragment or when the fragment has no activity.
        fragment?.let {
            activity?.supportFragmentManager
                ?.m()
                ?.p(frameLayout.id, it)
                // 4099: fade transition
                ?.u(4099)
                ?.h()
        }
    }

    fun createBindingView(
        binding: CoachingTabBinding,
        lifecycleOwner: LifecycleOwner,
        tag: String?,
        initBinding: (binding: CoachingTabBinding) -> Unit
    ): View = bindingDelegate.bindView(binding, lifecycleOwner, tag, initBinding)
}
