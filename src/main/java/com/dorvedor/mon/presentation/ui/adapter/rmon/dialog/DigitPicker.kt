/*
 * Shows a numeric picker for a field and passes the chosen number back through the listener as a
 * one-decimal string. onInput seeds the shared DigitPickerValues with the field's current number,
 * then builds the dialog. The callback later reads selectedValue from that same object, so the
 * dialog and the callback communicate only through it.
 */
package com.dorvedor.mon.presentation.ui.adapter.rmon.dialog

import androidx.appcompat.app.AppCompatActivity
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.mon.presentation.ui.view.tools.DigitPickerValues
import java.text.NumberFormat
import java.util.Locale

class DigitPicker(
    private val dialogStyle: Int,
    private val titleTextResolver: TextResolver,
    private val digitPickerValues: DigitPickerValues,
) : BaseModelView.DialogInputListener {
    private var dialog: ConfirmDialog? = null

    class DigitPickerCallback(
        private val listener: BaseModelView.ValueUpdateListener<String>?,
        private val picker: DigitPicker,
    ) : ConfirmDialog.OnDialogItemSelectedListener {
        /**
         * itemIndex is ignored; the value comes from digitPickerValues and is formatted in the
         * default locale, so 12.34 becomes "12.3", or "12,3" where comma is the decimal separator.
         */
        override fun onItemSelected(itemIndex: Int) {
            listener?.onUpdateValue(
                String.format(
                    Locale.getDefault(),
                    "%.1f",
                    picker.digitPickerValues.selectedValue,
                ),
            )
        }
    }

    override fun onInput(
        activity: AppCompatActivity,
        value: String?,
        listener: BaseModelView.ValueUpdateListener<String>?,
    ) {
        val baseActivity = activity as BaseActivity
        if (!baseActivity.isReadyToCommit) return

        try {
            value?.let {
                // Empty or null input leaves selectedValue as it was, so the picker opens on its
                // previous value.
                if (it.isEmpty()) {
                    return@let
                }
                // Parsing stops at the first unparsable character, so "12abc" gives 12. Input with
                // no leading number throws ParseException, which is logged below and keeps the old
                // selectedValue.
                NumberFormat.getInstance(Locale.getDefault()).parse(it)?.toDouble()?.let { parsedValue ->
                    digitPickerValues.selectedValue = parsedValue
                }
            }
        } catch (ex: Exception) {
            AppFileLog.log(AppFileLog.LogType.Dialog, "Digit picker exception for selected value \"$value\": ${ex.message}")
        }

        val callback = DigitPickerCallback(listener, this)
        val dialogFragment = DialogFactory.createDigitPickerDialog(dialogStyle, titleTextResolver.resolve(), digitPickerValues, callback)
        this.dialog = dialogFragment
        dialogFragment!!.show(baseActivity)
    }
}
