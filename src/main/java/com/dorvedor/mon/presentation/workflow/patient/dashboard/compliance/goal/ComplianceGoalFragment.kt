/*
 * Shows the compliance goal text and its two actions. The view binding is inflated and bound
 * through the delegate, and the onBound callback wires it to the view model obtained with the
 * activity as owner. Each explanation value is rendered as markdown into contentText. Taps on the
 * question text or the done button call the view model, which posts the events
 * ComplianceGoalActivity handles.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.compliance.goal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.adapter.tools.createMarkwon
import com.dorvedor.mon.databinding.ComplianceGoalBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate

class ComplianceGoalFragment : Fragment() {

    private val bindingDelegate = ViewBindingPropertyDelegate<ComplianceGoalBinding>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // requireActivity throws if the fragment is not attached; the activity is used as owner,
        // as in ComplianceGoalActivity.
        val vm = ViewModels.getViewModel(requireActivity(), ComplianceGoalViewModel::class.java)
        return initBinding(ComplianceGoalBinding.inflate(inflater, container, false),
            this, ComplianceGoalFragment::class.simpleName
        ) {
            vm.explanationText.observe(this@ComplianceGoalFragment) { explanation ->
                createMarkwon(it.root.context).setMarkdown(it.contentText, explanation ?: "")
            }
            it.questionText.setOnClickListener {
                vm.onMoreInfoTapped()
            }
            it.doneButton.setOnClickListener {
                vm.onDoneTapped()
            }
        }
    }

    fun initBinding(
        binding: ComplianceGoalBinding,
        lifecycleOwner: LifecycleOwner,
        name: String?,
        onBound: ((ComplianceGoalBinding) -> Unit)?
    ): View {
        return bindingDelegate.bindView(binding, lifecycleOwner, name, onBound)
    }
}
