/*
 * Shows a platform DatePickerDialog seeded from the arguments written by newInstance, and reports
 * the chosen date. onCreateDialog replaces ConfirmDialog's dialog entirely, so only
 * ConfirmDialog's show, dismiss and dismiss-listener handling carry over. A chosen date is written
 * into calendar and passed to onDateSetCallback. It then goes to the target fragment, or otherwise
 * to the activity, if either implements OnDateSelectedListener. The cancelPressed flag set in
 * onCancel makes the next onDismiss call dismiss() instead of notifying the dismiss listener.
 */
package com.dorvedor.mon.presentation.ui.view.dialog

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import com.dorvedor.myair.canada.R
import com.dorvedor.mon.common.log.AppLog
import java.util.Calendar
import java.util.Date

class DatePickerDialogFragment : ConfirmDialog(), DatePickerDialog.OnDateSetListener {

    /**
     * Holds the start date until a date is picked, then the picked date.
     */
    val calendar: Calendar = Calendar.getInstance()

    private var cancelPressed: Boolean = false

    /**
     * Called with the chosen date before the target fragment or activity is told (DatePickerValue).
     */
    private var onDateSetCallback: ((Date) -> Unit)? = null

    /**
     * Returns the same Calendar instance, not a copy, so any change a caller makes alters this
     * fragment's state.
     */
    val selectedDate: Calendar
        get() = calendar

    fun setOnDateSetCallback(callback: (Date) -> Unit) {
        onDateSetCallback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val hideDay: Boolean
        var showTitle: String? = null
        val currentStartDate: Long = requireArguments().getLong("com.dorvedor.mon.start_date")
        // Long.MAX_VALUE means there is no bound. newInstance only writes the min and max keys
        // when the corresponding date is non-null.
        val minDate: Long = requireArguments().getLong("com.dorvedor.mon.min_date", java.lang.Long.MAX_VALUE)
        val maxDate: Long = requireArguments().getLong("com.dorvedor.mon.max_date", java.lang.Long.MAX_VALUE)
        // 3 is AlertDialog.THEME_HOLO_LIGHT
        val style: Int = requireArguments().getInt("com.dorvedor.mon.style", 3)
        hideDay = requireArguments().getBoolean("com.dorvedor.mon.hide_day", false)

        showTitle = requireArguments().getString("com.dorvedor.mon.title", null)

        calendar.time = Date(currentStartDate)
        // Calendar.MONTH is zero-based, and DatePickerDialog takes the same zero-based month, so
        // the value is passed through unchanged.
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH]
        val day = calendar[Calendar.DAY_OF_MONTH]

        val datePickerDialog = DatePickerDialog(requireActivity(), style, this, year, month, day)

        if (minDate != java.lang.Long.MAX_VALUE) {
            datePickerDialog.datePicker.minDate = minDate
        }
        if (maxDate != java.lang.Long.MAX_VALUE) {
            datePickerDialog.datePicker.maxDate = maxDate
        }
        if (hideDay) {
            // Hide the day selection
            findDayView(datePickerDialog)?.let {
                it.visibility = View.GONE
            }
        }

        // A missing title is replaced with a string resource, so setTitle always receives a
        // non-null value.
        if (showTitle == null) {
            showTitle = getString(R.string.empty_string)
        }

        datePickerDialog.setTitle(showTitle)
        return datePickerDialog
    }

    fun findDayView(datePickerDialog: DatePickerDialog): View? {
        // getIdentifier returns 0 when the platform has no such id. Whenever no day view is found,
        // hiding is skipped and the day column stays visible.
        val dayId = Resources.getSystem().getIdentifier("day", "id", "android")
        return datePickerDialog.datePicker.findViewById(dayId)
    }

    override fun onCancel(dialog: DialogInterface) {
        cancelPressed = true
        super.onCancel(dialog)
    }

    // pass the date selected back to the calling fragment
    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // Only the date fields are overwritten; the time of day from the start date is kept.
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = monthOfYear
        calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
        onDateSetCallback?.invoke(calendar.time)

        val target = targetFragment
        val activity = activity
        // The target fragment takes priority over the activity. targetRequestCode is passed as the
        // first argument so the receiver can tell requests apart.
        if (target is OnDateSelectedListener) {
            (target as OnDateSelectedListener).onDateSelected(targetRequestCode, calendar.time)
        } else if (activity is OnDateSelectedListener) {
            (activity as OnDateSelectedListener).onDateSelected(targetRequestCode, calendar.time)
        } else {
            AppLog.debug("com.dorvedor.mon.ui", "Current activity or fragment should implement MonthDayYearPickerDialogListener")
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // after a cancel the dialog is dismissed through dismiss()
        if (cancelPressed) {
            dismiss()
            // Reset so that a later dismissal without a cancel goes through the normal listener
            // path again.
            cancelPressed = false
        } else {
            super.onDismiss(dialog)
        }
    }

    interface OnDateSelectedListener {
        fun onDateSelected(target: Int, date: Date)

    }

    companion object {

        /**
         * A null style, minimum or maximum leaves its key absent, so onCreateDialog falls back to
         * style 3 or no bound. A null title is stored and later replaced with a resource string.
         */
        fun newInstance(dialogStyle: Int?, title: String?, hideDay: Boolean, startDate: Date, minDate: Date?, maxDate: Date?): DatePickerDialogFragment {
            val dlgFragment = DatePickerDialogFragment()

            val args = Bundle()

            args.putBoolean("com.dorvedor.mon.hide_day", hideDay)
            args.putLong("com.dorvedor.mon.start_date", startDate.time)
            args.putString("com.dorvedor.mon.title", title)

            if (dialogStyle != null) {
                args.putInt("com.dorvedor.mon.style", dialogStyle)
            }

            if (minDate != null) {
                args.putLong("com.dorvedor.mon.min_date", minDate.time)
            }

            if (maxDate != null) {
                args.putLong("com.dorvedor.mon.max_date", maxDate.time)
            }

            dlgFragment.arguments = args

            return dlgFragment
        }
    }
}
