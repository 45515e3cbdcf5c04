/*
 * Builds the close-account screen. It inflates the layout and hands the binding to a delegate
 * along with a setup block. That block fetches the view model, renders two Markdown strings into
 * text views, and wires up the feedback field and the button. The block does nothing when the
 * fragment has no host activity. Touches on the focused feedback field are kept away from the
 * surrounding scroll container, and tapping the button only copies the current feedback text into
 * the view model's feedback LiveData.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.closeaccount

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.adapter.tools.createMarkwon
import com.dorvedor.mon.databinding.CloseAccountFragmentBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.myair.canada.R

class CloseAccountFragment : Fragment() {

    private val delegate: ViewBindingHolder<CloseAccountFragmentBinding> = ViewBindingPropertyDelegate()

    private var viewModel: CloseAccountViewModel? = null

    /**
     * Lint's accessibility check is suppressed because the touch listener below never calls
     * performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = CloseAccountFragmentBinding.inflate(inflater)
        // The trailing lambda selects the four-argument initBinding, so the delegate returns the
        // root View and runs the block with the bound binding.
        return initBinding(binding, this, CloseAccountFragment::class.simpleName) { mBinding ->
            activity?.let {
                viewModel = ViewModels.getViewModel(it, CloseAccountViewModel::class.java)

                context?.let { _context ->
                    createMarkwon(_context)
                        .setMarkdown(mBinding.closingDescriptionText, getString(R.string.close_account_before_text))
                }

                context?.let { _context ->
                    createMarkwon(_context)
                        .setMarkdown(mBinding.howToCloseDescriptionText, getString(R.string.close_account_howto_description))
                }

                // EditText inside ScrollView solution
                mBinding.feedbackEditText.setOnTouchListener { v, event ->
                    if (mBinding.feedbackEditText.hasFocus()) {
                        // While the field has focus, the parent is asked not to intercept touch
                        // events, so drags scroll the field's text instead of the page. The masked
                        // action drops pointer-index bits, and a scroll action hands interception
                        // back to the parent and is consumed.
                        v.parent.requestDisallowInterceptTouchEvent(true)
                        if (event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_SCROLL) {
                            v.parent.requestDisallowInterceptTouchEvent(false)
                            return@setOnTouchListener true
                        }
                    }
                    // Returning false leaves the event to the EditText's own handling, such as
                    // placing the cursor.
                    false
                }

                mBinding.closeAccountButton.setOnClickListener {
                    viewModel?.updateFeedback(mBinding.feedbackEditText.text.toString())
                }
            }
        }
    }

    fun getBinding() : CloseAccountFragmentBinding =
        delegate.getBinding()

    fun initBinding(binding: CloseAccountFragmentBinding, lifecycleOwner: LifecycleOwner, className: String?): CloseAccountFragmentBinding =
        delegate.attachBinding(binding, lifecycleOwner, className)

    fun initBinding(binding: CloseAccountFragmentBinding, lifecycleOwner: LifecycleOwner, className: String?, onBound: ((CloseAccountFragmentBinding) -> Unit)? = null): View =
        delegate.bindView(binding, lifecycleOwner, className, onBound)

    fun requireBinding(onBound: ((CloseAccountFragmentBinding) -> Unit)? = null) : CloseAccountFragmentBinding? =
        delegate.withBinding(onBound)


}
