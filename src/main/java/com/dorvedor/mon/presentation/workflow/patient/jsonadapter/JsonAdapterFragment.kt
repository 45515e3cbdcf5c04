/*
 * Renders one page of JSON content as a RecyclerView list. onCreateView reads the JsonAdapterData
 * that newInstance put into the arguments, configures the list, fetches the view model and passes
 * the data to setupAdapter. setupAdapter joins the header, content groups and footer, and
 * buildItems turns each of them into row models, recursing into expandable groups. Markdown rows
 * come from buildItem, which drops items whose metadata context names an unsupported type. Segue
 * rows call loadJsonAdapterData on the view model, and the hosting activity's observer then pushes
 * the next page.
 */
package com.dorvedor.mon.presentation.workflow.patient.jsonadapter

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
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.modelview.ExpandableGroupModelView
import com.dorvedor.mon.adapter.modelview.TextModelView
import com.dorvedor.mon.adapter.modelview.TitleDescriptionModelView
import com.dorvedor.mon.adapter.modelview.TextItemModel
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.objects.JsonAdapterData
import com.dorvedor.mon.databinding.ProgressAdapterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.navigation.ListDividerDecoration
import com.dorvedor.myair.canada.R

open class JsonAdapterFragment : Fragment() {
    /**
     * Created in setupAdapter only when the view model supplies a context; otherwise it stays
     * null.
     */
    var adapter: ItemListAdapter? = null

    /**
     * Fetched by passing the hosting activity, not the fragment, to ViewModels.
     */
    private var viewModel: JsonAdapterViewModel? = null

    private val bindingDelegate = ViewBindingPropertyDelegate<ProgressAdapterBinding>()

    open val binding: ProgressAdapterBinding?
        get() = bindingDelegate.getBinding()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = initBinding(
        ProgressAdapterBinding.inflate(inflater),
        this,
        this::class.simpleName,
    ) {
        it.recyclerView.apply {
            setHasFixedSize(true)

            // Add divider if needed
            val shouldUseLineItemDecoration = activity?.intent?.getBooleanExtra("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.should_use_line_item_decoration", true) ?: false
            // The extra defaults to true, but without an activity the safe-call chain yields false
            // and no divider is added.
            if (shouldUseLineItemDecoration) {
                addItemDecoration(
                    ListDividerDecoration(
                        requireActivity(),
                        null,
                        false
                    )
                )
            }

            itemAnimator = DefaultItemAnimator()
            layoutManager = LinearLayoutManager(activity)
        }
        // Must come before setupAdapter, which needs the view model for its context; the argument
        // key below must match the one in newInstance, and missing arguments make the non-null
        // cast fail.
        loadViewModel()

        // Create content and setup adapter
        setupAdapter(arguments?.getSerializable("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.ARG_TYPE_ELEMENT") as JsonAdapterData)
    }

    /**
     * Loads ViewModel with a fragment
     *
     */
    fun loadViewModel() {
        // Null when the fragment is detached from an activity; in that case openContent does
        // nothing and the builders produce no rows.
        viewModel = activity?.let {
            ViewModels.getViewModel(
                it,
                JsonAdapterViewModel::class.java
            )
        }
    }

    /**
     * Loads the linked content
     *
     */
    fun openContent(link: String) {
        // Passes the segue's value to loadJsonAdapterData, the same call the activity makes with
        // its content_filename extra.
        viewModel?.loadJsonAdapterData(link)
    }

    /**
     * Initialize adapter
     */
    fun setupAdapter(data: JsonAdapterData) {
        // This order sets the order on screen: header rows, then content groups, then footer rows,
        // and only footer rows get the footer style. Example: one header markdown, a group of two
        // and one footer markdown give four rows.
        val items = mutableListOf<BaseModelView>().apply {
            addAll(buildItems(data.headerContent, false))
            addAll(buildItems(data.contentGroups, false))
            addAll(buildItems(data.footerContent, true))
        }

        // Without a context no adapter is set and the list stays empty.
        viewModel?.getContextOrReport(this)?.let {
            adapter = ItemListAdapter(it, items)
            binding?.recyclerView?.adapter = adapter
        }
    }

