/*
 * Shows a collapsed header, an optional expanded header and child items inside an expandable list
 * held by the row. These are wrapped in an ExpandableGroupAdapter, which is built on the first
 * bind and reused after that. Each bind syncs the list view with the adapter's expanded state and
 * records that state in expandedGroupItem. It then picks the group indicator and expands the group
 * when the row sits at the default position. The adapter's change listener compares the new state
 * with expandedGroupItem and refreshes the outer list when they differ.
 */
package com.dorvedor.mon.adapter.modelview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.R
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.tools.ExpandableGroupAdapter
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.adapter.viewholder.ExpandableListViewHolder

class ExpandableGroupModelView(layoutType: LayoutType,
                               private val collapsedGroupItem: BaseModelView,
                               private var expandedGroupItem: BaseModelView?,
                               private val expandedItems: List<BaseModelView>,
                               isAppearanceUpdatable: Boolean,
                               private val defaultExpandedItemPosition: Int,
                               styleResolver: StyleResolver?) : BaseModelView(layoutType, styleResolver, isAppearanceUpdatable) {

    /**
     * Created on the first bind and kept, so it stays tied to the holder and context of that first
     * bind.
     */
    private var expandableAdapter: ExpandableGroupAdapter? = null

    override fun applyStyle(context: Context, viewHolder: BaseViewHolder) {
        // Assumes the layout type yields an ExpandableListViewHolder; any other holder throws
        // ClassCastException.
        val holder = viewHolder as ExpandableListViewHolder
        holder.greyView.visibility = View.GONE
    }

    override fun onBindViewHolder(context: Context, viewHolder: BaseViewHolder, position: Int, adapter: ItemListAdapter?) {
        val holder = viewHolder as ExpandableListViewHolder

        // let {} returns Unit for a non-null adapter, so run executes only while expandableAdapter
        // is still null.
        expandableAdapter?.let {} ?: run {
            expandableAdapter = ExpandableGroupAdapter(context, holder, collapsedGroupItem, expandedGroupItem, expandedItems, ExpandableGroupAdapter.ExpandedChangedListener { isExpand ->
                Handler(Looper.getMainLooper()).post {
                    // Refreshes only when the new state disagrees with the recorded one, for
                    // example expanding while expandedGroupItem is null. The rebind that follows
                    // updates expandedGroupItem, so the same state does not trigger again.
                    if ((isExpand && expandedGroupItem == null || !isExpand && expandedGroupItem != null) && adapter != null) {
                        adapter.notifyDataSetChanged()
                    }
                }
            })
        }

        holder.expandableListView.setAdapter(expandableAdapter)

        val isExpanded = expandableAdapter?.isExpanded() ?: false
        if (isExpanded) {

            holder.expandableListView.expandGroup(0, true)
            // Records the expanded state for the listener check; the stored value is
            // collapsedGroupItem.
            expandedGroupItem = collapsedGroupItem
            holder.expandableListView.setExpanded(true)
        } else {
            holder.expandableListView.collapseGroup(0)
            expandedGroupItem = null

            holder.expandableListView.setExpanded(false)
        }

        // A text header gets no indicator arrow; for example, a collapsed row whose collapsed
        // header is a TextModelView gives isText true and a null indicator.
        val isText = isExpanded && expandedGroupItem is TextModelView || !isExpanded && collapsedGroupItem is TextModelView
        holder.expandableListView.setGroupIndicator(if (isText) null else ContextCompat.getDrawable(context, R.drawable.group_indicator))

        // Runs on every bind at this position, after the state sync above.
        if (defaultExpandedItemPosition == position) {
            holder.expandableListView.expandGroup(0)
        }
    }
}
