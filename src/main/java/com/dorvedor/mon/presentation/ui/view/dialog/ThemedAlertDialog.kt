/*
 * A dialog that delegates its layout, content and key handling to an AlertController. Builder
 * collects settings into an AlertController.Builder, and create() applies them onto a new dialog's
 * controller. Both the constructor and the builder pass the theme through resolveThemeResId. That
 * function swaps in the context theme's alertDialogTheme for values that are not resource ids. The
 * style argument goes unchanged to the AlertController.
 */
package com.dorvedor.mon.presentation.ui.view.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatDialog
import com.dorvedor.myair.canada.R
import com.dorvedor.mon.presentation.ui.view.tools.DigitPickerValues

class ThemedAlertDialog(context: Context, @StyleRes style: Int, @StyleRes themeResId: Int) : AppCompatDialog(context, resolveThemeResId(context, themeResId)) {
    /**
     * Built during construction, using the window that the AppCompatDialog constructor has already
     * set up.
     */
    val alert: AlertController = AlertController(getContext(), style, this, window)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The controller fills in the dialog content only after the base onCreate has run.
        alert.show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The controller gets each key event first; the dialog's default handling runs only if the
        // controller does not consume it.
        return if (alert.onKeyDown(keyCode, event)) true else super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return if (alert.onKeyUp(keyCode, event)) true else super.onKeyUp(keyCode, event)
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        // Updates both the window title and the controller's title view.
        alert.setTitle(title)
    }

    class Builder(context: Context, private val style: Int, private val theme: Int) {
        /**
         * Wraps the caller's context in the resolved dialog theme. create() reuses this context,
         * so the theme is resolved again with the same value.
         */
        private val builder: AlertController.Builder = AlertController.Builder(ContextThemeWrapper(context, ThemedAlertDialog.resolveThemeResId(context, theme)))

        fun setTitle(title: CharSequence?): Builder {
            builder.title = title
            return this
        }

        fun setIndeterminate(useProgress: Boolean): Builder {
            builder.indeterminate = useProgress
            return this
        }

        fun setMessage(message: CharSequence?): Builder {
            builder.message = message
            return this
        }

        fun setSecondaryMessage(secondaryMessage: CharSequence?): Builder {
            builder.secondaryMessage = secondaryMessage
            return this
        }

        fun setMessageGravity(gravity: Int): Builder {
            builder.messageGravity = gravity
            return this
        }

        fun setIconId(@DrawableRes iconId: Int): Builder {
            builder.iconId = iconId
            return this
        }

        /**
         * Shares itemClickListener with setSingleChoiceItems, so whichever of the two is called
         * last supplies the listener.
         */
        fun setDigitPicker(values: DigitPickerValues?, listener: DialogInterface.OnClickListener?): Builder {
            builder.digitPicker = values
            builder.itemClickListener = listener
            return this
        }

        fun setPositiveButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): Builder {
            builder.positiveButtonText = text
            builder.positiveButtonClickListener = listener
            return this
        }

        fun setNegativeButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): Builder {
            builder.negativeButtonText = text
            builder.negativeButtonClickListener = listener
            return this
        }

        fun setSingleChoiceItems(items: Array<CharSequence>, checkedItem: Int, listener: DialogInterface.OnClickListener?): Builder {
            builder.items = items
            builder.itemClickListener = listener
            builder.checkedItem = checkedItem
            builder.singleChoice = true
            return this
        }

        fun create(): ThemedAlertDialog {
            val dialog = ThemedAlertDialog(builder.context, style, theme)
            builder.apply(dialog.alert)
            dialog.setCancelable(builder.cancelable)
            // Touch-outside cancelling is turned on only for a cancelable dialog. Otherwise the
            // dialog keeps its default.
            if (builder.cancelable) {
                dialog.setCanceledOnTouchOutside(true)
            }
            dialog.setOnCancelListener(builder.cancelListener)
            dialog.setOnDismissListener(builder.dismissListener)
            // A key listener is attached only if one was set.
            builder.keyListener?.let {
                dialog.setOnKeyListener(it)
            }
            // Assumes the dialog has a window and replaces its enter and exit animations.
            dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
            return dialog
        }
    }

    companion object {
        fun resolveThemeResId(context: Context, resId: Int): Int {
            var themeResId = resId
            // Values below 0x01000000 are not resource ids; use the theme's alert dialog theme instead
            if (resId < 0x01000000) {
                val outValue = TypedValue()
                context.theme.resolveAttribute(R.attr.alertDialogTheme, outValue, true)
                themeResId = outValue.resourceId
            }
            return themeResId
        }
    }
}
