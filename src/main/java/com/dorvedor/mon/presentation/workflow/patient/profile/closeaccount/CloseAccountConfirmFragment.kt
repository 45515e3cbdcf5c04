/*
 * Shows the password prompt that confirms closing the account. The confirm button passes the typed
 * password to the shared CloseAccountViewModel's requestCloseAccount. The fragment observes that
 * view model's progressViewState: an INCORRECT_PASSWORD response clears the field, reopens the
 * keyboard and shows the inline error, and any other response hides it. onResume focuses the field
 * and shows the keyboard. onPause clears the typed password and hides the keyboard.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.closeaccount

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.data.net.appsync.api.ResponseError
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.databinding.CloseAccountConfirmFragmentBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate

class CloseAccountConfirmFragment : Fragment() {
    private val bindingDelegate = ViewBindingPropertyDelegate<CloseAccountConfirmFragmentBinding>()
    val binding: CloseAccountConfirmFragmentBinding?
        get() = bindingDelegate.getBinding()

    private var viewModel: CloseAccountViewModel? = null

    fun initBinding(
        binding: CloseAccountConfirmFragmentBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        onBind: (CloseAccountConfirmFragmentBinding.() -> Unit)?
    ): View? = bindingDelegate.bindView(binding, lifecycleOwner, className, onBind)

    fun initBinding(
        binding: CloseAccountConfirmFragmentBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?
    ): CloseAccountConfirmFragmentBinding = bindingDelegate.attachBinding(binding, lifecycleOwner, className)

    fun requireBinding(onBind: (CloseAccountConfirmFragmentBinding.() -> Unit)?): CloseAccountConfirmFragmentBinding? =
        bindingDelegate.withBinding(onBind)

    /**
     * Uses the password field's window token, so the keyboard is hidden for that window.
     */
    private fun hideKeyboard() {
        val inputMethodManager: InputMethodManager =
            activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(binding?.passwordEditText?.windowToken, 0)
    }

    /**
     * The keyboard is toggled rather than tied to a view, so it opens even before the field has a
     * window token.
     */
    private fun showKeyboard() {
        val imm: InputMethodManager =
            activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding: CloseAccountConfirmFragmentBinding =
            CloseAccountConfirmFragmentBinding.inflate(inflater)
        // The trailing block runs with the new binding as receiver, so its view names refer to
        // that binding's views.
        return initBinding(
            binding,
            this@CloseAccountConfirmFragment,
            CloseAccountConfirmFragment::class.simpleName
        ) {
            // INVISIBLE, not GONE, keeps the message's space reserved, so the layout does not
            // shift when it appears.
            invalidPasswordText.visibility = View.INVISIBLE

            // The text is read at click time. If the view model was not obtained, the click only
            // hides the keyboard.
            confirmButton.setOnClickListener { view: View? ->
                viewModel?.requestCloseAccount(passwordEditText.text.toString())
                hideKeyboard()
            }

            // The view model is requested with the hosting activity as owner, the same owner
            // CloseAccountActivity uses, so both react to one progress state.
            val a: FragmentActivity? = activity
            if (a != null) {
                viewModel = ViewModels.getViewModel(
                    a,
                    CloseAccountViewModel::class.java
                )
                // Observing with viewLifecycleOwner stops delivery when this fragment's view is
                // destroyed, for example while it sits on the back stack.
                viewModel?.progressViewState?.observe(viewLifecycleOwner) { progressViewState ->
                    progressViewState ?: return@observe
                    val response: RMONResponse<GenericServerResponse>? =
                        progressViewState.response
                    if (response != null) {
                        // A rejected password empties the field and reopens the keyboard so the
                        // user can retype at once.
                        if (ResponseError.resolve(response.errorCode, response.stringErrorCode) == ResponseError.INCORRECT_PASSWORD) {
                            // Invalid password
                            passwordEditText.setText("")
                            showKeyboard()
                            invalidPasswordText.visibility = View.VISIBLE
                        } else {
                            // Any other response, including a success, hides the message.
                            // Responses without a payload leave it as it was.
                            invalidPasswordText.visibility = View.INVISIBLE
                        }
                    }
                }
            }
        }
    }

    override fun onPause() {
        // The typed password is cleared whenever the fragment pauses, so it is not kept on screen
        // while the fragment is not active.
        binding?.passwordEditText?.setText("")
        hideKeyboard()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Focus is requested first so the keyboard opens onto the password field.
        binding?.passwordEditText?.requestFocus()
        showKeyboard()
    }

    companion object {
        /**
         * The fragment is given an empty arguments bundle.
         */
        fun newInstance(): CloseAccountConfirmFragment {
            val fragment = CloseAccountConfirmFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
