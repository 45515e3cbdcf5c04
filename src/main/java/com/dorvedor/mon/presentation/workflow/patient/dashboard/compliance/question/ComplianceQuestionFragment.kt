/*
 * Shows the markdown explanation and a done button. The view model is fetched with the hosting
 * activity as owner, so explanation text and the DONE signal are shared with
 * ComplianceQuestionActivity. The observer and click listener are set up in the onBound callback,
 * which runs once the binding has been bound to this fragment's lifecycle.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.compliance.question

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.adapter.tools.createMarkwon
import com.dorvedor.mon.databinding.ComplianceQuestionBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate

class ComplianceQuestionFragment: Fragment() {
    private val binding = ViewBindingPropertyDelegate<ComplianceQuestionBinding>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // requireActivity throws if the fragment is not attached. Using the activity as owner
        // returns the activity's view model instance.
        val model = ViewModels.getViewModel(requireActivity(), ComplianceQuestionViewModel::class.java)
        val binding = ComplianceQuestionBinding.inflate(inflater, container, false)
        // Inside the lambda, `this` is the fragment, so the observer follows the fragment's
        // lifecycle. A new Markwon instance is built on each emission, and a null explanation
        // renders as empty text.
        return initBinding( binding, this, ComplianceQuestionFragment::class.simpleName) { bound ->
            model.explanation.observe(this) { explanation ->
                val mf = createMarkwon(bound.root.context)
                mf.setMarkdown(bound.contentText, explanation ?: "")
            }
            bound.doneButton.setOnClickListener { model.signalDone() }
        }
    }

    /**
     * The default arguments let callers pass only the binding and owner.
     */
    private fun initBinding(
        binding: ComplianceQuestionBinding,
        lifecycleOwner: LifecycleOwner,
        tagName: String? = null,
        onBound: ((ComplianceQuestionBinding) -> Unit)? = null
    ) = this.binding.bindView(binding, lifecycleOwner, tagName, onBound)
}