    /**
     * Creates the item and loads default values
     *
     *   @param contentList the [JsonAdapterData.Content] items from data to be rendered in the list
     */
    fun buildItems(
        contentList: List<JsonAdapterData.Content>?,
        isFooter: Boolean = false
    ): List<BaseModelView> {
        // Without a context the whole list is skipped and the method falls through to emptyList.
        viewModel?.getContextOrReport(this)?.let {
            return mutableListOf<BaseModelView>().apply {
                contentList?.forEach { content ->
                    when (content.getType()) {
                        // Adds one markdown row, or nothing if buildItem rejects it.
                        JsonAdapterData.Type.MARKDOWN -> {
                            buildItem(content, isFooter)?.let { item -> add(item) }
                        }

                        // Children are flattened into this list without a wrapper, and each child
                        // is built as a markdown row whatever its own type.
                        JsonAdapterData.Type.GROUP -> {
                            content.content?.forEach { markdownItem ->
                                buildItem(markdownItem, isFooter)?.let { item -> add(item) }
                            }
                        }

                        // Children go through buildItems recursively, so groups, segues and
                        // expandables nested inside are handled, and they never get the footer
                        // style, even inside footerContent.
                        JsonAdapterData.Type.EXPANDABLE -> {
                            val items = mutableListOf<BaseModelView>()
                            items.addAll(
                                buildItems(
                                    content.content,
                                    false
                                )
                            ) // content is not footer

                            // The header text comes from the group's title resource.
                            // defaultExpandedItemPosition is the activity's
                            // expand_item_at_position extra, or -1 when the view model is missing,
                            // and every expandable group gets the same value.
                            add(
                                ExpandableGroupModelView(
                                    layoutType = LayoutType.EXPANDABLE,
                                    collapsedGroupItem = TextModelView(
                                        layoutType = LayoutType.EXPANDABLE_HEADER,
                                        textResolver = TextResolver(
                                            textResID = getResourceId(
                                                content.title ?: "",
                                                "string"
                                            ), context = it
                                        ),
                                        isAppearanceUpdatable = false,
                                        styleResolver = StyleResolver.fromStyleFile(
                                            it.theme,
                                            R.style.item_list_blue_label
                                        )
                                    ),
                                    null,
                                    expandedItems = items,
                                    isAppearanceUpdatable = true,
                                    defaultExpandedItemPosition = viewModel?.selectedPosition
                                        ?: -1,
                                    styleResolver = StyleResolver.fromStyleFile(
                                        it.theme,
                                        R.style.item_list_blue_label
                                    )
                                )
                            )
                        }

                        // Clicking the row opens content.value as a new page; a null value makes
                        // the click do nothing.
                        JsonAdapterData.Type.SEGUE -> {
                            add(
                                TitleDescriptionModelView(
                                    LayoutType.TITLE_WITH_DESCRIPTION,
                                    titleTextResolver = TextResolver(
                                        getResourceId(
                                            content.title ?: "",
                                            "string"
                                        ), context = it
                                    ),
                                    null,
                                    clickListener = View.OnClickListener {
                                        content.value?.let { link -> openContent(link) }
                                    },
                                )
                            )
                        }

                        else -> { /* Not supported */
                        }
                    }
                }
            }
        }

        return emptyList()
    }

    /**
     * Builds one markdown header row from the string resource named by content.value, with the
     * grey centered style for footers and the expandable header style otherwise; returns null
     * without a context or when the item is unsupported.
     */
    fun buildItem(content: JsonAdapterData.Content, isFooter: Boolean): TextItemModel? {
        viewModel?.getContextOrReport(this)?.let {
            // Every listed context type must be supported. Unknown type names, a missing list or
            // missing metadata all count as supported, and an empty list passes because all() over
            // nothing is true.
            val isSupported = content.metadata?.context?.all { type ->
                JsonAdapterData.ContentMetadata.ContentType.fromValue(type)?.supported?.invoke() ?: true
            } ?: true

            return if (isSupported) {
                TextItemModel(
                    layoutType = LayoutType.HEADER,
                    textResolver = TextResolver(
                        getResourceId(
                            content.value ?: "",
                            "string"
                        ), context = it
                    ),
                    false,
                    isMarkdownString = true,
                    styleResolver = StyleResolver.fromStyleFile(
                        it.theme,
                        if (isFooter) {
                            R.style.item_list_header_center_grey
                        } else {
                            R.style.item_list_header_expandable
                        }
                    )
                )
            } else {
                // Rejected items are logged with their JSON, and callers drop the null through
                // ?.let.
                AppLog.debug(
                    "com.dorvedor.mon.ui",
                    "Markdown item not supported! Content: ${content.toJson()}"
                )
                return null
            }
        }
        return null
    }

    open fun initBinding(
        binding: ProgressAdapterBinding,
        lifecycleOwner: LifecycleOwner,
        tag: String?,
        callback: (
            binding: ProgressAdapterBinding
        ) -> Unit,
    ): View {
        return bindingDelegate.bindView(binding, lifecycleOwner, tag, callback)
    }

    /// Companion Object

    companion object {
        /**
         * Stores the data under the argument key that onCreateView reads back; JsonAdapterData
         * must be Serializable for putSerializable.
         */
        fun newInstance(type: JsonAdapterData) = JsonAdapterFragment().apply {
            arguments = Bundle().apply {
                putSerializable("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.ARG_TYPE_ELEMENT", type)
            }
        }

        /**
         * Resolves names against the application instance rather than a fragment context, so it
         * can be called from the companion and from click listeners.
         */
        fun getResourceId(resourceName: String, resourceType: String): Int {
            return FileUtils.getResourceId(
                RMONApplication.getInstance(),
                resourceName,
                resourceType
            )
        }
    }
}
