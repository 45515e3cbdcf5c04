package com.dorvedor.mon.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder

/**
 * Adapter used for the layout based mechanism to generate and inflate views.
 *
 * @property items List of BaseModelView representing items to be displayed in recycler view
 * @property layoutTypeValues List of Layout type, by default null, in which case all LayoutType values are used
 */
class ItemListAdapter(
    private val context: Context,
    val items: List<BaseModelView>?,
    private val layoutTypeValues: List<AdapterLayout>? = null
) : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Adapter positions index this filtered list, which is rebuilt on every call, not the full
     * items list.
     */
    private fun getVisibleItems(): List<BaseModelView>? = items?.filter { it.isVisible }

    /**
     * Adapter position of the item at index in the full items list: the number of visible items
     * before it.
     */
    private fun getAdapterPosition(index: Int): Int = items?.take(index)?.count { it.isVisible } ?: 0

    private fun findLayoutType(id: Int): AdapterLayout {
        // With no custom list, every LayoutType value is a candidate.
        val layouts = layoutTypeValues ?: (arrayListOf<AdapterLayout>() + LayoutType.values())
        // An unmatched id, such as the 0 returned for an item without a layoutType, falls back to
        // the first layout. An empty custom list throws here.
        return layouts.find { it.layoutResource == id } ?: layouts[0]
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A null items list binds nothing.
        val visibleItems = getVisibleItems() ?: return
        visibleItems[position].apply {
            onBindViewHolder(context, holder, position, this@ItemListAdapter)
            // Style is applied after binding so it is not overwritten by the bind.
            applyStyle(context, holder)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val viewLayoutType = findLayoutType(viewType)
        val view = LayoutInflater.from(parent.context).inflate(viewLayoutType.layoutResource, parent, false)
        return viewLayoutType.getItemListViewHolder(view)
    }

    override fun getItemCount(): Int = getVisibleItems()?.size ?: 0

    /**
     * This returns 0 when the item has no layoutType, which findLayoutType maps to the first
     * layout.
     */
    override fun getItemViewType(position: Int): Int = getVisibleItems()?.get(position)?.layoutType?.layoutResource ?: 0

    /**
     * Set enable or disable all items in the list
     * and refresh the items whose state changed.
     */
    fun setAllEnabled(enabled: Boolean) {
        // Only shown items whose flag actually flips are notified, so unchanged rows are not rebound.
        // A hidden item has no row.
        items?.forEachIndexed { index, baseModelView ->
            val needRefresh = baseModelView.isEnabled != enabled
            baseModelView.isEnabled = enabled
            if (needRefresh && baseModelView.isVisible) {
                notifyItemChanged(getAdapterPosition(index))
            }
        }
    }

    fun setAllAppearanceEnabled(enabled: Boolean) {
        items?.forEachIndexed { index, baseModelView ->
            val needRefresh = baseModelView.isAppearanceEnabled != enabled
            baseModelView.isAppearanceEnabled = enabled
            if (needRefresh && baseModelView.isVisible) {
                notifyItemChanged(getAdapterPosition(index))
            }
        }
    }

    fun setItemAppearanceEnabled(index: Int, enabled: Boolean) {
        val items = items ?: return
        // An index outside items throws. A null list is ignored.
        val needRefresh = items[index].isAppearanceEnabled != enabled
        items[index].isAppearanceEnabled = enabled
        if (needRefresh && items[index].isVisible) {
            notifyItemChanged(getAdapterPosition(index))
        }
    }

    fun setItemEnabled(index: Int, enabled: Boolean) {
        val items = items ?: return
        val needRefresh = items[index].isEnabled != enabled
        items[index].isEnabled = enabled
        if (needRefresh && items[index].isVisible) {
            notifyItemChanged(getAdapterPosition(index))
        }
    }

    fun setItemVisible(index: Int, enabled: Boolean) {
        val items = items ?: return
        // The enabled argument sets isVisible here.
        val needRefresh = items[index].isVisible != enabled
        items[index].isVisible = enabled
        if (needRefresh) {
            // Showing or hiding an item adds or removes its row.
            if (enabled) {
                notifyItemInserted(getAdapterPosition(index))
            } else {
                notifyItemRemoved(getAdapterPosition(index))
            }
        }
    }
}
