/*
 * Builds a configurable alert dialog from the fragment arguments. onCreateDialog reads the title,
 * messages, icon, progress flag, button labels, single-choice items and digit picker values from
 * the arguments and hands them to ThemedAlertDialog.Builder. Listeners are not stored in the
 * arguments; they come from setters that must run before the dialog is created. A positive click
 * reports selectedItem to itemSelectedListener and then calls positiveListener. Showing and
 * dismissing are posted to the UI thread and only happen while the activity reports
 * isReadyToCommit.
 */
package com.dorvedor.mon.presentation.ui.view.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.Committable
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.view.tools.DigitPickerValues

open class ConfirmDialog : DialogFragment() {
    /**
     * The no-op default works as a marker. onAttach replaces it only while it is still the
     * default, and onDetach restores it so the listener does not keep a reference to the detached
     * activity.
     */
    private var dismissListener: DialogInterface.OnDismissListener = DEFAULT_DIMISS_LISTENER

    /**
     * This flag is applied to the built dialog at the end of onCreateDialog, overriding whatever
     * the builder set.
     */
    private var cancelableFlag: Boolean = false
    var isRecoverable: Boolean = false

    /**
     * Returns null when no arguments are set. onCreateDialog reads the same key as a CharSequence
     * instead.
     */
    val message2: String?
        get() {
            if (arguments == null) {
                return null
            }
            return requireArguments().getString("com.dorvedor.mon.ui.fragment.dialog.msg2")
        }

    /**
     * requireArguments throws if the fragment has no arguments, so only read this after arguments
     * are set.
     */
    val isToastType: Boolean
        get() {
            return requireArguments().getBoolean("com.dorvedor.mon.ui.fragment.dialog.toast_type", false)
        }

    private var itemSelectedListener: OnDialogItemSelectedListener? = null

    private var positiveListener: AlertDialogClickListener? = null

    private var negativeListener: AlertDialogClickListener? = null

    /**
     * Starts from the item_selected argument, changes on every list or picker click, and is read
     * when the positive button is clicked.
     */
    private var selectedItem = 0

    init {
        AppLog.debug("com.dorvedor.mon.pair", ConfirmDialog::class.java.simpleName + " newInstance")
    }

