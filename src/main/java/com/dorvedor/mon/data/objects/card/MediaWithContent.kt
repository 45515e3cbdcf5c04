/*
 * Maps one AppSyncCard onto a HeaderCardModelView with the media-with-content layout, copying the
 * header, subheader, body and one optional button. Click listeners for the button and the whole
 * card are built from the card's actions, and activityGetter is handed on to them rather than an
 * Activity.
 */
package com.dorvedor.mon.data.objects.card

import android.app.Activity
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.modelview.HeaderCardModelView
import com.dorvedor.mon.data.objects.card.appsync.AppSyncCard

class MediaWithContent(override val cardData : AppSyncCard) : Card {
    override fun toViewModel(activityGetter: () -> Activity?): BaseModelView {
        // Only the first action slot is used, since action2ButtonText is null. A null button,
        // action or media asset leaves its field null instead of failing.
        return HeaderCardModelView(
                layoutType = LayoutType.CARDVIEW_MEDIA_WITH_CONTENT,
                imageResolver = cardData.mediaAsset?.toImageResolver(),
                headerPrimaryText = cardData.header,
                headerSecondaryText = cardData.subheader,
                supportingText = cardData.body,
                action1ButtonText = cardData.button?.text,
                action1ClickListener = cardData.button?.action?.toClickListener(activityGetter),
                action2ButtonText = null,
                cardViewLayoutClickListener = cardData.action?.toClickListener(activityGetter)
        )
    }
}
