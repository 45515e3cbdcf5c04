/*
 * Shows and edits a patient's profile as a RecyclerView list of model-view rows. onCreateView
 * binds the layout, takes the activity-scoped AboutMeViewModel, copies its aboutMeData into
 * editedAboutMeData and observes the data, progress and edit-mode LiveData before mapGUI builds
 * the list. Every editable row reads from and writes into that copy through getter lambdas and
 * update listeners, and edits to the name fields post VALID_FIELDS or INVALID_FIELD events back to
 * the view model. onClickSave hands the edited copy to the view model, which then emits fresh data
 * that replaces the copy.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.aboutme

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.modelview.BaseModelView.ItemClickListener
import com.dorvedor.mon.adapter.modelview.BaseModelView.ValueGetter
import com.dorvedor.mon.adapter.modelview.BaseModelView.ValueUpdateListener
import com.dorvedor.mon.adapter.modelview.BaseModelView.ValueValidator
import com.dorvedor.mon.adapter.modelview.EditTextModelView
import com.dorvedor.mon.adapter.modelview.PickerInputModelView
import com.dorvedor.mon.adapter.modelview.MaterialSpinnerModelView
import com.dorvedor.mon.adapter.modelview.TextInputModelView
import com.dorvedor.mon.adapter.modelview.TextItemModel
import com.dorvedor.mon.common.text.DateTimeHelper
import com.dorvedor.mon.data.model.Gender
import com.dorvedor.mon.data.model.SharedViewModel
import com.dorvedor.mon.data.objects.AGE_LIMIT
import com.dorvedor.mon.data.objects.minDateOfBirth
import com.dorvedor.mon.data.objects.validateDateOfBirth
import com.dorvedor.mon.databinding.AboutMeBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.adapter.rmon.dialog.DatePickerValue
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.utils.VariantsSupport
import com.dorvedor.myair.canada.R
import java.util.Date
import java.util.Locale

class AboutMeFragment : Fragment() {

    /**
     * Assigned in onCreateView; until then every call through it is a null-safe no-op.
     */
    private var aboutMeViewModel: AboutMeViewModel? = null

    /**
     * Read from the delegate, so it can be null outside the bound view lifetime; callers use safe
     * calls on it.
     */
    val binding: AboutMeBinding?
        get() = viewBindingDelegate.getBinding()

    /**
     * Adapter position of the password row, set in setupAdapter; stays -1 if the adapter was never
     * built.
     */
    private var passwordListItemIndex: Int = -1

    /**
     * Working copy the rows edit. It is replaced whenever the view model emits new data or loading
     * finishes, so unsaved edits are dropped at those points.
     */
    var editedAboutMeData: AboutMeData? = null
    private val viewBindingDelegate: ViewBindingPropertyDelegate<AboutMeBinding> = ViewBindingPropertyDelegate()
    /**
     * Assigned only in setupAdapter; reading it earlier, as setIsEditing and the data observer do,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: ItemListAdapter

    /**
     * Used by onCreateView: the delegate binds the inflated layout to the lifecycle owner, runs
     * onBound on it and returns the root view.
     */
    fun initBinding(
        binding: AboutMeBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        onBound: (AboutMeBinding.() -> Unit)?
    ): View = viewBindingDelegate.bindView(binding, lifecycleOwner, className, onBound)

    /**
     * Variant without a setup block that returns the attached binding rather than its view.
     */
    fun initBinding(
        binding: AboutMeBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?
    ): AboutMeBinding = viewBindingDelegate.attachBinding(binding, lifecycleOwner, className)

    /**
     * Runs onBound against the current binding through the delegate and returns that binding,
     * which may be null.
     */
    fun requireBinding(onBound: (AboutMeBinding.() -> Unit)?): AboutMeBinding? =
        viewBindingDelegate.withBinding(onBound)

    /**
     * Maps profile GUI elements
     */
    private fun mapGUI() {
        requireBinding {
            recyclerViewAboutMe.setHasFixedSize(true)
            recyclerViewAboutMe.itemAnimator = DefaultItemAnimator()

            // Predictive item animations are turned off for this list's layout manager.
            recyclerViewAboutMe.layoutManager = object : LinearLayoutManager(activity) {
                override fun supportsPredictiveItemAnimations(): Boolean {
                    return false
                }
            }

            // Runs inside the binding block, so the rows are built only when a binding is
            // available.
            setupAdapter()
        }
    }

    /**
     * Enables or disables every row, then rebinds the password row at its stored index.
     */
    private fun setIsEditing(isEditing: Boolean) {
        adapter.setAllEnabled(isEditing)
        adapter.notifyItemChanged(passwordListItemIndex)
    }

    private fun setupAdapter() {
        // Without a context from the view model the method stops here, and no adapter is created.
        val context = aboutMeViewModel?.getContextOrReport(this) ?: return

        // Row order: first name, furigana given name, last name, furigana family name, date of
        // birth, gender, header, password, email.
        val modelViews = ArrayList<BaseModelView>()

        // First-name row capped at 50 characters; each change updates the copy and re-runs the
        // required-field check.
        modelViews.add(EditTextModelView(
            layoutType = LayoutType.CLEARABLE_EDIT_TEXT,
            hintTextResolver = TextResolver(R.string.patient_profile_firstname_label, context = context),
            stringValueResolver = TextResolver(textStringGetter = { editedAboutMeData?.firstName }),
            listener = { value ->
                editedAboutMeData?.firstName = value
                validateRequiredFields()
            },
            false,
            false,
            maxLength = 50
        ))

        // Furigana given-name row. This subclass recomputes its visibility each time isEnabled is
        // assigned, and it does not trigger the required-field check.
        modelViews.add(object : EditTextModelView(
            layoutType = LayoutType.CLEARABLE_EDIT_TEXT,
            hintTextResolver = TextResolver(R.string.patient_profile_firstname_furigana_label, context = context),
            stringValueResolver = TextResolver(textStringGetter = { editedAboutMeData?.furiganaGivenName }),
            listener = object : ValueUpdateListener<String> {
                override fun onUpdateValue(value: String) {
                    editedAboutMeData?.furiganaGivenName = value
                }
            },
            false,
            false,
            optionalLabel = object : ValueGetter<String> {
                // The optional label is shown only in edit mode and is blank otherwise.
                override val value: String get() {
                    val isEdit = aboutMeViewModel?.inEditMode?.value == true
                    return if (isEdit) getString(R.string.optional_label) else ""
                }
            },
            maxLength = 50
        ) {
            override var isEnabled: Boolean
                get() = super.isEnabled
                set(value) {
                    super.isEnabled = value
                    // Hidden whenever the FURIGANA feature is unsupported. Otherwise && binds
                    // before ||, so the row shows in edit mode or when a value exists; for
                    // example, view mode with an empty furigana name hides the row.
                    var show = VariantsSupport.isFeatureSupported(VariantsSupport.Feature.FURIGANA)

                    if (show) {
                        val isEdit = aboutMeViewModel?.inEditMode?.value == true
                        show = aboutMeViewModel != null
                                && isEdit
                                || editedAboutMeData?.furiganaGivenName?.isNotEmpty() == true
                    }
                    this.isVisible = show
                }
        })

        modelViews.add(EditTextModelView(
            layoutType = LayoutType.CLEARABLE_EDIT_TEXT,
            hintTextResolver = TextResolver(R.string.patient_profile_lastname_label, context = context),
            stringValueResolver = TextResolver(textStringGetter = { editedAboutMeData?.lastName }),
            listener = { value ->
                editedAboutMeData?.lastName = value
                validateRequiredFields()
            },
            false,
            false,
            maxLength = 50
        ))

        // Same pattern as the given-name furigana row, applied to the family name.
        modelViews.add(object : EditTextModelView(
            layoutType = LayoutType.CLEARABLE_EDIT_TEXT,
            hintTextResolver = TextResolver(R.string.patient_profile_lastname_furigana_label, context = context),
            stringValueResolver = TextResolver(textStringGetter = { editedAboutMeData?.furiganaFamilyName }),
            listener = object : ValueUpdateListener<String> {
                override fun onUpdateValue(value: String) {
                    editedAboutMeData?.furiganaFamilyName = value
                }
            },
            false,
            false,
            optionalLabel = object : ValueGetter<String> {
                override val value: String get() {
                    val isEdit = aboutMeViewModel?.inEditMode?.value == true
                    return if (isEdit) getString(R.string.optional_label) else ""
                }
            },
            maxLength = 50
        ) {
            override var isEnabled: Boolean
                get() = super.isEnabled
                set(value) {
                    super.isEnabled = value
                    var show = VariantsSupport.isFeatureSupported(VariantsSupport.Feature.FURIGANA)

                    if (show) {
                        val isEdit = aboutMeViewModel?.inEditMode?.value == true
                        show = aboutMeViewModel != null
                                && isEdit
                                || editedAboutMeData?.furiganaFamilyName?.isNotEmpty() == true
                    }
                    this.isVisible = show
                }
        })

        val defaultLocale = Locale.getDefault()
        val datePattern = SharedViewModel.getLongDateFormat(defaultLocale)
        val label = getString(R.string.patient_profile_dob_label)
        // The picker's selectable range runs from minDateOfBirth up to a latest date derived from
        // the age limit.
        val minDate: Date = minDateOfBirth
        // AGE_LIMIT is used when the view model is null or reports no limit.
        val maxDate: Date = DateTimeHelper.getMaxDateOfBirth(
            aboutMeViewModel?.getAgeLimit() ?: AGE_LIMIT); // user should have been 13 years old

        val datePickerParams = DatePickerValue(datePattern, 3, label, false, minDate, maxDate)

        // Handles a click on the date row by opening its input dialog with the displayed text. The
        // chosen string is parsed with the UTC date format; an unparseable value yields null, so
        // the stored date is left unchanged, but the row is still rebound.
        val setDate = ItemClickListener { position, dialogInputListener, displayedValue ->
            if (dialogInputListener != null) {
                // The host activity must be a BaseActivity, because the as cast throws otherwise.
                dialogInputListener.onInput(activity as BaseActivity, displayedValue,
                        object : ValueUpdateListener<String> {
                            override fun onUpdateValue(value: String) {
                                DateTimeHelper.parseDateOrDefault(SharedViewModel.getUtcDateFormat(Locale.getDefault()), value, null)
                                        ?.let { editedAboutMeData?.dateOfBirth = it }
                                adapter.notifyItemChanged(position)
                            }
                        })
            }
        }

        // Ignores its argument and checks the copy's dateOfBirth against the age limit. It returns
        // null when the date is valid and the formatted minimum-age message otherwise; a missing
        // date counts as invalid.
        val dobValidator = object : ValueValidator<String?> {
            override fun validate(internalObjToEval: String?): String? {
                val ageLimit: Int = aboutMeViewModel?.getAgeLimit() ?: AGE_LIMIT;
                return if (editedAboutMeData?.dateOfBirth?.let { validateDateOfBirth(it, ageLimit) } == true) {
                    null
                } else {
                    String.format(getString(R.string.registration_minimum_age_requirement_error_dialog), ageLimit)
                }
            }
        }

        // The date row shows the copy's date in UTC format, falling back to Date(0) when no date
        // is set.
        modelViews.add(PickerInputModelView(
            layoutType = LayoutType.SELECTABLE_EDIT_TEXT,
            hintTextResolver = TextResolver(R.string.patient_profile_dob_label, context = context),
            stringTextResolver = TextResolver(textStringGetter = {
                SharedViewModel.getUtcDateFormat(Locale.getDefault()).format(editedAboutMeData?.dateOfBirth
                        ?: Date(0))
            }),
            selectorClickListener = setDate,
            pickerDialog = datePickerParams,
            false)
                .setValidator(dobValidator))

        // Spinner labels come from Gender.values() in declaration order, so the listener indexes
        // that same array with the chosen position and stores -1 when the entry has no value.
        Gender.values().map { it.toString() }.toTypedArray().also {
            modelViews.add(MaterialSpinnerModelView(
                layoutType = LayoutType.MATERIAL_SPINNER,
                hintTextResolver = TextResolver(R.string.patient_profile_gender_label, context = context),
                stringValues = it,
                integerValueGetter = object : ValueGetter<Int> {
                    override val value: Int get() {
                        return Gender.fromValue(editedAboutMeData?.gender).position
                    }
                },
                listener = { position -> editedAboutMeData?.gender = Gender.values()[position].value ?: -1 },
                false,
                styleResolver = StyleResolver.fromStyleFile(context.theme, R.style.item_list_adapter_material_spinner)
            ))
        }

        // Header row with an empty string, placed between the personal fields and the account
        // rows.
        modelViews.add(TextItemModel(LayoutType.HEADER, TextResolver(R.string.empty_string, context = context)))

        // Taking the size before the add gives the new row's index: the seven rows before it
        // occupy positions 0 to 6, so the password row lands at 7.
        passwordListItemIndex = modelViews.size
        // The password row is not edited inline; a click posts CHANGE_PASSWORD to the view model.
        modelViews.add(TextInputModelView(
            layoutType = LayoutType.SELECTABLE_EDIT_TEXT,
            hintTextResolver = TextResolver(object : ValueGetter<Int> {
                override val value: Int get() {
                    return if (aboutMeViewModel?.inEditMode?.value == true) {
                        R.string.patient_profile_change_password_label
                    } else {
                        R.string.patient_profile_password_label
                    }
                }
            }.value, context = context),
            stringTextResolver = TextResolver(textStringGetter = { getString(R.string.patient_profile_password_placeholder) }),
            clickListener = View.OnClickListener {
                aboutMeViewModel?.onEvent(SharedViewModel.Event.CHANGE_PASSWORD)
            },
            false
        ))

        // The email row shows the view model's saved email, not the working copy, and a click
        // posts CHANGE_EMAIL.
        modelViews.add(object : TextInputModelView(
            layoutType = LayoutType.SELECTABLE_EDIT_TEXT,
            hintTextResolver = TextResolver(object : ValueGetter<Int> {
                override val value: Int get() {
                    return R.string.patient_profile_email_label
                }
            }.value, context = context),
            stringTextResolver = TextResolver(textStringGetter = { aboutMeViewModel?.aboutMeData?.value?.let { it.email } }),
            clickListener = View.OnClickListener {
                aboutMeViewModel?.onEvent(SharedViewModel.Event.CHANGE_EMAIL)
            },
            false
        ) {
            override var isEnabled: Boolean
                get() = super.isEnabled
                set(value) {
                    super.isEnabled = value
                    // Shown when edit mode is explicitly false or when the view model reports
                    // showChangeEmail; a null edit mode alone hides it.
                    var show = aboutMeViewModel != null && aboutMeViewModel?.inEditMode?.value == false
                    show = show || aboutMeViewModel?.showChangeEmail() == true
                    this.isVisible = show
                }
        })

        // The adapter holds this list, so row positions are fixed from this point on.
        adapter = ItemListAdapter(context, modelViews)
        binding?.recyclerViewAboutMe?.adapter = adapter
    }

    /**
     * Posts INVALID_FIELD when either name is empty. Null names, or a null copy, do not count as
     * empty here, so they post VALID_FIELDS.
     */
    private fun validateRequiredFields() {
        if (editedAboutMeData?.firstName?.isEmpty() == true || editedAboutMeData?.lastName?.isEmpty() == true) {
            aboutMeViewModel?.onEvent(SharedViewModel.Event.INVALID_FIELD)
        } else {
            aboutMeViewModel?.onEvent(SharedViewModel.Event.VALID_FIELDS)
        }
    }

    /**
     * The copy must be non-null, because the !! throws a NullPointerException when no data was
     * ever loaded.
     */
    fun onClickSave() {
        aboutMeViewModel?.updateAboutMeData(editedAboutMeData!!)
    }

    /**
     * {@inheritDoc}
     */
    override fun  onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = initBinding(AboutMeBinding.inflate(inflater),
            this, AboutMeFragment::class.simpleName) {

        // The view model is scoped to the activity, so this fragment shares state with anything
        // else using that activity.
        aboutMeViewModel = ViewModels.getViewModel(requireActivity(), AboutMeViewModel::class.java)

        // Starts from a copy of the current data, or null if none has arrived yet.
        editedAboutMeData = aboutMeViewModel?.aboutMeData?.value?.let { AboutMeData(it) }

        // Each emission must be non-null because of the !!. After the copy is replaced, every row
        // is rebound so the getter lambdas read the new copy.
        aboutMeViewModel?.aboutMeData?.observe(viewLifecycleOwner) { aboutMeData ->
            // Observer that refreshes underlying recyclerView list item, with the next parameter
            editedAboutMeData = AboutMeData(aboutMeData!!)
            adapter.notifyDataSetChanged()
        }

        // Null states are ignored, and the progress bar is tied to isLoading.
        aboutMeViewModel?.progressViewState?.observe(viewLifecycleOwner) {
            // Observer of ProgressViewState, permits to show/hide progress view and notify Fragment on hidden event
            if (it == null) return@observe

            // show or hide progress view
            progressBarAboutMe.visibility = if (it.isLoading) View.VISIBLE else View.GONE

            // When loading ends, the copy is reset from the saved data, but the list is not
            // refreshed here.
            if (!it.isLoading) {
                editedAboutMeData = aboutMeViewModel?.aboutMeData?.value?.let { AboutMeData(it) }
            }
        }

        // Each non-null edit-mode change enables or disables the rows through setIsEditing.
        aboutMeViewModel?.inEditMode?.observe(viewLifecycleOwner) { isEditing ->
            if (isEditing == null) return@observe

            this@AboutMeFragment.setIsEditing(isEditing)
        }

        /**
         * Map all GUI elements
         */
        mapGUI()
    }

    /**
     * {@inheritDoc}
     */
    override fun onDestroyView() {
        // After the base call, the list's layout manager and child views are cleared while the
        // binding is still reachable.
        super.onDestroyView()

        requireBinding {
            // clear layout manager and item views
            recyclerViewAboutMe.layoutManager = null
            recyclerViewAboutMe.removeAllViews()
        }
    }
}
