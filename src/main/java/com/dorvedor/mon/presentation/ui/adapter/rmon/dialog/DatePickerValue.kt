/*
 * Shows a date picker for a field stored as a formatted date string, and passes the picked date
 * back through the listener in the same format. onInput parses the current value, clamps it into
 * the optional min/max bounds, then builds and shows the dialog fragment. The fragment's date-set
 * callback reads the choice back from the stored fragment.
 */
package com.dorvedor.mon.presentation.ui.adapter.rmon.dialog

import androidx.appcompat.app.AppCompatActivity
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.common.text.DateTimeHelper
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.view.dialog.DatePickerDialogFragment
import java.text.DateFormat
import java.util.Date
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class DatePickerValue(
    private val simpleDateFormat: DateFormat,
    private val dialogStyle: Int,
    private val title: String,
    private val hideDay: Boolean,
    private val minDate: Date?,
    private val maxDate: Date?,
) : BaseModelView.DialogInputListener {

    private var datePickerDialog: DatePickerDialogFragment? = null
    override fun onInput(activity: AppCompatActivity, value: String?, listener: BaseModelView.ValueUpdateListener<String>?) {
        val baseActivity = activity as BaseActivity
        // Nothing is shown when isReadyToCommit is false.
        if (!baseActivity.isReadyToCommit) return

        val dateString = value ?: formatDate(Date())
        // Sets the shared formatter to the device zone before parsing; the callback's later
        // formatting uses the same setting.
        simpleDateFormat.timeZone = TimeZone.getDefault()

        // Values might be out of the min/max range, clamp them
        var baseDate: Date? = parseDate(dateString)
        var minDateAux: Date? = null
        var maxDateAux: Date? = null

        minDate?.let {
            minDateAux = DateTime(it)
                .withZoneRetainFields(DateTimeZone.forTimeZone(TimeZone.getDefault()))
                .toDate()
        }

        maxDate?.let {
            maxDateAux = DateTime(it)
                .withZoneRetainFields(DateTimeZone.forTimeZone(TimeZone.getDefault()))
                .toDate()
        }

        // Min is checked first and max second, so if both are set and min is after max, the date
        // ends at max.
        if (minDateAux != null && minDateAux?.after(baseDate) == true) baseDate = minDateAux
        if (maxDateAux != null && maxDateAux?.before(baseDate) == true) baseDate = maxDateAux

        baseDate?.apply {
            datePickerDialog = DatePickerDialogFragment.newInstance(
                dialogStyle,
                title,
                hideDay,
                this,
                minDateAux,
                maxDateAux,
            )!!.apply {
                // Reads the selection from the datePickerDialog field, which each onInput call
                // reassigns, and formats it with the shared formatter.
                setOnDateSetCallback { _ ->
                    listener?.onUpdateValue(formatDate(datePickerDialog!!.selectedDate.time))
                }
            }

            datePickerDialog?.show(baseActivity)
        }
    }

    fun formatDate(date: Date): String = simpleDateFormat.format(date)

    fun parseDate(date: String?) = if (date != null) DateTimeHelper.parseDateOrDefault(simpleDateFormat, date, Date()) else null
}
