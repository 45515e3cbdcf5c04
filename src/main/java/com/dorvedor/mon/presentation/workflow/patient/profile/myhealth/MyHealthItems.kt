/*
 * Builds the ordered rows of the health-profile list: a header, then picker rows for therapy start
 * period, events per hour and sleep test location. Each picker row pairs a ValueGetter, which
 * reads the view model's current healthData whenever the row is drawn, with a click listener. The
 * listener first asks the fragment whether the row is disabled, then opens its picker. On a chosen
 * value it copies healthData with one field changed, passes the copy to updateHealthProfile and
 * logs an analytics event. Option arrays and the digit default are read once here, so they only
 * change when the fragment builds a new instance.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.myhealth

import android.content.Context
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.modelview.PickerSelectorModelView
import com.dorvedor.mon.adapter.modelview.TextItemModel
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.objects.EventsPerHourType
import com.dorvedor.mon.presentation.ui.adapter.rmon.dialog.DigitPicker
import com.dorvedor.mon.presentation.ui.adapter.rmon.dialog.ListPicker
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.view.tools.DigitPickerValues
import com.dorvedor.mon.utils.LocalizedStrings
import com.dorvedor.myair.canada.R
import java.text.NumberFormat
import java.text.ParseException
import type.SleepTestType

class MyHealthItems(context: Context, model: MyHealthViewModel, fragment: MyHealthFragment) : ArrayList<BaseModelView>() {
    init {
        add(TextItemModel(LayoutType.HEADER, TextResolver(R.string.my_health_tailor_advice_title, context = context)))

        // An empty array when there is no metadata yet, leaving the picker without options.
        var periodValues = model.patientMetaData?.getStartTherapyGroupsValues() ?: arrayOf<String>()
        add(
            PickerSelectorModelView(LayoutType.SELECTOR_TWO_LINES, TextResolver(R.string.patient_profile_sleep_therapy_date_label, context = context), object :
                BaseModelView.ValueGetter<String> {
                override val value: String get() {
                    val patientMetaData = model.patientMetaData
                    // Destructuring takes the first component of healthData, used here as the
                    // start therapy group.
                    val (startTherapyGroup) = model.healthData
                    return if (patientMetaData != null && startTherapyGroup != null) {
                        patientMetaData.getStartTherapyGroupsString(startTherapyGroup.name)
                            ?: fragment.getString(R.string.unknown_value)
                    } else {
                        fragment.getString(R.string.unknown_value)
                    }
                }
            }, ListPicker(R.style.LightDialogListStyle, periodValues, R.string.patient_profile_sleep_therapy_date_picker_label), object :
                BaseModelView.ItemClickListener {
                override fun onItemClick(
                    position: Int,
                    inputListener: BaseModelView.DialogInputListener?,
                    displayedValue: String,
                ) {
                    // The adapter position is checked against the adapter's items; a disabled row
                    // triggers a refresh and opens nothing.
                    if (fragment.handleAppearanceIsDisabled(position)) {
                        return
                    }

                    val currentHealthData = model.healthData
                    // Without metadata the picker is not opened, because the chosen index could
                    // not be mapped to a group.
                    val metaData = model.patientMetaData ?: return
                    // This picker leaves isDialogOpen unchanged, unlike the other two.
                    inputListener?.onInput(
                        fragment.activity as BaseActivity,
                        displayedValue,
                        object : BaseModelView.ValueUpdateListener<String> {
                            override fun onUpdateValue(value: String) {
                                val picker = inputListener as? ListPicker ?: return
                                // The index is the option's position in periodValues, e.g. the
                                // third option gives 2, which getStartTherapyGroupsId maps to a
                                // group.
                                val index = picker.indexOfValue(value)
                                // A value that is not among the options changes nothing.
                                if (index == -1) return
                                val startTherapyGroup = metaData.getStartTherapyGroupsId(index)
                                // Copies the snapshot taken at click time and overrides only the
                                // start therapy group.
                                val newHealthData = HealthViewData(currentHealthData).apply {
                                    this.startTherapyGroup = startTherapyGroup
                                }
                                model.updateHealthProfile(newHealthData)
                                // Only this row is redrawn; analytics are logged only when the
                                // mapped group is not null.
                                fragment.adapter?.notifyItemChanged(position)
                                startTherapyGroup?.let { fragment.logUpdateHealthQuestionsAnalytics(AnalyticsEvent.UPDATE_MY_HEALTH_START_SLEEP_THERAPY, it.name) }
                            }
                        },
                    )
                }
            }, true)
        )
        // Start value of the digit picker: 0.0 when nothing is entered, e.g. 12.5f gives 12.5.
        val defaultValue = if (model.healthData.userEnteredAhi == null) 0.0 else model.healthData.userEnteredAhi!!.toDouble()
        add(
            PickerSelectorModelView(LayoutType.SELECTOR_TWO_LINES, TextResolver(R.string.my_health_events_per_hour_question, context = context), object :
                BaseModelView.ValueGetter<String> {
                override val value: String get() {
                    // With no entered value a prompt string is shown instead of a number.
                    return if (model.healthData.userEnteredAhi == null) {
                        RMONApplication.getInstance().getString(R.string.my_health_sleep_test_events_select)
                    } else {
                        fragment.formatEventsPerHour(model.healthData.userEnteredAhi)
                    }
                }
            }, DigitPicker(
                R.style.LightDialogListStyle,
                TextResolver(R.string.my_health_events_per_hour, context = context),
                DigitPickerValues(selectedValue = defaultValue, maxValue = 200.0, useFloatValues = true),
            ), object :
                BaseModelView.ItemClickListener {
                override fun onItemClick(
                    position: Int,
                    inputListener: BaseModelView.DialogInputListener?,
                    displayedValue: String,
                ) {
                    if (fragment.handleAppearanceIsDisabled(position)) {
                        return
                    }

                    val currentHealthData = model.healthData
                    val eventsPerHour = currentHealthData.userEnteredAhi
                    // With no stored value the dialog opens on EventsPerHourType.MIN_VALUE,
                    // formatted like a stored value.
                    val value = fragment.formatEventsPerHour(eventsPerHour ?: EventsPerHourType.MIN_VALUE.value)

                    // Blocks requestData until onUpdateValue clears the flag.
                    fragment.isDialogOpen = true
                    inputListener?.onInput(fragment.requireActivity() as BaseActivity, value, object : BaseModelView.ValueUpdateListener<String> {
                        override fun onUpdateValue(value: String) {
                            try {
                                // The default-locale parser reads the text that
                                // formatEventsPerHour wrote in that locale, e.g. "7,5" gives 7.5
                                // where the comma is the decimal mark.
                                val numberFormat = NumberFormat.getInstance()
                                numberFormat.parse(value).toFloat()?.let {
                                    // Re-selecting the stored value causes no update and no
                                    // analytics event.
                                    if (it != eventsPerHour) {
                                        val newHealthData = HealthViewData(currentHealthData).apply {
                                            this.userEnteredAhi = it
                                        }
                                        // The event logs the picker's text, not the parsed float.
                                        fragment.logUpdateHealthQuestionsAnalytics(AnalyticsEvent.UPDATE_MY_HEALTH_EVENTS_PER_HOUR, value)
                                        model.updateHealthProfile(newHealthData)
                                    }
                                }
                            } catch (e: NumberFormatException) {
                                // Text that cannot be parsed is only logged; the profile is left
                                // as it was.
                                AppLog.debug("com.dorvedor.mon.ui", "myHealth - Received invalid float value \"$value\" from picker dialog: $e")
                            } catch (e: ParseException) {
                                AppLog.debug("com.dorvedor.mon.ui", "myHealth - Received invalid float value \"$value\" from picker dialog: $e")

                            }
                            // Reached after a successful update and after either caught parse
                            // failure.
                            fragment.isDialogOpen = false
                        }
                    })
                }
            }, true)
        )

        // Localized labels are read once; they are both the options and the text parsed back into
        // a SleepTestType.
        val sleepTestLocationItems = LocalizedStrings.getSleepTestLocationLabels(context)

        add(
            PickerSelectorModelView(LayoutType.SELECTOR_TWO_LINES, TextResolver(R.string.my_health_sleep_test_location_question, context = context), object :
                BaseModelView.ValueGetter<String> {
                override val value: String get() {
                    val sleepTestType = model.healthData.sleepTestType

                    // The notKnown type shows the prompt string instead of a location label.
                    return if (sleepTestType === SleepTestType.notKnown) {
                        RMONApplication.getInstance().getString(R.string.my_health_sleep_test_events_select)
                    } else {
                        LocalizedStrings.getSleepTestLocationLabel(fragment.requireContext(), sleepTestType)
                    }
                }
            }, ListPicker(R.style.LightDialogListStyle, sleepTestLocationItems, R.string.my_health_sleep_test_location), object :
                BaseModelView.ItemClickListener {
                override fun onItemClick(position: Int, inputListener: BaseModelView.DialogInputListener?, displayedValue: String) {
                    if (fragment.handleAppearanceIsDisabled(position)) {
                        return
                    }

                    val currentHealthData = model.healthData
                    // Without metadata the picker is not opened.
                    val metaData = model.patientMetaData ?: return
                    // Blocks requestData while the location picker is open.
                    fragment.isDialogOpen = true
                    inputListener?.onInput(fragment.requireActivity() as BaseActivity,
                        displayedValue,
                        object :
                            BaseModelView.ValueUpdateListener<String> {
                            override fun onUpdateValue(value: String) {
                                // The flag is cleared when a value is received, before any of the
                                // early returns.
                                fragment.isDialogOpen = false
                                val picker = inputListener as? ListPicker ?: return
                                // Labels that are not among the options are ignored.
                                if (picker.indexOfValue(value) == -1) return
                                // Ignore re-selecting the current location
                                if (value == LocalizedStrings.getSleepTestLocationLabel(
                                        context,
                                        model.healthData.sleepTestType
                                    )
                                ) return
                                val newHealthData = HealthViewData(currentHealthData).apply {
                                    // Turns the chosen label back into a SleepTestType using the
                                    // same context that produced the labels.
                                    this.sleepTestType = LocalizedStrings.parseSleepTestType(context, value)
                                }
                                model.updateHealthProfile(newHealthData)
                                // Logs the enum name of the new type rather than the localized
                                // label.
                                fragment.logUpdateHealthQuestionsAnalytics(
                                    AnalyticsEvent.UPDATE_MY_HEALTH_SLEEP_TEST_LOCATION,
                                    newHealthData.sleepTestType.name,
                                )
                            }
                        })
                }
            }, true)
        )
    }
}
