/*
 * Lets the user search and pick from every time zone ID the runtime reports. initContent fills
 * timeZones, and getItems turns each zone into a text button whose click passes the zone ID to
 * returnSelection. getItems dereferences timeZones with !!, so it depends on initContent having
 * run first.
 */
package com.dorvedor.mon.presentation.workflow.authentication.registration

import android.os.Bundle
import android.view.View
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.modelview.ButtonModelView2
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.CommonViewModel
import com.dorvedor.mon.presentation.ui.base.SearchActivity
import com.dorvedor.mon.presentation.ui.view.tools.formatTimeZone
import com.dorvedor.myair.canada.R
import java.util.ArrayList
import java.util.TimeZone

/**
* Shows a searchable list of all available time zones.
*/
class TimeZonePickerActivity : SearchActivity() {

    override var baseViewModel: CommonViewModel? = null
    var timeZones: MutableList<TimeZone>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseViewModel = ViewModels.getViewModel(this, CommonViewModel::class.java)
    }

    override fun remakeServerCall() {}

    override fun getSearchHint(): String {
        return getString(R.string.registration_time_zone_search_hint)
    }

    override fun getItems(): List<BaseModelView> {
        val items = ArrayList<BaseModelView>()
        // Without a base context no theme is available to build the button style, so the list
        // comes back empty.
        val context = this.baseContext ?:  return emptyList()

        // Gives one row per zone, labelled by formatTimeZone. Tapping a row returns its ID, such
        // as "Europe/Paris".
        timeZones!!.forEach { model->
            items.add(ButtonModelView2(LayoutType.TEXT_BUTTON, TextResolver(textString = model.formatTimeZone()), View.OnClickListener { returnSelection(model.id) },
                    false, StyleResolver.fromStyleFile(context.theme, R.style.item_list_adapter_grey_text_button_align_parent)))
        }

        return items
    }

    /**
     * Loads all available time zones.
    */
    override fun initContent() {
        // The list keeps the order of getAvailableIDs, and each listed ID resolves to its own
        // zone.
        val ids = TimeZone.getAvailableIDs()
        val timeZones = mutableListOf<TimeZone>()
        ids.forEach { id ->
            timeZones.add(TimeZone.getTimeZone(id))
        }

        this.timeZones = timeZones

        // An empty list is only logged; the screen then shows no rows.
        if (timeZones.isEmpty()) {
            AppLog.debug("com.dorvedor.mon.ui", "Could not parse time zone json string!!")
        }
    }
}
