/*
 * Common contract for card types: each wraps its AppSyncCard and may produce a list view model.
 */
package com.dorvedor.mon.data.objects.card

import android.app.Activity
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.data.objects.card.appsync.AppSyncCard

/**
 * Interface representing a card object
 */

interface Card {
    val cardData: AppSyncCard

    /**
     * The activity is passed as a getter so it can be looked up later.
     */
    fun toViewModel(activityGetter: () -> Activity?): BaseModelView?
}
