/*
 * Shows a single-choice list dialog for a field and passes the chosen string from values back
 * through the listener. onInput finds the index of the current value to preselect, and the
 * callback maps the selected index back to its string.
 */
package com.dorvedor.mon.presentation.ui.adapter.rmon.dialog

import androidx.appcompat.app.AppCompatActivity
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory

class ListPicker(
    private val dialogStyle: Int,
    private val values: Array<String>,
    private val resTitleId: Int,
) : BaseModelView.DialogInputListener {

    private var dialog: ConfirmDialog? = null

    class ListPickerCallback(
        private val listener: BaseModelView.ValueUpdateListener<String>?,
        private val picker: ListPicker,
    ) : ConfirmDialog.OnDialogItemSelectedListener {
        override fun onItemSelected(itemIndex: Int) {
            listener?.let {
                // Negative indexes, such as -1 for no selection, send nothing to the listener.
                if (itemIndex > -1) {
                    picker.values[itemIndex]?.let { value -> it.onUpdateValue(value) }
                }
            }
        }
    }

    override fun onInput(
        activity: AppCompatActivity,
        value: String?,
        listener: BaseModelView.ValueUpdateListener<String>?,
    ) {
        val baseActivity = activity as BaseActivity
        if (!baseActivity.isReadyToCommit) return

        if (values.isEmpty()) return
        // A null value preselects the first item; a value not in the array yields -1.
        val selectedValue = indexOfValue(value ?: values[0])
        val callback = ListPickerCallback(listener, this)
        dialog = DialogFactory.createItemPickerDialog(
            dialogStyle,
            baseActivity.getString(resTitleId),
            selectedValue,
            values,
            callback,
        )?.also {
            it.show(baseActivity)
        }
    }

    /**
     * A linear scan that returns the first match, so with duplicate strings the earliest index
     * wins; returns -1 when the value is absent.
     */
    fun indexOfValue(value: String?): Int {
        values.forEachIndexed { index, s ->
            if (s == value) return index
        }
        return -1
    }
}
