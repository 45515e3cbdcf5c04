/*
 * Builds a patient registration form as a list of model views shown in a RecyclerView, and sends
 * the filled-in data to the registration view model. onCreateView reads the country code and
 * optional email from the arguments, fetches the view model and observes its time zone, progress
 * and metadata streams. onResume asks for metadata while no adapter exists. Each metadata delivery
 * creates a fresh PatientRegistrationData, rebuilds every row and refreshes the button. The rows
 * read that shared object through getter lambdas and write it through update listeners, and every
 * edit that affects validity recomputes the enabled state of the create-account button.
 */
package com.dorvedor.mon.presentation.workflow.authentication.registration

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.modelview.MaterialSpinnerModelView
import com.dorvedor.mon.adapter.modelview.EditTextModelView
import com.dorvedor.mon.adapter.modelview.TextInputModelView
import com.dorvedor.mon.adapter.modelview.TextItemModel
import com.dorvedor.mon.adapter.modelview.ButtonModelView
import com.dorvedor.mon.adapter.modelview.CheckboxModelView
import com.dorvedor.mon.adapter.modelview.PickerInputModelView
import com.dorvedor.mon.data.model.PolicyType
import com.dorvedor.mon.data.model.SharedViewModel
import com.dorvedor.mon.data.objects.EMAIL_MAX_LENGTH
import com.dorvedor.mon.data.objects.EventsPerHourType
import com.dorvedor.mon.data.objects.MetaDataResponse
import com.dorvedor.mon.data.objects.RegisterPatientInfoResponse
import com.dorvedor.mon.data.objects.TEXTFIELD_MAX_LENGTH
import com.dorvedor.mon.data.objects.minDateOfBirth
import com.dorvedor.mon.data.objects.validateDateOfBirth
import com.dorvedor.mon.data.objects.validateEmail
import com.dorvedor.mon.databinding.FragmentCreateAccountBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.adapter.rmon.dialog.DatePickerValue
import com.dorvedor.mon.presentation.ui.adapter.rmon.dialog.DigitPicker
import com.dorvedor.mon.presentation.ui.adapter.rmon.dialog.ListPicker
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.presentation.ui.view.tools.DigitPickerValues
import com.dorvedor.mon.presentation.ui.view.tools.formatTimeZone
import com.dorvedor.mon.utils.VariantsSupport
import com.dorvedor.mon.utils.LocalizedStrings
import com.dorvedor.mon.common.text.DateTimeHelper
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.myair.canada.R
import java.text.NumberFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.joda.time.DateTime
import type.SleepTestType
import type.StartTherapyGroup

class MyAirRegistrationFragment : Fragment() {
    companion object {
        private const val ISO_COUNTRY_CODE = "ISO_COUNTRY_CODE"
        private const val REGISTRATION_EMAIL = "REGISTRATION_EMAIL"
        /**
         * Used when the country code matches no country, or the country gives no
         * minimumAgeInYears.
         */
        private const val DEFAULT_MIN_AGE = 13

        /**
         * The arguments set here are read back in onCreateView. A non-null email pre-fills the
         * email row and locks it, and the confirmation row is then left out of the form.
         */
        fun newInstance(isoCountryCode: String, email: String?): MyAirRegistrationFragment {
            val registrationFragment = MyAirRegistrationFragment()
            val bundle = Bundle()
            bundle.putString(ISO_COUNTRY_CODE, isoCountryCode)
            bundle.putString(REGISTRATION_EMAIL, email)
            registrationFragment.arguments = bundle
            return registrationFragment
        }
    }

    /**
     * Reset from the country in setupAdapter and read by the validators,
     * PatientRegistrationData.isValid and the date picker's upper bound, so all of them use the
     * same age.
     */
    private var minimumAge = DEFAULT_MIN_AGE

    private var adapter: ItemListAdapter? = null
    private var isoCountryCode: String = ""
    private var viewModel: RegistrationViewModel? = null
    private var patientData: PatientRegistrationData? = null
    private var registrationEmail: String? = null
    /**
     * Index of the create-account button in the adapter's item list. It stays null until
     * setupAdapter runs, so updateButtonEnabled and the progress observer leave the button alone
     * before the form exists.
     */
    private var buttonIndex: Int? = null

    /**
     * Set by the metadata observer just before setupAdapter, which returns without building
     * anything while this is null.
     */
    private var metaData: MetaDataResponse? = null

    /**
     * Replaces the object every row reads and writes. The row lambdas call getPatientDataOrNull on
     * each use, so a replacement is picked up at the next bind without rebuilding the adapter.
     */
    fun setPatientData(patientData: PatientRegistrationData?) {
        this.patientData = patientData
    }

