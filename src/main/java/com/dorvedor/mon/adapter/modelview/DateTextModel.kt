/*
 * Shows one Date as text in a divider row: onBindViewHolder formats the stored date and writes it
 * into the holder's divider TextView. The holder passed in must be a DividerViewHolder, or the
 * cast throws ClassCastException.
 */
package com.dorvedor.mon.adapter.modelview

import android.content.Context
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.viewholder.DividerViewHolder
import com.dorvedor.mon.common.text.DateTextFormatter
import com.dorvedor.mon.common.text.DateTimeHelper
import java.util.Date

/**
 * Date model class
 */
class DateTextModel(
    layoutType: LayoutType,
    private val textDate: Date,
    isAppearanceUpdatable: Boolean = false,
    styleResolver: StyleResolver? = null
) : BaseModelView(layoutType, styleResolver, isAppearanceUpdatable) {

    /**
     * Builds a new DateTimeHelper on every call and passes the date's epoch milliseconds with that
     * helper's zone to DateTextFormatter, so the text follows whatever zone the helper reports at
     * bind time.
     */
    fun formatDate(dateToFormat: Date): String {
        val dateTimeHelper = DateTimeHelper()
        val zoneId = dateTimeHelper.getJavaTimeZone()
        return DateTextFormatter.formatMonthYearInZone(dateToFormat.time, zoneId)
    }

    override fun applyStyle(context: Context, viewHolder: com.dorvedor.mon.adapter.viewholder.BaseViewHolder) {

    }

    override fun onBindViewHolder(context: Context, viewHolder: com.dorvedor.mon.adapter.viewholder.BaseViewHolder, position: Int,
                                  adapter: com.dorvedor.mon.adapter.ItemListAdapter?) {
        viewHolder.let {
            (it as DividerViewHolder).divider.text = formatDate(textDate)
            // Marks the holder recyclable again after binding, because the row holds no animation
            // or state that must outlive this bind.
            it.setIsRecyclable(true)
        }
    }

}
