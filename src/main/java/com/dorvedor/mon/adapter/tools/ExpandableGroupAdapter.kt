/*
 * Serves an expandable list with exactly one group and the expandedItems list as its children. The
 * group header switches between the collapsed model and an optional expanded model. Every group or
 * child view is inflated new from its model's layout type, bound with onBindViewHolder and then
 * styled with applyStyle, and convertView is never reused. Expand and collapse callbacks from the
 * list set a private flag, copy it into the view holder's expandableListView and notify the
 * optional listener, so getGroup and isExpanded follow the last event.
 */
package com.dorvedor.mon.adapter.tools

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.viewholder.ExpandableListViewHolder
import com.dorvedor.mon.adapter.viewholder.ExpandableViewHolder

/**
 * Custom BaseExpandableListAdapter that can show 2 different item for the group element.
 **/
class ExpandableGroupAdapter(val context: Context,
                             val viewHolder: ExpandableListViewHolder,
                             val collapsedGroupItem: BaseModelView,
                             val expandedGroupItem: BaseModelView?,
                             val expandedItems: List<BaseModelView>,
                             var expandedChangedListener: ExpandedChangedListener?) : BaseExpandableListAdapter() {

    /**
     * This flag starts false and is changed only by onGroupExpanded and onGroupCollapsed.
     */
    private var expanded: Boolean = false

    override fun getChild(groupPos: Int, childPos: Int): Any {
        return expandedItems[childPos]
    }

    /**
     * Every group and child id is 0, and hasStableIds returns false, so the ids carry no identity.
     */
    override fun getChildId(groupPos: Int, childPos: Int): Long {
        return 0L
    }

    override fun getChildView(groupPos: Int, childPos: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val baseModelViewItem = expandedItems[childPos]
        val layoutInflater = LayoutInflater.from(parent?.context ?: context)
        val view = layoutInflater.inflate(baseModelViewItem.layoutType.layoutResource, parent, false)
        val baseViewHolder = baseModelViewItem.layoutType.getItemListViewHolder(view)

        baseModelViewItem.onBindViewHolder(parent?.context ?: context, baseViewHolder, childPos, null)
        baseModelViewItem.applyStyle(context, baseViewHolder)

        return baseViewHolder.itemView
    }

    override fun getChildrenCount(groupPos: Int): Int {
        return expandedItems.size
    }

    override fun getGroup(groupPos: Int): Any {
        // When expandedGroupItem is null, collapsedGroupItem is returned, so a header without an
        // expanded variant looks the same in both states.
        return if (expanded && expandedGroupItem != null) {
            expandedGroupItem
        } else {
            collapsedGroupItem
        }
    }

    override fun getGroupCount(): Int {
        return 1
    }

    override fun getGroupId(groupPos: Int): Long {
        return 0L
    }

    override fun getGroupView(groupPos: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        // This uses the isExpanded argument from the list instead of the expanded field, so the
        // header matches the state the list is drawing.
        val baseModelViewItem = if (isExpanded && expandedGroupItem != null) {
            expandedGroupItem
        } else {
            collapsedGroupItem
        }
        val layoutInflater = LayoutInflater.from(parent?.context ?: context)
        val view = layoutInflater.inflate(baseModelViewItem.layoutType.layoutResource, parent, false)
        val baseViewHolder = baseModelViewItem.layoutType.getItemListViewHolder(view)

        // Only a holder of type ExpandableViewHolder has its expand icon's selected state set to
        // the current expansion.
        if (baseViewHolder is ExpandableViewHolder) {
            baseViewHolder.expandIcon.isSelected = isExpanded
        }

        baseModelViewItem.onBindViewHolder(parent?.context ?: context, baseViewHolder, groupPos, null)
        baseModelViewItem.applyStyle(context, baseViewHolder)

        return baseViewHolder.itemView
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPos: Int, childPos: Int): Boolean {
        return false
    }

    override fun onGroupCollapsed(groupPos: Int) {
        super.onGroupCollapsed(groupPos)
        expanded = false
        // The flag is set before the view holder and the listener hear of the change, so a
        // listener that calls isExpanded sees the new value.
        viewHolder.expandableListView.isExpanded = expanded
        expandedChangedListener?.onExpandedChanged(expanded)
    }

    override fun onGroupExpanded(groupPos: Int) {
        super.onGroupExpanded(groupPos)
        expanded = true
        viewHolder.expandableListView.isExpanded = expanded
        expandedChangedListener?.onExpandedChanged(expanded)
    }

    fun isExpanded() = expanded

    /**
     * ExpandedChangedListener is used to observe for "expanded" changes.
     */
    fun interface ExpandedChangedListener {

        fun onExpandedChanged(expanded: Boolean)
    }
}
