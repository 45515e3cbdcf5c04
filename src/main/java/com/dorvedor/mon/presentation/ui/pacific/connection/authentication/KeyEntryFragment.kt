/*
 * Collects a pairing key one digit at a time from an on-screen keypad into four single-digit
 * fields and sends it through the activity-scoped authentication view model. currentIndex marks
 * the field that receives the next digit; filling the last one sends the concatenated key with
 * this fragment as the callback. onResponse clears the fields on failure, counts rejected
 * attempts, and moves the view model to an error state after the third rejection or on a timeout.
 * onAttach must set viewModel and onCreateView must fill keyInputs before onResume and the key
 * listeners use them.
 */
package com.dorvedor.mon.presentation.ui.pacific.connection.authentication

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.bluetooth.arch.request.AccessoryResponse
import com.dorvedor.devices.rad.shared.ipc.ResponseError
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.databinding.AuthenticationBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import com.dorvedor.myair.canada.R

class KeyEntryFragment : Fragment(), ResponseCallback<AccessoryResponse> {
    private var viewModel: AuthenticationViewModel? = null
    /**
     * Index into keyInputs of the field that receives the next digit, from 0 to 3.
     */
    private var currentIndex = 0
    /**
     * Counts rejected keys for the life of this fragment; it is never reset here.
     */
    private var failedAttempts = 0
    /**
     * Empty until onCreateView fills it, so onResume and clearInputs depend on the view having
     * been created.
     */
    private var keyInputs: Array<EditText> = emptyArray()
    private val bindingDelegate = ViewBindingPropertyDelegate<AuthenticationBinding>()

    fun initBinding(
        binding: AuthenticationBinding,
        lifecycleOwner: LifecycleOwner,
        bindingTag: String?,
        block: AuthenticationBinding.() -> Unit,
    ): View = bindingDelegate.bindView(binding, lifecycleOwner, bindingTag, block)

    fun requireBinding(block: AuthenticationBinding.() -> Unit): AuthenticationBinding =
        bindingDelegate.withBinding(block)

    fun findBinding(): AuthenticationBinding? = bindingDelegate.getBinding()

    companion object {
        fun create() = KeyEntryFragment()
    }

    /**
     * The message depends on the count: the second failure shows the one-input-left text, any
     * other count shows the plain invalid-key text.
     */
    private data class InvalidKeyAction(
        private val attempts: Int,
    ) : (AuthenticationBinding) -> Unit {
        override fun invoke(binding: AuthenticationBinding) {
            binding.manualInputErrorTextWarning.setText(
                if (attempts == 2) {
                    R.string.invalid_key_one_input_left
                } else {
                    R.string.invalid_key
                },
            )
            ViewUtils.setVisibleOrInvisible(binding.manualInputErrorTextWarning, visible = true)
        }
    }

