/*
 * Serializable digit-picker settings, stored in a dialog Bundle by setDigitPickerValues.
 */
package com.dorvedor.mon.presentation.ui.view.tools

import java.io.Serializable

data class DigitPickerValues(var selectedValue: Double = 0.0, val maxValue: Double = 900.0, val useFloatValues: Boolean = false) : Serializable
