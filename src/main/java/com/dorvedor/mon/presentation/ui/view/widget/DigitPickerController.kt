/*
 * Edits a value in tenths through four NumberPicker wheels, one per digit of the value times ten
 * padded to four places, from 000.0 to 999.9. inflate must run first to build the maps; it then
 * caps the wheels at the configured maximum and loads the stored selection. Each wheel change goes
 * through setDigit, which stores the digit, lets updateLimitState clamp at the maximum and writes
 * the joined value back to selectedValue.
 */
package com.dorvedor.mon.presentation.ui.view.widget

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.dorvedor.mon.presentation.ui.view.tools.DigitPickerValues
import com.dorvedor.myair.canada.R
import java.util.Locale
import java.util.NoSuchElementException

class DigitPickerController(
     val digitPickerValues: DigitPickerValues
) {

     /**
      * Null until inflate; its insertion order HUNDREDS, TENS, ONES, FRACTION is the digit order
      * currentValue joins.
      */
     var digitValues : MutableMap<Index,Int>? = null

     var pickers: Map<Index,NumberPicker>? = null

     /**
      * In updatePickerRanges this wheel alone is capped by the maximum's leading digit, and
      * updateLimitState pins only the wheels after it.
      */
     var leadingIndex = Index.HUNDREDS

     var limitReached = false

    /**
     * Scales to tenths and pads to four digits, e.g. 12.3 gives "0123", so the character at each
     * Index.position belongs to that wheel.
     */
    fun formatValue(value: Double)= String.format(Locale.getDefault(), "%04d",(value * 10).toInt())

    fun parseValue(value: String) = value.toInt() / 10.0

    fun inflate(inflater:LayoutInflater): LinearLayout {
        val layout = inflater.inflate(R.layout.item_digit_picker, null) as LinearLayout
        digitValues = mutableMapOf(
            Index.HUNDREDS to 0,
            Index.TENS       to 0,
            Index.ONES       to 0,
            Index.FRACTION   to 0
        )
        pickers = mapOf(
            Index.HUNDREDS  to layout.findViewById<NumberPicker>(R.id.number_picker_hundreds),
            Index.TENS        to layout.findViewById<NumberPicker>(R.id.number_picker_tens),
            Index.ONES        to layout.findViewById<NumberPicker>(R.id.number_picker_ones),
            Index.FRACTION    to layout.findViewById<NumberPicker>(R.id.number_picker_fraction)
        )

        if (!digitPickerValues.useFloatValues) {
            layout.findViewById<View>(R.id.number_picker_separator).visibility = View.GONE
            pickers!![Index.FRACTION]?.visibility = View.GONE
        }

        updatePickerRanges()
        refreshPickers()
        return layout
    }

    /**
     * mutableMapOf keeps insertion order, so digits 2, 5, 0, 0 join to "2500" and parse to 250.0.
     */
    fun currentValue () = parseValue(digitValues!!.values.map { it.toString() }.joinToString(separator = ""))

     fun setDigit(index: Index, newValue: Int) {
        if (digitValues == null) return
        if (pickers == null) return

        digitValues!![index] = newValue

        updateLimitState()

        digitPickerValues.selectedValue = currentValue()
    }

     fun updatePickerRanges() {
        // From 900 up every four-digit value fits, so all wheels take 0 to 9 and leadingIndex
        // stays HUNDREDS.
        if (digitPickerValues.maxValue >= 900 ) {
            Index.values().forEach { configurePicker(it, 9) }
        } else {
            val formatted = formatValue(digitPickerValues.maxValue)
            // Example: maximum 45.5 formats to "0455" and firstNonZero is 1, so leadingIndex is
            // TENS, the hundreds wheel is hidden, tens runs 0 to 4, and ones and fraction run 0 to
            // 9.
            val firstNonZero = formatted.indexOfFirst { it != '0' }

            formatted.forEach {
                if (it != '0') {
                    val earlistDigit = Character.getNumericValue(it)
                    leadingIndex = if (firstNonZero < 2)  Index.values()[firstNonZero] else Index.ONES

                    Index.values().forEach {
                        if (it.position < leadingIndex.position) {
                            pickers!![it]?.visibility = View.GONE
                        } else if (it == leadingIndex) {
                            configurePicker(it, earlistDigit)
                        } else {
                            configurePicker(it, 9)
                        }
                    }
                    return
                }
            }
            // Reached only when the maximum formats to "0000".
            throw NoSuchElementException("Char sequence contains no character matching the predicate.")
        }
    }

     fun configurePicker(index: Index, maxValue: Int) {
        pickers!![index]?.minValue = 0
        pickers!![index]?.maxValue = maxValue
        pickers!![index]?.displayedValues = Array(maxValue + 1) { it.toString() }
        pickers!![index]?.wrapSelectorWheel = false
        pickers!![index]?.setOnValueChangedListener { _, _, newVal -> setDigit(index, newVal) }
        pickers!![index]?.value = digitValues!![index]!!
    }

     fun updateLimitState() {
        val value = currentValue()

        // Only a crossing of the maximum in either direction changes anything; otherwise the
        // wheels already match the state.
        if (!limitReached && value < digitPickerValues.maxValue) return
        if (limitReached && value >= digitPickerValues.maxValue) return

        if (!limitReached) {
            // Example with maximum 250.0: moving hundreds from 1 to 2 with 9, 9, 9 after it gives
            // 299.9, so tens, ones and fraction are pinned to 5, 0, 0 and the selection becomes
            // 250.0.
            digitPickerValues.selectedValue = digitPickerValues.maxValue
            // At the limit, every digit after the leading one is pinned to the max's digit in that
            // place. The range shrinks before the labels do, so the labels always cover the range.
            val maxDigits = formatValue(digitPickerValues.maxValue)
            Index.values().drop(leadingIndex.position + 1).forEach() {
                val maxDigit = Character.getNumericValue(maxDigits[it.position])
                pickers!![it]?.maxValue = maxDigit
                pickers!![it]?.value = maxDigit

                digitValues!![it] = maxDigit
                pickers!![it]?.displayedValues = Array(maxDigit + 1) { digit -> digit.toString() }
            }
        } else {
            // Below the maximum again, labels widen before the range does, the reverse of the
            // order above, so the labels still cover the range.
            Index.values().drop(leadingIndex.position + 1).forEach() {
                pickers!![it]?.displayedValues = Array(10) { it.toString() }
                pickers!![it]?.maxValue = 9
            }
        }

        limitReached = !limitReached
    }

     fun refreshPickers() {
        val value = if (digitPickerValues.selectedValue > digitPickerValues.maxValue) digitPickerValues.maxValue else digitPickerValues.selectedValue

        Index.values().forEach {
            val valueAsArray = formatValue(value).toMutableList()
            val numericValue = Character.getNumericValue(valueAsArray[it.position])
            pickers!![it]!!.value = numericValue
            // Each digit goes through setDigit, so the limit state and selection are recomputed as
            // the wheels are filled.
            setDigit(it, numericValue)
        }
    }

    /**
     * position is the digit's index in the four-character string from formatValue.
     */
    enum class Index(val position: Int) {
        HUNDREDS(0), TENS(1), ONES(2), FRACTION(3)
    }
}
