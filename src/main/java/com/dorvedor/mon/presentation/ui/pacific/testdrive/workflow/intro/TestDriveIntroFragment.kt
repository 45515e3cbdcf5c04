/*
 * Builds the intro screen's view and turns its two buttons into events on the activity-scoped
 * TestDriveIntroViewModel. The host activity observes those events and decides what happens next.
 */
package com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.intro

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.databinding.FragmentTestDriveIntroBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.myair.canada.R

class TestDriveIntroFragment : Fragment() {
    private val bindingDelegate = ViewBindingPropertyDelegate<FragmentTestDriveIntroBinding>()
    /**
     * Returns the root view; onBinding runs with the binding so views can be wired in one place.
     */
    fun initBinding(
        binding: FragmentTestDriveIntroBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        onBinding: ((FragmentTestDriveIntroBinding) -> Unit)? = null
    ): View {
        return bindingDelegate.bindView(binding, lifecycleOwner, className, onBinding)
    }

    /**
     * Assigned inside the binding callback, so the click listeners use safe calls in case it is
     * still null.
     */
    private var introViewModel: TestDriveIntroViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = FragmentTestDriveIntroBinding.inflate(inflater)
        return initBinding(binding, this, TestDriveIntroFragment::class.simpleName) {
            // requireActivity() is safe here because onCreateView runs only while the fragment is
            // attached.
            introViewModel = ViewModels.getViewModel(requireActivity(), TestDriveIntroViewModel::class.java)

            it.positiveButton.setOnClickListener { introViewModel?.onContinue() }
            it.negativeButton.setOnClickListener { introViewModel?.onCancel() }

            // Html.fromHtml treats plain newlines as whitespace, so each "\n" in the string
            // resource becomes "<br>". For example, "A\nB" turns into "A<br>B" and renders on two
            // lines.
            it.introDescription.text = Html.fromHtml(RMONApplication.getString(R.string.test_drive_intro_description).replace("\n", "<br>"))
        }

    }
}