    /**
     * Run right after a key is sent, it hides any earlier error and shows the input layer that
     * clearInputs hides.
     */
    private data object ClearErrorAction : (AuthenticationBinding) -> Unit {
        override fun invoke(binding: AuthenticationBinding) {
            ViewUtils.setVisibleOrInvisible(binding.manualInputErrorTextWarning, visible = false)
            binding.manualInputLayer.visibility = View.VISIBLE
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when no activity is attached, in which case key sends and state changes are
        // skipped.
        viewModel = activity?.let { ViewModels.getViewModel(it, AuthenticationViewModel::class.java) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return initBinding(AuthenticationBinding.inflate(inflater), this, KeyEntryFragment::class.simpleName) {
            val keyboardLayout = keyboardLayout
            keyInputs = arrayOf(
                manualInputEditText1,
                manualInputEditText2,
                manualInputEditText3,
                manualInputEditText4,
            )

            // The array position equals the digit, so keyboard0 sits at 0 and keyboard9 at 9.
            val keyViews = arrayOf(
                keyboardLayout.keyboard0,
                keyboardLayout.keyboard1,
                keyboardLayout.keyboard2,
                keyboardLayout.keyboard3,
                keyboardLayout.keyboard4,
                keyboardLayout.keyboard5,
                keyboardLayout.keyboard6,
                keyboardLayout.keyboard7,
                keyboardLayout.keyboard8,
                keyboardLayout.keyboard9,
            )

            for (i in keyViews.indices) {
                keyViews[i].setOnClickListener { view ->
                    val digit = i
                    if (currentIndex == keyInputs.size) {
                        clearInputs()
                    }
                    keyInputs[currentIndex].setText(digit.toString())
                    // For example, pressing 1, 2, 3 moves currentIndex from 0 to 3, and pressing 4
                    // then sends "1234" while currentIndex stays 3.
                    if (currentIndex < keyInputs.size - 1) {
                        currentIndex++
                        keyInputs[currentIndex].requestFocus()
                        keyInputs[currentIndex].isCursorVisible = true
                    } else {
                        keyInputs[currentIndex].clearFocus()
                        keyInputs[currentIndex].isCursorVisible = false
                        // The result comes back through onResponse on this fragment.
                        viewModel?.sendPairKey(getEnteredKey(), this@KeyEntryFragment)
                        requireBinding(ClearErrorAction)
                    }
                }
            }

            // Clears the current field and, unless at the first, also clears the previous one and
            // moves back to it; with all four filled and currentIndex at 3, one press clears
            // fields 3 and 2.
            keyboardLayout.keyboardBackspace.setOnClickListener {
                keyInputs[currentIndex].setText("")
                if (currentIndex != 0) {
                    currentIndex--
                    keyInputs[currentIndex].setText("")
                    keyInputs[currentIndex].requestFocus()
                    keyInputs[currentIndex].isCursorVisible = true
                }
            }

            // The blue tint is applied only when the view model can supply a context.
            viewModel?.getContextOrReport(this@KeyEntryFragment)?.let { ctx ->
                for (editText in keyInputs) {
                    ViewUtils.tintBackground(editText, ContextCompat.getColor(ctx, R.color.blue))
                }
            }
        }
    }

    private fun showError(attempts: Int, errorCode: Int) {
        requireBinding(InvalidKeyAction(attempts))
        // This error code also opens an error dialog on top of the inline message.
        if (errorCode == -32602) {
            DialogFactory.createErrorDialog(
                getString(
                    R.string.dialog_invalid_params_error,
                ),
            ).show(activity as BaseActivity)
        }
    }

    override fun onResponse(response: RMONResponse<AccessoryResponse>) {
        // Any failed response resets the fields and currentIndex to 0, so the next digit starts a
        // new key.
        if (!response.isSuccessful) {
            clearInputs()
        }

        // Rejected key or invalid parameters: count the attempt and give up after three
        if (response.errorCode == -11005
            || response.errorCode == -32602
        ) {
            AppFileLog.log(AppFileLog.LogType.UserAction, "Authentication process error")
            failedAttempts++
            showError(failedAttempts, response.errorCode)
            // Equality means the error state is set and logged once, on the third rejection; later
            // rejections only show the message.
            if (failedAttempts == 3) {
                viewModel?.setStateWithError(
                    AuthenticationViewModel.State.ERROR,
                    AuthenticationViewModel.Error.AUTHENTICATION_ERROR,
                )
                RMONApplication.logAnalyticsError(DebugErrors.BLUETOOTH_ERROR_28, response.errorMessage)
            }
        } else if (response.errorCode == ResponseError.TIMEOUT.code) {
            viewModel?.setStateWithError(
                AuthenticationViewModel.State.ERROR,
                AuthenticationViewModel.Error.BLUETOOTH_DISCONNECTED,
            )
            RMONApplication.logAnalyticsError(DebugErrors.BLUETOOTH_ERROR_17, response.errorMessage)
        }
    }

    override fun onResume() {
        super.onResume()
        val input = keyInputs[0]
        // An empty first field means no key is in progress, so focus, index and layer visibility
        // are reset.
        if (input.text.isEmpty()) {
            clearInputs()
        }
    }

    /**
     * Joins the fields in order; each holds one digit from the keypad, giving a four-character key
     * when all are filled.
     */
    private fun getEnteredKey(): String {
        val stringBuilder = StringBuilder()
        for (editText in keyInputs) {
            stringBuilder.append(editText.text.toString())
        }
        return stringBuilder.toString()
    }

    private fun clearInputs() {
        for (editText in keyInputs) {
            editText.setText("")
        }
        keyInputs[0].requestFocus()
        keyInputs[0].isCursorVisible = true
        currentIndex = 0
        // findBinding may return null, so the layer is hidden only while a binding exists.
        findBinding()?.manualInputLayer?.visibility = View.INVISIBLE
    }
}