    /**
     * Adapts the platform click callback to a no-argument onClick, ignoring which dialog and
     * button fired it.
     */
    abstract class AlertDialogClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            onClick()
        }

        abstract fun onClick()
    }

    /**
     * Sets both the local flag and DialogFragment.isCancelable, and returns this so calls can be
     * chained.
     */
    fun withCancelable(flag: Boolean): ConfirmDialog {
        cancelableFlag = flag
        isCancelable = cancelableFlag
        return this
    }

    fun withDismissListener(listener: DialogInterface.OnDismissListener): ConfirmDialog {
        dismissListener = listener
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val theme = requireArguments().getInt("com.dorvedor.mon.ui.fragment.dialog.theme", 0)
        val title = requireArguments().getString("com.dorvedor.mon.ui.fragment.dialog.title")
        val message1 = requireArguments().getString("com.dorvedor.mon.ui.fragment.dialog.msg1")
        val image = requireArguments().getInt("com.dorvedor.mon.ui.fragment.dialog.image", 0)
        val indeterminate = requireArguments().getBoolean("com.dorvedor.mon.ui.fragment.dialog.progress_bar", false)
        val message2 = requireArguments().getCharSequence("com.dorvedor.mon.ui.fragment.dialog.msg2")
        requireArguments().getInt("com.dorvedor.mon.ui.fragment.dialog.msg2_gravity")
        val buttonPositive = requireArguments().getString("com.dorvedor.mon.ui.fragment.dialog.button_positive")
        val buttonNegative = requireArguments().getString("com.dorvedor.mon.ui.fragment.dialog.button_negative")
        val items = requireArguments().getCharSequenceArray("com.dorvedor.mon.ui.fragment.dialog.items")
        val digitPickerValues = requireArguments().getSerializable("com.dorvedor.mon.ui.fragment.dialog.picker_values") as DigitPickerValues?
        selectedItem = requireArguments().getInt("com.dorvedor.mon.ui.fragment.dialog.item_selected", 0)

        val checkedItem = selectedItem

        // The theme argument (default 0) is passed as the controller style. The translucent
        // no-title style is passed as the window theme.
        val builder = ThemedAlertDialog.Builder(requireActivity(), theme, android.R.style.Theme_Translucent_NoTitleBar)

        if (title != null) {
            builder.setTitle(title)
        }
        if (message1 != null) {
            builder.setMessage(message1)
        }
        if (image != 0) {
            builder.setIconId(image)
        }
        builder.setIndeterminate(indeterminate)

        if (message2 != null) {
            val msg = message2.toString()
            // The whole text must contain an opening tag followed later by a closing tag. For
            // example, "<b>Hi</b>" matches, but "a < b" does not.
            val hasHtml = msg.matches(".*\\<[^>]+>.*\\<\\/[^>]+>.*".toRegex())
            if (hasHtml) {
                // Text detected as HTML is aligned top-left and then parsed into styled text.
                builder.setMessageGravity(Gravity.TOP or Gravity.LEFT)
            }
            var msgFormatted: CharSequence = message2
            if (hasHtml) {
                msgFormatted = Html.fromHtml(msg)
            }
            builder.setSecondaryMessage(msgFormatted)
        }
        if (buttonPositive != null) {
            // The positive listener is not passed to the builder. The click goes through
            // itemSelectionListenerClick, which calls positiveListener after the item listener.
            builder.setPositiveButton(buttonPositive) { _, _ -> itemSelectionListenerClick() }
        }
        if (buttonNegative != null) {
            // negativeListener is read here, so setOnNegative must be called before the dialog is
            // created.
            builder.setNegativeButton(buttonNegative, negativeListener)
        }
        // Items are shown only when an item listener is set; without one the list argument is
        // ignored.
        if (items != null && itemSelectedListener != null) {
            builder.setSingleChoiceItems(items, checkedItem) { _, which -> selectedItem = which }
        }

        if (digitPickerValues != null && itemSelectedListener != null) {
            builder.setDigitPicker(digitPickerValues) { _, which -> selectedItem = which }
        }

        val dialog = builder.create()
        dialog.setCancelable(cancelableFlag)
        return dialog
    }

    fun setItemListenerClick(listener: OnDialogItemSelectedListener?) {
        itemSelectedListener = listener
    }

    fun setOnPositive(listener: AlertDialogClickListener?) {
        positiveListener = listener
    }

    fun setOnNegative(listener: AlertDialogClickListener?) {
        negativeListener = listener
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Runs pending transactions so a dialog with the same tag that was added earlier can be
        // found. That dialog is dismissed, pending work is run again, and the new dialog is added
        // to the back stack.
        manager.executePendingTransactions()
        val fragment = manager.findFragmentByTag(tag)
        val ft = manager.beginTransaction()
        if (fragment != null) {
            (fragment as DialogFragment).dismiss()
        }
        manager.executePendingTransactions()
        ft.addToBackStack(null)
        super.show(ft, tag)
    }

    /**
     * Returns immediately. The actual show runs later on the UI thread and is skipped if the
     * activity is not ready to commit. An activity that is not Committable never shows the dialog;
     * the failure is only logged.
     */
    fun show(activity: AppCompatActivity, tag: String? = "com.dorvedor.mon.ui.fragment.dialog.tag"): ConfirmDialog {
        if (activity is Committable) {
            activity.runOnUiThread {
                if (activity.isReadyToCommit) {
                    val fragmentManager = activity.supportFragmentManager
                    show(fragmentManager, tag)
                }
            }
        } else {
            val message =
                "Activity not a MyAirActivityLifecycleStateProvider when showing dialog fragment: ${activity.javaClass.simpleName}"
            FileUtils.logMessage(condition = false, message = message)
            AppLog.error(
                "com.dorvedor.mon.ui",
                message,
                null,
                RMONApplication.requireFactory().modelController
            )
        }
        return this
    }

    /**
     * Adopts the host activity as the dismiss listener only when no listener was set through
     * withDismissListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is DialogInterface.OnDismissListener &&
            dismissListener == DEFAULT_DIMISS_LISTENER) {
            dismissListener = context
        }
    }

    override fun onDetach() {
        dismissListener = DEFAULT_DIMISS_LISTENER
        super.onDetach()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener.onDismiss(dialog)
    }

    /**
     * The item listener receives the current selectedItem before positiveListener runs.
     */
    private fun itemSelectionListenerClick() {
        if (itemSelectedListener != null) {
            itemSelectedListener!!.onItemSelected(selectedItem)
        }
        if (positiveListener != null) {
            positiveListener!!.onClick()
        }
    }

    interface OnDialogItemSelectedListener {
        fun onItemSelected(which: Int)
    }

    /**
     * Does nothing when the fragment is detached. The host must be a BaseActivity because of the
     * cast. The real dismiss is skipped if the activity is not ready to commit.
     */
    override fun dismiss() {
        if (activity == null) {
            return
        }

        requireActivity().runOnUiThread {
            if (activity != null && (activity as BaseActivity).isReadyToCommit) {
                dismissInternal()
            }
        }
    }

    private fun dismissInternal() {
        super.dismiss()
    }

    companion object {
        private val DEFAULT_DIMISS_LISTENER: DialogInterface.OnDismissListener = DialogInterface.OnDismissListener { _ -> }

        /**
         * Returns true only when the manager holds no fragment with this tag.
         */
        fun isNotShowing(fragmentManager: FragmentManager, tag: String?): Boolean {
            return fragmentManager.findFragmentByTag(tag) == null
        }
    }
}