    /**
     * Turns on validateOnBind for every row, including the furigana rows that were built with it
     * off, then rebinds everything so each row shows its validation message. Runs after a submit
     * attempt fails.
     */
    private fun setupAcceptedFields() {
        adapter?.items?.forEach {
            it.validateOnBind = true
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Enables the button only when the fields pass isValid(minimumAge), the terms box is checked
     * and isDobAndOptInsValid holds. For example, valid fields and accepted terms still leave it
     * disabled in a country that requires the health-data opt-in while that box is unchecked.
     */
    private fun updateButtonEnabled() {
        // A null binding or RecyclerView also returns here, because null != false is true.
        // Skipping during a layout pass keeps adapter changes out of a RecyclerView that is
        // binding rows, since row callbacks can fire from inside a bind.
        if (getBindingOrNull()?.recyclerView?.isComputingLayout != false) {
            return
        }
        buttonIndex?.let {
            adapter?.setItemEnabled(it, patientData?.isValid(minimumAge) == true && patientData?.isTermsAccepted == true && isDobAndOptInsValid())
        }
    }

    private val binding = ViewBindingPropertyDelegate<FragmentCreateAccountBinding>()

    /**
     * Builds the rows in on-screen order. It needs a context from the view model and loaded
     * metadata. If either is missing it returns without creating an adapter, and the next onResume
     * asks for metadata again. buttonIndex depends on how many rows come before the button.
     */
    private fun setupAdapter(recyclerView: RecyclerView) {
        val context = viewModel?.getContextOrReport(this) ?: return
        val metaData = this@MyAirRegistrationFragment.metaData ?: return

        // Create a list of all the elements that must be shown on the screen
        val itemModels = ArrayList<BaseModelView>()

        // genders
        val genders = metaData.getLocalizedGenderStrings()

        // A null country leaves minimumAge at its default and drops the analytics, marketing and
        // health opt-in rows, because those checks compare with true or test for null.
        val currentCountry = metaData.getCountryFromIsoCountryId(isoCountryCode)
        minimumAge = currentCountry?.minimumAgeInYears ?: DEFAULT_MIN_AGE

        // Rejects null and whitespace-only text. For example, "  " trims to empty and gets the
        // empty-field error, while " Al" passes. The stored value itself is not trimmed.
        fun getValidatePopulatedFieldError(): BaseModelView.ValueValidator<String> {
            return object : BaseModelView.ValueValidator<String?> {
                override fun validate(internalObjToEval: String?): String? {
                    return if (internalObjToEval != null && internalObjToEval.trim().isNotEmpty()) null else getString(R.string.empty_edit_field_error)
                }
            }
        }

        // First Name
        val firstNameItem = EditTextModelView(
                LayoutType.CLEARABLE_EDIT_TEXT,
                TextResolver(R.string.registration_first_name_header, context = context),
                TextResolver(textStringGetter = { getPatientDataOrNull()?.firstName ?: "" }),
                onUpdate(::onFirstNameChanged),
                hasValidationRequirements = true,
                maxLength = TEXTFIELD_MAX_LENGTH
        ).apply { validateOnBind = true }
        // Validating on bind shows the error as soon as the row is drawn, before the user types.
        itemModels.add(firstNameItem.setTextValidator(getValidatePopulatedFieldError()))

        // Furigana First Name
        if (VariantsSupport.isFeatureSupported(VariantsSupport.Feature.FURIGANA)) {
            // Shown only for the furigana variant. No text validator is attached here, and
            // validateOnBind stays off until setupAcceptedFields turns it on after a failed
            // submit.
            val furiganaFirstNameItem = EditTextModelView(
                    LayoutType.CLEARABLE_EDIT_TEXT,
                    TextResolver(R.string.registration_first_name_furigana_header, context = context),
                    TextResolver(textStringGetter = { getPatientDataOrNull()?.furiganaGivenName ?: "" }),
                    onUpdate(::onFuriganaGivenChanged),
                    hasValidationRequirements = true,
                    maxLength = TEXTFIELD_MAX_LENGTH
            ).apply { validateOnBind = false }
            itemModels.add(furiganaFirstNameItem)
        }

        // Last Name
        val lastNameItem = EditTextModelView(
                LayoutType.CLEARABLE_EDIT_TEXT,
                TextResolver(R.string.registration_last_name_header, context = context),
                TextResolver(textStringGetter = { getPatientDataOrNull()?.lastName ?: "" }),
                onUpdate(::onLastNameChanged),
                hasValidationRequirements = true,
                maxLength = TEXTFIELD_MAX_LENGTH
        ).apply { validateOnBind = true }
        itemModels.add(lastNameItem.setTextValidator(getValidatePopulatedFieldError()))

        // Furigana Last Name
        if (VariantsSupport.isFeatureSupported(VariantsSupport.Feature.FURIGANA)) {
            val furiganaLastNameItem = EditTextModelView(
                    LayoutType.CLEARABLE_EDIT_TEXT,
                    TextResolver(R.string.registration_last_name_furigana_header, context = context),
                    TextResolver(textStringGetter = { getPatientDataOrNull()?.furiganaFamilyName ?: "" }),
                    onUpdate(::onFuriganaFamilyChanged),
                    hasValidationRequirements = true,
                    maxLength = TEXTFIELD_MAX_LENGTH
            ).apply { validateOnBind = false }
            itemModels.add(furiganaLastNameItem)
        }

        // Email
        fun getValidateEmailFieldError(): BaseModelView.ValueValidator<String> {
            return object : BaseModelView.ValueValidator<String?> {
                override fun validate(internalObjToEval: String?): String? {
                    if (internalObjToEval == null || !validateEmail(internalObjToEval)) {
                        return getString(R.string.registration_invalid_email_error)
                    }
                    // The limit matches the field's maxLength and is checked only after the
                    // format check passes.
                    if (internalObjToEval.length > EMAIL_MAX_LENGTH) {
                        // getString already inserts the limit, so String.format sees a finished
                        // string.
                        return String.format(getString(R.string.registration_too_long_error, EMAIL_MAX_LENGTH))
                    }
                    return null
                }
            }
        }

        // Both fields get the given address because the confirmation row is left out in this case,
        // so the user has no way to fill it.
        registrationEmail?.let {
            patientData?.email = it
            patientData?.emailConfirmation = it
        }

        // With a given email the row has no validation requirement and is disabled just below, so
        // it shows the address read-only.
        val emailItem = EditTextModelView(
                LayoutType.CLEARABLE_EDIT_TEXT,
                TextResolver(R.string.registration_email_header, context = context),
                TextResolver(textStringGetter = { getPatientDataOrNull()?.email ?: "" }),
                onUpdate(::onEmailChanged),
                hasValidationRequirements = registrationEmail == null,
                maxLength = EMAIL_MAX_LENGTH).apply { validateOnBind = true }.setTextValidator(getValidateEmailFieldError())
        emailItem.isEnabled = registrationEmail == null
        itemModels.add(emailItem)

        // Confirm Email
        fun getValidateEmailMatchError(): BaseModelView.ValueValidator<String> {
            return object : BaseModelView.ValueValidator<String?> {
                override fun validate(internalObjToEval: String?): String? {
                    if (getPatientDataOrNull()?.email?.equals(internalObjToEval?.trim(), true) != true) {
                        return getString(R.string.registration_email_match_error)
                    }
                    return null
                }
            }
        }

        if (registrationEmail == null) {
            val confirmEmailItem = EditTextModelView(
                    LayoutType.CLEARABLE_EDIT_TEXT,
                    TextResolver(R.string.registration_confirm_email_header, context = context),
                    TextResolver(textStringGetter = { getPatientDataOrNull()?.emailConfirmation ?: "" }),
                    onUpdate(::onEmailConfirmationChanged),
                    hasValidationRequirements = true,
                    maxLength = EMAIL_MAX_LENGTH).apply { validateOnBind = true }.setTextValidator(getValidateEmailMatchError())
            itemModels.add(confirmEmailItem)
        }

        // DateOfBrith
        val userLocale = Locale.getDefault()
        // The same locale-based format is used to show the date and, in onDateSet, to parse it
        // back, so a value the picker returns parses with the format that displayed it.
        val displayedFormat = SharedViewModel.getLongDateFormat(userLocale)

        // When parsing fails the stored birth date and the button state stay as they were, but the
        // row is still rebound so it shows the stored value again.
        fun onDateSet(position: Int, date: String) {
            val enteredDate = DateTimeHelper.parseDateOrDefault(SharedViewModel.getLongDateFormat(Locale.getDefault()), date, null)

            if (enteredDate != null) {
                getPatientDataOrNull()?.dateOfBirth = enteredDate
                updateButtonEnabled()
            }

            getAdapterOrNull()?.notifyItemChanged(position)
        }

        // The newest selectable date is now minus minimumAge years. For example, with minimumAge
        // 16 the latest birth date offered is exactly 16 years before today, so the picker itself
        // rules out under-age dates.
        val dateOfBrithPickup = DatePickerValue(
                displayedFormat,
                3,
                getString(R.string.registration_dob_header),
                false,
                minDateOfBirth,
                DateTime.now().minusYears(minimumAge).toDate())

        // Opens the row's picker dialog with the currently displayed text and passes the row
        // position through to onDateSet. The host activity must be a BaseActivity, or the cast
        // throws.
        val dateOfBrithItemListener = object : BaseModelView.ItemClickListener {
            override fun onItemClick(position: Int, listener: BaseModelView.DialogInputListener?, displayedValue: String) {
                listener?.onInput(requireActivity() as BaseActivity, displayedValue, onUpdate<String> { onDateSet(position, it) })
            }
        }
        fun getValidateDateOfBrithError(): BaseModelView.ValueValidator<String> {
            return object : BaseModelView.ValueValidator<String?> {
                override fun validate(internalObjToEval: String?): String? {
                    // Ignores its argument and checks the stored birth date against minimumAge.
                    // The message gets the age through %-formatting, so a country minimum of 13 is
                    // written into the error text.
                    if (getPatientDataOrNull() == null || !validateDateOfBirth(getPatientDataOrNull()!!.dateOfBirth, minimumAge)) {
                        return String.format(getString(R.string.registration_minimum_age_requirement_error_dialog), minimumAge)
                    }
                    return null
                }
            }
        }

        val dateOfBrithItem = PickerInputModelView(
                LayoutType.SELECTABLE_EDIT_TEXT,
                TextResolver(R.string.patient_profile_dob_label, context = context),
                TextResolver(textStringGetter = { SharedViewModel.getLongDateFormat(Locale.getDefault()).format(getPatientDataOrNull()?.dateOfBirth ?: Date()) }),
                dateOfBrithItemListener,
                dateOfBrithPickup)
                .setValidator(getValidateDateOfBrithError())
        itemModels.add(dateOfBrithItem)

        // Gender
        fun getGenderIndex(): Int {
            // indexOf gives -1 when the stored gender is not in the list, and a null list gives 0.
            // The initial patient data takes the first gender, so a fresh form starts at index 0.
            return metaData.genders?.indexOf(getPatientDataOrNull()?.gender) ?: 0
        }

        fun onGenderChanged(index: Int) {
            // List.get throws for an index outside metaData.genders, and a null list stores a null
            // gender.
            getPatientDataOrNull()?.gender = metaData.genders?.get(index)
        }

        // The spinner shows the localized gender strings but maps its index into metaData.genders,
        // so both lists must have the same length and order.
        val genderSpinner = MaterialSpinnerModelView(
                LayoutType.MATERIAL_SPINNER,
                TextResolver(R.string.registration_gender_header, context = context),
                genders,
                valueOf(::getGenderIndex),
                onUpdate(::onGenderChanged),
                false,
                StyleResolver.fromStyleFile(context.theme, R.style.item_list_adapter_material_spinner))
        itemModels.add(genderSpinner)

        // TimeZone
        fun onTimeZoneClicked(view: View) {
            // Choosing the zone is left to the view model. The result comes back through
            // timeZoneLiveData, which is observed in onCreateView.
            viewModel?.onEvent(SharedViewModel.Event.SELECT_TIME_ZONE)
        }

        itemModels.add(TextInputModelView(
                LayoutType.SELECTABLE_EDIT_TEXT,
                TextResolver(R.string.registration_time_zone_header, context = context),
                TextResolver(textStringGetter = { getPatientDataOrNull()?.timeZone?.formatTimeZone() ?: getString(R.string.registration_time_zone_no_selection) }),
                View.OnClickListener { onTimeZoneClicked(it) },
        ).setValidator(object : BaseModelView.ValueValidator<String?> {
            override fun validate(internalObjToEval: String?): String? {
                // Ignores its argument and only checks that a time zone is stored.
                if (getPatientDataOrNull()?.timeZone != null) {
                    return null
                }
                return getString(R.string.registration_required_error)
            }
        }))

        // Healthcare profile (HCP)
        fun getHCPTextStyle(): StyleResolver? {
            return StyleResolver.fromStyleFile(context.theme, R.style.item_list_section_title)
        }

        itemModels.add(
                TextItemModel(LayoutType.HEADER,
                        TextResolver(R.string.registration_health_profile_title, context = context),
                        true,
                        getHCPTextStyle()))

        // Sleep Therapy time stamp
        val sleepTherapyPickup = ListPicker(R.style.LightDialogListStyle, metaData.getStartTherapyGroupsValues(),
                R.string.patient_profile_sleep_therapy_date_picker_label)

        // Maps the chosen label back to its position through the ListPicker and stores the name of
        // the group at that position, not the label. For example, picking the label at position 2
        // stores getStartTherapyGroupsId(2)?.name. A dialog that is not a ListPicker, or a label
        // it does not hold (-1), changes nothing.
        class StartTherapyGroupListener(private val dialogListener: BaseModelView.DialogInputListener,
                                        private val registrationFragment: MyAirRegistrationFragment,
                                        private val metaDataResponse: MetaDataResponse,
                                        private val position: Int)
            : BaseModelView.ValueUpdateListener<String> {
            override fun onUpdateValue(value: String) {
                if (dialogListener !is ListPicker) {
                    return
                }
                val index = dialogListener.indexOfValue(value)
                if (index == -1) {
                    return
                }
                // Stores null when the metadata has no group at that index.
                registrationFragment.getPatientDataOrNull()?.therapyStartId = metaDataResponse.getStartTherapyGroupsId(index)?.name
                registrationFragment.getAdapterOrNull()?.notifyItemChanged(position)
            }
        }

        val sleepTherapyItemListener = object : BaseModelView.ItemClickListener {
            override fun onItemClick(position: Int, listener: BaseModelView.DialogInputListener?, displayedValue: String) {
                listener?.onInput(requireActivity() as BaseActivity, displayedValue,
                        StartTherapyGroupListener(listener, this@MyAirRegistrationFragment, metaData, position))
            }
        }

        val sleepTherapyItem = PickerInputModelView(
                LayoutType.SELECTABLE_EDIT_TEXT,
                TextResolver(R.string.patient_profile_sleep_therapy_date_label, context = context),
                TextResolver(textStringGetter = {
                    if (getPatientDataOrNull()?.therapyStartId == null) {
                        getString(R.string.registration_field_placeholder)
                    } else {
                        metaData.getStartTherapyGroupsString(getPatientDataOrNull()?.therapyStartId) ?: ""
                    }
                }),
                sleepTherapyItemListener,
                sleepTherapyPickup)
        itemModels.add(sleepTherapyItem)


        // Events per hour
        fun onEventsPerHourInput(eventsPerHour: Float?, position: Int, value: String) {
            try {
                val enteredValue = NumberFormat.getInstance().parse(value)?.toFloat()
                if (enteredValue != null && enteredValue != eventsPerHour) {
                    getPatientDataOrNull()?.eventsPerHour = enteredValue
                    getAdapterOrNull()?.notifyItemChanged(position)
                }
            } catch (e: Exception) {
                AppLog.debug("com.dorvedor.mon.ui", "Registration - Received invalid float value \"$value\" from picker dialog: $e")
            }
        }

        val eventsPerHourItemListener = object : BaseModelView.ItemClickListener {
            override fun onItemClick(position: Int, listener: BaseModelView.DialogInputListener?, displayedValue: String) {
                // Captures the stored value when the row is clicked. With nothing stored, the
                // dialog opens at EventsPerHourType.MIN_VALUE formatted to one decimal.
                val eventsPerHour = getPatientDataOrNull()?.eventsPerHour
                val eventsPerHourText = formatEventsPerHour(if (eventsPerHour == null) EventsPerHourType.MIN_VALUE.value else eventsPerHour)
                listener?.onInput(requireActivity() as BaseActivity, eventsPerHourText, onUpdate<String> { onEventsPerHourInput(eventsPerHour, position, it) })
            }
        }

        // The starting value is read once, when the form is built, and a null value gives 0.0.
        val eventsPerHourPicker = DigitPicker(R.style.LightDialogListStyle, TextResolver(R.string.my_health_events_per_hour, context = context),
                DigitPickerValues(patientData?.eventsPerHour?.toDouble() ?: 0.0, 200.0, true))

        val eventsPerHourItem = PickerInputModelView(
                LayoutType.SELECTABLE_EDIT_TEXT,
                TextResolver(R.string.my_health_events_per_hour_question, context = context),
                TextResolver(textStringGetter = {
                    getPatientDataOrNull()?.eventsPerHour?.let {
                        // Shows the stored value with one decimal, or the prompt text while
                        // nothing is stored.
                        formatEventsPerHour(getPatientDataOrNull()?.eventsPerHour)
                    } ?: getString(R.string.my_health_sleep_test_events_select)
                }),
                eventsPerHourItemListener,
                eventsPerHourPicker)

        itemModels.add(eventsPerHourItem)

        // An unset type counts as notKnown. SleepTestType.valueOf throws for a string that is not
        // a constant name, and the listener below only ever stores values from
        // parseSleepTestType(...).name.
        class SleepTestLabelProvider(private val myContext: Context, private val registrationFragment: MyAirRegistrationFragment) : () -> String {
            override fun invoke(): String {
                val sleepTestType = registrationFragment.getPatientDataOrNull()?.sleepTestType ?: SleepTestType.notKnown.name
                return LocalizedStrings.getSleepTestLocationLabel(myContext, SleepTestType.valueOf(sleepTestType))
            }
        }

        // Picking the label that is already shown changes nothing and skips the rebind. Otherwise
        // the label is parsed back into a type, and its name is stored.
        class SleepTestLocationListener(private val myContext: Context, private val registrationFragment: MyAirRegistrationFragment, private val i: Int)
            : BaseModelView.ValueUpdateListener<String> {
            override fun onUpdateValue(value: String) {
                val currentType = registrationFragment.getPatientDataOrNull()?.sleepTestType ?: SleepTestType.notKnown.name
                if (value == LocalizedStrings.getSleepTestLocationLabel(myContext, SleepTestType.valueOf(currentType))) {
                    return
                }
                registrationFragment.getPatientDataOrNull()?.sleepTestType = LocalizedStrings.parseSleepTestType(myContext, value).name
                registrationFragment.getAdapterOrNull()?.notifyItemChanged(i)
            }

        }

        // The dialog lists the same localized labels that parseSleepTestType has to map back to
        // types.
        val sleepTestLocationPicker = ListPicker(R.style.LightDialogListStyle, LocalizedStrings.getSleepTestLocationLabels(context), R.string.my_health_sleep_test_location)

        val sleepTestLocationItemListener = object : BaseModelView.ItemClickListener {
            override fun onItemClick(position: Int, listener: BaseModelView.DialogInputListener?, displayedValue: String) {
                listener?.onInput(requireActivity() as BaseActivity, displayedValue, SleepTestLocationListener(context, this@MyAirRegistrationFragment, position))
            }
        }

        // The provider fills the same textStringGetter slot the lambdas use in the other rows, and
        // it reads the stored type each time it is called.
        val sleepTestLocationItem = PickerInputModelView(
                LayoutType.SELECTABLE_EDIT_TEXT,
                TextResolver(R.string.my_health_sleep_test_location_question, context = context),
                TextResolver(textStringGetter = SleepTestLabelProvider(context, this)),
                sleepTestLocationItemListener,
                sleepTestLocationPicker)

        itemModels.add(sleepTestLocationItem)

        // Consent header
        fun getConsentItemStyle(): StyleResolver? {
            return StyleResolver.fromStyleFile(context.theme, R.style.item_list_section_title)
        }
        itemModels.add(
                TextItemModel(LayoutType.HEADER,
                        TextResolver(R.string.registration_consent_title, context = context),
                        false,
                        getConsentItemStyle()))

        itemModels.add(
                TextItemModel(LayoutType.HEADER,
                        TextResolver(R.string.registration_consent_header, context = context),
                        true,
                        StyleResolver.fromStyleFile(context.theme, R.style.item_list_section_description),
                        true))

        // Share details with provider
        fun isShareDetailsChecked(): Boolean {
            // Neither share-details handler refreshes the button, because this opt-in is not part
            // of the enabled check.
            return getPatientDataOrNull()?.isShareDetailsWithProviderOptIn == true
        }

        fun onShareDetailsChanged(checked: Boolean) {
            getPatientDataOrNull()?.isShareDetailsWithProviderOptIn = checked
        }

        itemModels.add(
                CheckboxModelView(
                        LayoutType.CHECKBOX_WITH_TEXT,
                        TextResolver(RMONApplication.findStringResource("registration_share_details_with_provider_consent", "Canada"), context = context),
                        valueOf(::isShareDetailsChecked),
                        onUpdate(::onShareDetailsChanged),
                        false))

        // Data analytics
        if (currentCountry?.requireAnalyticsMode == true) {
            // Each form build starts a country that requires an analytics mode at the mode
            // getAnalyticsMode(false) returns. The box is checked only while the stored mode
            // equals optInAnalyticsMode.
            getPatientDataOrNull()?.analyticsMode = currentCountry.getAnalyticsMode(false)
            fun isAnalyticsChecked(): Boolean {
                return getPatientDataOrNull()?.analyticsMode == currentCountry.optInAnalyticsMode
            }

            fun onAnalyticsChanged(checked: Boolean) {
                // A null mode from the country leaves the stored mode unchanged.
                currentCountry.getAnalyticsMode(checked)?.let {
                    getPatientDataOrNull()?.analyticsMode = it
                }
            }

            itemModels.add(
                    CheckboxModelView(
                            LayoutType.CHECKBOX_WITH_TEXT,
                            TextResolver(R.string.registration_data_analytics_consent, context = context),
                            valueOf(::isAnalyticsChecked),
                            onUpdate(::onAnalyticsChanged),
                            false))
        }

        // The opt-in is reset on every build to true only when the country default is true. The
        // row appears only when a default exists: for example, a false default shows an unchecked
        // box, while a null default shows no row and leaves the opt-in false.
        getPatientDataOrNull()?.isMarketingOptIn = (currentCountry?.marketingConsentDefault == true)
        val marketingDefault = currentCountry?.marketingConsentDefault
        if (marketingDefault != null) {
            fun isMarketingChecked(): Boolean {
                return getPatientDataOrNull()?.isMarketingOptIn == true
            }


            fun onMarketingChanged(checked: Boolean) {
                getPatientDataOrNull()?.isMarketingOptIn = checked
            }

            itemModels.add(
                    CheckboxModelView(
                            LayoutType.CHECKBOX_WITH_TEXT,
                            TextResolver(R.string.registration_marketing_consent, context = context),
                            valueOf(::isMarketingChecked),
                            onUpdate(::onMarketingChanged),
                            false))
        }

        // Conditions of service header
        itemModels.add(
                TextItemModel(
                        LayoutType.HEADER,
                        TextResolver(R.string.registration_conditions_of_service_title, context = context),
                        false,
                        getConsentItemStyle()))

        itemModels.add(
                TextItemModel(
                        LayoutType.HEADER,
                        TextResolver(R.string.registration_conditions_of_service_header, context = context),
                        false,
                        StyleResolver.fromStyleFile(context.theme, R.style.item_list_section_description)))

        // Health data processing opt-in
        fun isProcessHealthChecked(): Boolean {
            return getPatientDataOrNull()?.isProcessHealthDataOptIn == true
        }

        // Refreshes the button because isDobAndOptInsValid reads this flag.
        fun onProcessHealthChanged(checked: Boolean) {
            getPatientDataOrNull()?.isProcessHealthDataOptIn = checked
            updateButtonEnabled()
        }

        // The row appears only for countries that explicitly require the opt-in, which matches the
        // check in isDobAndOptInsValid.
        if (currentCountry?.requireProcessHealthDataOptIn == true) {
            val healthOptIn = CheckboxModelView(
                    LayoutType.CHECKBOX_WITH_TEXT,
                    TextResolver(R.string.registration_data_processing_consent, context = context),
                    valueOf(::isProcessHealthChecked),
                    onUpdate(::onProcessHealthChanged),
                    false,
                    validator = CheckboxModelView.createValidator(true))
            itemModels.add(healthOptIn)
        }

        // Terms and Privacy
        fun isTermsChecked(): Boolean {
            return getPatientDataOrNull()?.isTermsAccepted == true
        }

        // Refreshes the button because terms acceptance is part of the enabled check.
        fun onTermsChanged(checked: Boolean) {
            getPatientDataOrNull()?.isTermsAccepted = checked
            updateButtonEnabled()
        }

        // The two link configs attach the terms-of-use and privacy policy documents, by file name,
        // to the consent text.
        itemModels.add(
                CheckboxModelView(
                        LayoutType.CHECKBOX_WITH_TEXT,
                        TextResolver(R.string.registration_terms_of_use_consent_string, context = context),
                        valueOf(::isTermsChecked),
                        onUpdate(::onTermsChanged),
                        false,
                        validator = CheckboxModelView.createValidator(true),
                        linkConfigs = arrayOf(TextItemModel.Companion.LinkConfig(R.string.terms_of_use, PolicyType.TERMS_OF_USE.fileName, true),
                                TextItemModel.Companion.LinkConfig(R.string.privacy_policy, PolicyType.PRIVACY_POLICY.fileName, true))))

        // "Create Account" button
        fun onCreateAccountClicked(view: View) = onSubmitClicked()
        // Taken before the add, so it equals the button's own index. For example, 20 rows before
        // it give buttonIndex 20. Any row inserted ahead of the button after this line would make
        // the index point at the wrong row.
        buttonIndex = itemModels.size
        val submitButton = ButtonModelView(
                LayoutType.BUTTON,
                TextResolver(R.string.registration_create_account_button, context = context),
                View.OnClickListener { onCreateAccountClicked(it) },
                false,
                validator = object : BaseModelView.ValueValidator<Void?> {
                    override fun validate(internalObjToEval: Void?): String? {
                        if (getPatientDataOrNull()?.isValid(minimumAge) != true) {
                            return getString(R.string.registration_invalid_fields_error)
                        }

                        if (getPatientDataOrNull()?.isTermsAccepted != true) {
                            return getString(R.string.registration_terms_of_use_error)
                        }

                        return null
                    }
                }).apply { validateOnBind = true }
        itemModels.add(submitButton)

        // RecyclerView adapter
        adapter = ItemListAdapter(context, itemModels)
        recyclerView.adapter = adapter
    }

    /**
     * The model views take their value and its updates through these interfaces.
     */
    private fun <T> valueOf(getter: () -> T) = object : BaseModelView.ValueGetter<T> {
        override val value: T
            get() = getter()
    }

    /**
     * Lets plain lambdas and function references serve as the rows' update listeners.
     */
    private fun <T> onUpdate(update: (T) -> Unit) = object : BaseModelView.ValueUpdateListener<T> {
        override fun onUpdateValue(value: T) = update(value)
    }

    fun isDobAndOptInsValid(): Boolean {
        val currentCountry = metaData?.getCountryFromIsoCountryId(isoCountryCode) ?: return false
        // A missing country or missing metadata returns false, which keeps the button disabled.
        // A country that does not explicitly require the opt-in skips the check.
        if (currentCountry.requireProcessHealthDataOptIn != true) {
            return true
        }
        // When the country requires the opt-in, only a checked box gives true, and missing patient
        // data gives false.
        return getPatientDataOrNull()?.isProcessHealthDataOptIn == true
    }

    /**
     * One decimal in the default locale: 12f gives "12.0", or "12,0" in a comma-decimal locale,
     * and null gives "0.0". The output parses back with the NumberFormat used in
     * onEventsPerHourInput.
     */
    private fun formatEventsPerHour(eventsPerHour: Float?): String {
        return String.format(Locale.getDefault(), "%.1f", eventsPerHour ?: 0.0f)
    }

    /**
     * Exposed so that the local listener classes, which hold the fragment and not the adapter, can
     * rebind their rows.
     */
    fun getAdapterOrNull(): ItemListAdapter? {
        return adapter
    }

    fun getBindingOrNull(): FragmentCreateAccountBinding? {
        return binding.getBinding()
    }

    /**
     * onBound has the binding as its receiver, which is how onCreateView can refer to recyclerView
     * and progressBar directly.
     */
    fun initBinding(binding: FragmentCreateAccountBinding, lifecycleOwner: LifecycleOwner, className: String?,
                    onBound: (FragmentCreateAccountBinding.() -> Unit)?): View {
        return this.binding.bindView(binding, lifecycleOwner, className, onBound)
    }

    /**
     * Metadata is requested only while no form exists, because each delivery replaces the patient
     * data and would wipe what the user has entered.
     */
    private fun loadMetaDataIfNeeded() {
        if (adapter == null) {
            viewModel?.loadMetaData()
        }
    }

    fun getPatientDataOrNull(): PatientRegistrationData? {
        return patientData
    }

    override fun onResume() {
        super.onResume()

        // The first resume after the view is created starts the metadata load that builds the
        // form.
        loadMetaDataIfNeeded()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return initBinding(FragmentCreateAccountBinding.inflate(inflater), this, MyAirRegistrationFragment::class.simpleName) {
            // A missing code becomes "", which matches no country. That keeps the default minimum
            // age, leaves out the country-specific consent rows and makes isDobAndOptInsValid
            // false, so the button stays disabled.
            this@MyAirRegistrationFragment.isoCountryCode = arguments?.getString(ISO_COUNTRY_CODE) ?: ""
            this@MyAirRegistrationFragment.registrationEmail = arguments?.getString(REGISTRATION_EMAIL)

            // Fetched with the activity, and the view's observers are bound to viewLifecycleOwner
            // so they stop when the view is destroyed.
            viewModel = ViewModels.getViewModel(requireActivity(), RegistrationViewModel::class.java)

            // A full rebind is needed because the time zone row's text and validator both depend
            // on the stored zone.
            fun onTimeZoneReceived(timeZone: TimeZone) {
                getPatientDataOrNull()?.timeZone = timeZone

                getAdapterOrNull()?.notifyDataSetChanged()
                updateButtonEnabled()
            }

            viewModel?.timeZoneLiveData?.observe(viewLifecycleOwner, Observer { timeZone -> onTimeZoneReceived(timeZone) })

            viewModel?.progressViewState?.observe(viewLifecycleOwner, Observer { data: ProgressViewState<RegisterPatientInfoResponse>? ->

                // ignore empty updates
                data ?: return@Observer

                // While loading, every row and the button are disabled. When loading ends, the
                // button is set to enabled along with the others, whatever the form's validity.
                progressBar.visibility = if (data.isLoading) View.VISIBLE else View.GONE
                // enable or disable all controls except the progress bar
                val allEnabled = !data.isLoading
                getAdapterOrNull()?.setAllEnabled(allEnabled)
                buttonIndex?.let {
                    getAdapterOrNull()?.setItemEnabled(it, allEnabled)
                }
            })

            // Ignores null states and empty content. The metadata and a fresh patient object must
            // be in place before setupAdapter, which returns early without metadata and whose rows
            // read the patient object. data.genders?.get(0) gives null for a null list and throws
            // for an empty one.
            viewModel?.metaDataProgress?.observe(viewLifecycleOwner, Observer { progressViewState ->
                progressViewState ?: return@Observer
                val data = progressViewState.content ?: return@Observer
                this@MyAirRegistrationFragment.metaData = data
                setPatientData(PatientRegistrationData(isoCountryCode, data.genders?.get(0), TimeZone.getDefault()))
                setupAdapter(recyclerView)
                updateButtonEnabled()
            })

            // Predictive item animations are turned off in the layout manager.
            recyclerView.itemAnimator = DefaultItemAnimator()
            val layoutManager = object : LinearLayoutManager(requireActivity()) {
                override fun supportsPredictiveItemAnimations(): Boolean {
                    return false
                }
            }
            recyclerView.layoutManager = layoutManager
        }
    }

    // region Form Handlers
    private fun onFirstNameChanged(value: String) {
        // Stored untrimmed; the name validator trims only when checking.
        getPatientDataOrNull()?.firstName = value
        updateButtonEnabled()
    }

    private fun onLastNameChanged(value: String) {
        getPatientDataOrNull()?.lastName = value
        updateButtonEnabled()
    }

    private fun onEmailChanged(value: String) {
        // Trimmed before storing, so the confirmation check compares against an email with no
        // surrounding spaces.
        getPatientDataOrNull()?.email = value.trim()
        updateButtonEnabled()
    }

    private fun onEmailConfirmationChanged(value: String) {
        getPatientDataOrNull()?.emailConfirmation = value
        updateButtonEnabled()
    }

    private fun onFuriganaGivenChanged(value: String) {
        getPatientDataOrNull()?.furiganaGivenName = value
        updateButtonEnabled()
    }

    private fun onFuriganaFamilyChanged(value: String) {
        getPatientDataOrNull()?.furiganaFamilyName = value
        updateButtonEnabled()
    }

    private fun onSubmitClicked() {
        // Submits only when the terms are accepted and the fields pass isValid(minimumAge), and
        // that check also rules out a null patientData before the !!. Otherwise the button state
        // is refreshed and every row is switched to show its validation message.
        if (patientData?.isTermsAccepted == true && patientData?.isValid(minimumAge) == true) {
            viewModel?.submitRegistration(patientData!!)
        } else {
            updateButtonEnabled()
            setupAcceptedFields()
        }
    }
}
