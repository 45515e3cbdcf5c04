/*
 * Shows a full-screen, title-less dialog with a description and one button. The button only
 * dismisses it, and the caller's positive listener is run from onDismiss. Since isCancelable is
 * true, the listener also fires when the user closes the dialog by back press. onCreateView hands
 * the inflated binding to a ViewBindingPropertyDelegate, and onDismiss reads it back through
 * requireBinding. That gives the listener a button to pass as the clicked View.
 */
package com.dorvedor.mon.presentation.ui.pacific.connection.setup

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.databinding.BluetoothSplashBinding
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.myair.canada.R

class BluetoothSplashDialog : DialogFragment() {

    private val bindingDelegate = ViewBindingPropertyDelegate<BluetoothSplashBinding>()
    /**
     * Set by the caller before showing; null means dismissal does nothing extra. As a plain field
     * it is not saved in the Bundle, so a recreated fragment starts with null.
     */
    private var positiveButtonListener: View.OnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style is in place before onCreateDialog builds the dialog.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The window can be null, so the enter animation is only applied when one exists.
        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationIn
        return dialog
    }

    fun initBinding(
        binding: BluetoothSplashBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        onBound: (BluetoothSplashBinding.() -> Unit)?
    ): View = bindingDelegate.bindView(binding, lifecycleOwner, className, onBound)

    fun requireBinding(block: (BluetoothSplashBinding.() -> Unit)?): BluetoothSplashBinding =
        bindingDelegate.withBinding(block)

    fun setOnPositiveButtonListener(onPositiveButtonListener: View.OnClickListener) {
        positiveButtonListener = onPositiveButtonListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = BluetoothSplashBinding.inflate(inflater)
        // The block runs with the binding as its receiver, so description and button refer to the
        // inflated views.
        return initBinding(binding, this, BluetoothSplashDialog::class.simpleName) {
            description.text =
                RMONApplication.getString(R.string.bluetooth_splash_description)
            button.setOnClickListener {
                // Dismissing is all the button does here; the positive listener runs from
                // onDismiss instead.
                dismiss()
            }
            isCancelable = true
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        requireBinding {
            // The stored button is passed as the clicked View even when dismissal came from
            // cancelling rather than a tap.
            positiveButtonListener?.onClick(button)
        }
    }

    companion object {
        fun newInstance(): BluetoothSplashDialog {
            return BluetoothSplashDialog()
        }
    }
}
