/*
 * Builds a cascading support-request form in a RecyclerView. A category spinner fills the
 * subcategory spinner, which fills the question spinner, and below them sit an article link, a
 * healthcare-provider notice, a description box and a submit button. onCreateView sets up the list
 * and observes the view model's support content. Each emission stores the top-level content groups
 * and, while the fragment is attached, calls setupSupport, which rebuilds every row and a new
 * ItemListAdapter. Spinner listeners write the chosen titles into the shared
 * ContactSupportRequest, load child content through getSupportContent and reset the rows below
 * them. Row positions live in index fields, so setupSupport must run before the helpers that use
 * them.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.contactsupport

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.modelview.ButtonModelView
import com.dorvedor.mon.adapter.modelview.EditTextModelView
import com.dorvedor.mon.adapter.modelview.MaterialSpinnerModelView
import com.dorvedor.mon.adapter.modelview.TextItemModel
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.objects.JsonAdapterData
import com.dorvedor.mon.data.objects.ContactSupportRequest
import com.dorvedor.mon.databinding.ContactSupportBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.myair.canada.R

/**
 * Binding access comes from ViewBindingPropertyDelegate, and the binding is supplied through
 * bindView in onCreateView.
 */
class ContactMyAirSupportFragment : Fragment(),
    ViewBindingHolder<ContactSupportBinding> by ViewBindingPropertyDelegate() {

    /**
     * Replaced by a fresh adapter on every setupSupport run, and null until the first run.
     */
    private var adapter: ItemListAdapter? = null
    private var contactSupportViewModel: ContactMyAirSupportViewModel? = null

    /**
     * Holds the single localized "select" entry, set in onCreateView. Every spinner array starts
     * with it, so spinner index 0 always means nothing chosen and index i > 0 maps to content
     * entry i - 1.
     */
    private var defaultArray: Array<String> = arrayOf()
    private var subCategories: Array<String> = arrayOf()
    private var questions: Array<String> = arrayOf()
    /**
     * The row positions below stay -1 until setupSupport assigns them from items.size as each row
     * is appended.
     */
    private var subCategoriesItemIndex: Int = -1
    private var questionsItemIndex: Int = -1
    private var supportArticleReadNowIndex: Int = -1
    private var contactHealthProviderIndex: Int = -1
    private var descriptionBoxIndex: Int = -1
    private var submitButtonIndex: Int = -1
    private var isHealthProviderShown: Boolean = false
    /**
     * Runs parallel to questions: entry 0 is false for the placeholder, and entry i tells whether
     * question i carries the healthcare_provider context.
     */
    private var healthProvider: Array<Boolean> = arrayOf()
    private val items = ArrayList<BaseModelView>()
    /**
     * Top-level content groups from the latest myairSupportContent emission; category titles and
     * lookup keys come from here.
     */
    private var supportContentGroup: Array<JsonAdapterData.Content>? = null
    /**
     * Content groups for the chosen category, from which subcategory titles and lookup keys are
     * taken.
     */
    private var subCategoryContentGroup: Array<JsonAdapterData.Content>? = null
    /**
     * Collects the user's selections and description, is sent on submit, and is kept when
     * setupSupport rebuilds the rows.
     */
    private var supportRequest = ContactSupportRequest()

    /**
     * Character limit passed to the description EditTextModelView.
     */
    private val inputMaxLength = 400

    /**
     * Toggles every dependent input together. The submit button only changes its appearance,
     * because its click handler does its own validation.
     */
    private fun setAllEnabled(enabled: Boolean) {
        adapter?.setItemEnabled(subCategoriesItemIndex, enabled)
        adapter?.setItemEnabled(questionsItemIndex, enabled)
        adapter?.setItemEnabled(descriptionBoxIndex, enabled)
        adapter?.setItemAppearanceEnabled(submitButtonIndex, enabled)
    }

    /**
     * Puts the lower rows in their normal state: the description and submit rows are shown, the
     * provider notice is hidden, and the article link is shown only when descriptionState is true.
     * The description box and the submit look are enabled only when descriptionState is true.
     */
    private fun setVisibilityStates(descriptionState: Boolean) {

        // A disabled description must not be submitted, so the stored text is dropped whenever the
        // form goes back to no-question-chosen.
        if (!descriptionState) {
            supportRequest.description = null
        }

        //Reset description validation on visibility states change
        adapter?.items?.get(descriptionBoxIndex)?.validateOnBind = false

        toggleItemVisibility(supportArticleReadNowIndex, descriptionState)
        toggleItemVisibility(contactHealthProviderIndex, false)
        toggleItemVisibility(descriptionBoxIndex, true)
        toggleItemVisibility(submitButtonIndex, true)

        // Runs after the visibility toggles, so rows that toggleItemVisibility just showed get the
        // requested enabled state.
        adapter?.setItemEnabled(descriptionBoxIndex, descriptionState)
        adapter?.setItemAppearanceEnabled(submitButtonIndex, descriptionState)
    }

    /**
     * Rebuilds the whole form from supportContentGroup. Called from the content observer, and it
     * needs the view model to be set first.
     */
    internal fun setupSupport() {
        // Nothing is built unless getContextOrReport returns a context.
        contactSupportViewModel?.getContextOrReport(this)?.let { context ->

            val category = this.supportContentGroup
                ?.map { content -> FileUtils.getStringResource(RMONApplication.getInstance(), content.title) }
                ?.toTypedArray() ?: arrayOf()

            // With content titled "A" and "B", categories becomes ["Select", "A", "B"], so spinner
            // index 2 selects supportContentGroup[1].
            val categories = defaultArray + category

            //Selections submit button
            val submit =
                ButtonModelView(
                    LayoutType.BUTTON,
                    TextResolver(R.string.contact_support_submit, context = context),
                    {
                        // An empty description does not send anything. Instead it flags the
                        // description row for validation and rebinds all rows so the error is
                        // shown.
                        if (supportRequest.description.isNullOrEmpty()) {
                            adapter?.items?.get(descriptionBoxIndex)?.validateOnBind = true
                            adapter?.notifyDataSetChanged()
                        } else {
                            contactSupportViewModel?.sendContactContactSupportRequest(supportRequest)
                        }
                    },
                    true
                )

            //Description box
            val description = EditTextModelView(
                layoutType = LayoutType.EDIT_TEXT_MULTI_LINE,
                hintTextResolver = TextResolver(R.string.contact_support_description, context = context),
                stringValueResolver = TextResolver(null, { supportRequest.description }),
                listener = object : BaseModelView.ValueUpdateListener<String> {
                    override fun onUpdateValue(value: String) {

                        // The guard skips assigning when the text from the field equals the value
                        // already stored.
                        if (!supportRequest.description.equals(value)) {
                            supportRequest.description = value
                        }
                    }
                },
                isPasswordEditText = false,
                hasValidationRequirements = true,
                maxLength = inputMaxLength
            )

            val questionItems = MaterialSpinnerModelView(
                layoutType = LayoutType.MATERIAL_SPINNER,
                hintTextResolver = TextResolver(R.string.contact_support_questions, context = context),
                stringValues = defaultArray,
                integerValueGetter = object : BaseModelView.ValueGetter<Int> {
                    // Returns -1 when faqQuestion is null or not in the current list, for example
                    // right after a subcategory change clears it.
                    override val value: Int get() {
                        return questions.indexOf(supportRequest.faqQuestion)
                    }
                },
                listener = object : BaseModelView.ValueUpdateListener<Int> {
                    override fun onUpdateValue(updatedValue: Int) {

                        // Re-selecting the current entry is ignored, so rebinding the spinner does
                        // not reset the form.
                        if (supportRequest.faqQuestion == questions[updatedValue]) return

                        supportRequest.faqQuestion = questions[updatedValue]
                        //If none is selected, reset the visibility states.
                        if(updatedValue == 0 ) {
                            // Index 0 is the placeholder, yet its text is still stored in
                            // faqQuestion because questions[0] is the placeholder string.
                            setVisibilityStates(false)
                        } else {
                            // The read-now link uses this offset position: choosing question 2
                            // stores 1, the index into the subcategory's contentGroups.
                            contactSupportViewModel?.readNowItemPosition = updatedValue - 1
                            // Questions flagged in healthProvider replace the description and
                            // submit rows with the provider notice. All other questions enable the
                            // description and show the article link.
                            if(healthProvider[updatedValue] && !isHealthProviderShown) {
                                showHealthProvider()
                            } else {
                                setVisibilityStates(true)
                            }
                        }
                    }
                },
                isAppearanceUpdatable = true,
                styleResolver = StyleResolver.fromStyleFile(
                    context.theme,
                    R.style.item_list_adapter_material_spinner
                )
            )

            //Subcategory
            val subcategoryItems = MaterialSpinnerModelView(
                layoutType = LayoutType.MATERIAL_SPINNER,
                hintTextResolver = TextResolver(R.string.contact_support_sub_category, context = context),
                stringValues = defaultArray,
                integerValueGetter = object : BaseModelView.ValueGetter<Int> {
                    override val value: Int get() {
                        return subCategories.indexOf(supportRequest.faqSubcategory)
                    }
                },
                listener = object : BaseModelView.ValueUpdateListener<Int> {
                    override fun onUpdateValue(updatedValue: Int) {

                        // After the early return, changing the subcategory discards the old
                        // question and puts the form back into its no-question state.
                        if (supportRequest.faqSubcategory == subCategories[updatedValue]) return

                        supportRequest.faqQuestion = null
                        setVisibilityStates(false)

                        // Lookup keys come from each content value, with nulls dropped, and are
                        // indexed by updatedValue - 1 below.
                        val reverseApiContentTitles = subCategoryContentGroup
                            ?.mapNotNull { obj -> obj.value }
                            ?.toTypedArray() ?: arrayOf()

                        // Unlike faqCategory, index 0 stores the placeholder text rather than
                        // null.
                        supportRequest.faqSubcategory = subCategories[updatedValue]

                        questionItems.setValuesArray(defaultArray)
                        // The row after the subcategory is the question spinner, so this redraws
                        // it with the placeholder-only list.
                        adapter?.notifyItemChanged(subCategoriesItemIndex + 1)
                        adapter?.setItemEnabled(
                            questionsItemIndex,
                            updatedValue != 0
                        )

                        // For example, updatedValue 1 loads the content keyed by
                        // reverseApiContentTitles[0]. Index 0 loads nothing, which leaves
                        // questions with the placeholder only.
                        val jsonAdapterData = if (updatedValue > 0) {
                            contactSupportViewModel?.getSupportContent(reverseApiContentTitles[updatedValue - 1])
                        } else {
                            null
                        }
                        questions = defaultArray +
                                (jsonAdapterData?.contentGroups
                                    ?.map { content ->
                                        FileUtils.getStringResource(RMONApplication.getInstance(), content.title)
                                    }
                                    ?.toTypedArray() ?: arrayOf())

                        // The leading false keeps healthProvider aligned with questions, whose
                        // entry 0 is the placeholder.
                        healthProvider = arrayOf(false) + (jsonAdapterData?.contentGroups
                            ?.map {content ->  (content.metadata?.context?.contains("healthcare_provider") == true)
                            }
                            ?.toTypedArray() ?: arrayOf())

                        questionItems.setValuesArray(questions)
                    }
                },
                isAppearanceUpdatable = true,
                styleResolver = StyleResolver.fromStyleFile(
                    context.theme,
                    R.style.item_list_adapter_material_spinner
                )
            )

            // Rebuilding from scratch gives a fixed layout: header 0, category 1, subcategory 2,
            // questions 3, article link 4, provider notice 5, description 6, submit 7.
            items.clear()
            items.add(
                TextItemModel(
                    layoutType = LayoutType.HEADER,
                    textResolver = TextResolver(
                        FileUtils.getResourceId(RMONApplication.getInstance(), "contact_support_issue", "string"),
                        context = context),
                    styleResolver = StyleResolver.fromStyleFile(
                        context.theme,
                        R.style.item_list_header_center_white
                    )
                )
            )

            // CATEGORY
            val categoriesItemIndex = items.size
            items.add(
                MaterialSpinnerModelView(
                    layoutType = LayoutType.MATERIAL_SPINNER,
                    hintTextResolver = TextResolver(R.string.contact_support_category, context = context),
                    stringValues = categories,
                    integerValueGetter = object : BaseModelView.ValueGetter<Int> {
                        override val value: Int get() {
                            // Returns -1 while faqCategory is null, as it is before any choice and
                            // after choosing the placeholder.
                            val index = categories.indexOf(supportRequest.faqCategory)
                            return index
                        }
                    },
                    listener = object : BaseModelView.ValueUpdateListener<Int> {
                        override fun onUpdateValue(updatedValue: Int) {

                            // Changing the category invalidates both lower selections, so they are
                            // cleared and the lower rows are reset before the new content is
                            // loaded.
                            if (supportRequest.faqCategory == categories[updatedValue]) return

                            supportRequest.faqSubcategory = null
                            supportRequest.faqQuestion = null
                            setVisibilityStates(false)

                            val reverseApiContentTitles = this@ContactMyAirSupportFragment.supportContentGroup
                                ?.mapNotNull { obj -> obj.value }
                                ?.toTypedArray() ?: arrayOf()

                            // Choosing category 2 fetches content for reverseApiContentTitles[1],
                            // and its contentGroups become the source of subcategory titles and
                            // keys.
                            this@ContactMyAirSupportFragment.subCategoryContentGroup = if (updatedValue > 0) {
                                contactSupportViewModel?.getSupportContent(reverseApiContentTitles[updatedValue - 1])?.contentGroups?.toTypedArray()
                            } else {
                                null
                            }

                            // The placeholder choice stores null, so the category getter reports
                            // -1 afterwards.
                            supportRequest.faqCategory =
                                if (updatedValue > 0) {
                                    categories[updatedValue]
                                } else {
                                    null
                                }

                            subcategoryItems.setValuesArray(defaultArray)
                            questionItems.setValuesArray(defaultArray)
                            // Redraws the subcategory row, which directly follows the category
                            // row.
                            adapter?.notifyItemChanged(categoriesItemIndex + 1)
                            // Everything below the category is disabled first, and then only the
                            // subcategory spinner is re-enabled when a real category is chosen.
                            setAllEnabled(false)

                            //Select where subcategories should be selectable
                            if (updatedValue != 0) {
                                adapter?.setItemEnabled(subCategoriesItemIndex, true)
                            }

                            // Subcategory titles are built the same way as categories: placeholder
                            // first, then one localized title per content group.
                            subCategories = defaultArray +
                                    (subCategoryContentGroup
                                        ?.map { content ->
                                            FileUtils.getStringResource(RMONApplication.getInstance(), content.title)
                                        }
                                        ?.toTypedArray() ?: arrayOf())

                            subcategoryItems.setValuesArray(subCategories)
                        }
                    },
                    isAppearanceUpdatable = true,
                    styleResolver = StyleResolver.fromStyleFile(
                        context.theme,
                        R.style.item_list_adapter_material_spinner
                    )
                )
            )

            // SUBCATEGORY
            subCategoriesItemIndex = items.size
            items.add(subcategoryItems)

            // QUESTIONS
            questionsItemIndex = items.size
            items.add(questionItems)

            //See full article now
            supportArticleReadNowIndex = items.size
            items.add(TextItemModel(
                layoutType = LayoutType.HEADER,
                textResolver = TextResolver(
                    FileUtils.getResourceId(RMONApplication.getInstance(), "contact_support_available_article", "string"),
                    context = context),
                styleResolver = StyleResolver.fromStyleFile(
                    context.theme,
                    R.style.item_list_header_center_white
                ),
                clickListener = View.OnClickListener {
                    // Opening the article uses readNowItemPosition, which the question listener
                    // set.
                    contactSupportViewModel?.setMyAirSupportJson()
                },
                textLinkRes = R.string.contact_support_read_now
            ))

            //Contact your health provider
            contactHealthProviderIndex = items.size
            items.add(TextItemModel(
                layoutType = LayoutType.HEADER,
                textResolver = TextResolver(
                    FileUtils.getResourceId(RMONApplication.getInstance(), "support_healthcare_provider", "string"),
                    context = context),
                styleResolver = StyleResolver.fromStyleFile(
                    context.theme,
                    R.style.item_list_header_center_white
                )
            ))

            // The description row and submit row are added last, so their indices are the two
            // highest positions.
            descriptionBoxIndex = items.size
            items.add(description)

            submitButtonIndex = items.size
            items.add(submit)

            // A new adapter is built over the freshly filled items list and replaces any earlier
            // one on the RecyclerView.
            adapter = ItemListAdapter(
                context,
                items
            )

            getBinding()?.contactSupportRecyclerView?.adapter = adapter

            // Initial state: only the category spinner is usable, the description and submit look
            // disabled, and the article and provider rows are hidden.
            setAllEnabled(false)
            setVisibilityStates(false)
        }
    }

    /**
     * Used for healthcare-provider questions: the user sees the article link and the provider
     * notice instead of the description box and submit button.
     */
    private fun showHealthProvider() {
        toggleItemVisibility(descriptionBoxIndex, false)
        toggleItemVisibility(submitButtonIndex, false)
        toggleItemVisibility(supportArticleReadNowIndex, true)
        toggleItemVisibility(contactHealthProviderIndex, true)
    }

    /**
     * Works through adapter positions that setupSupport assigned, so it must not run before the
     * rows exist.
     */
    private fun toggleItemVisibility(index: Int, state: Boolean) {

        val modelView = items[index]
        // Asks the adapter to change visibility only when the model's isVisible flag differs from
        // the requested state.
        if (modelView.isVisible == state) {
            return
        }

        adapter?.setItemVisible(index, state)
    }

    /**
     * Inflates the binding, prepares the list and starts observing support content. The form rows
     * themselves are built later by setupSupport.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ContactSupportBinding.inflate(inflater)
        return bindView(binding, this, ContactMyAirSupportFragment::class.simpleName) {
            // The placeholder is read here, where getString has a context, and subcategories and
            // questions start out containing only it.
            defaultArray = arrayOf(getString(R.string.contact_support_select))
            subCategories = defaultArray
            questions = defaultArray

            this@ContactMyAirSupportFragment.contactSupportViewModel = ViewModels.getViewModel(requireActivity(),
                ContactMyAirSupportViewModel::class.java)

            contactSupportRecyclerView.let { recyclerView ->

                recyclerView.setHasFixedSize(true)

                recyclerView.itemAnimator = DefaultItemAnimator()

                // Predictive item animations are turned off on this layout manager.
                recyclerView.layoutManager = object : LinearLayoutManager(recyclerView.context) {
                    override fun supportsPredictiveItemAnimations(): Boolean {
                        return false
                    }
                }
            }

            // The observer uses the view lifecycle as its owner; isAdded and context are still
            // checked before rows are built.
            activity?.let { activity ->
                contactSupportViewModel?.myairSupportContent?.observe(
                    viewLifecycleOwner
                ) { jsonAdapterData ->

                    supportContentGroup =
                        jsonAdapterData.contentGroups?.toTypedArray()

                    // Each emission stores supportContentGroup first, so a rebuild always uses the
                    // newest content.
                    if (isAdded && context != null) {
                        setupSupport()
                    }
                }
            }
        }
    }

}
