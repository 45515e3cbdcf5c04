/*
 * Builds an ImageTextModelView for an AppSyncCard, with the header and body in two text slots and
 * the image on the left. A tap on the card runs the card's action, if it has one. fromCardData
 * does the same as calling the constructor.
 */
package com.dorvedor.mon.data.objects.card

import android.app.Activity
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.ImageResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.modelview.ImageTextModelView
import com.dorvedor.mon.data.objects.card.appsync.AppSyncCard

class TextWithLeftIcon(override val cardData: AppSyncCard) : Card {

    companion object {
        fun fromCardData(data: AppSyncCard): TextWithLeftIcon = TextWithLeftIcon(data)
    }

    override fun toViewModel(activityGetter: () -> Activity?): BaseModelView =
        ImageTextModelView(
            layoutType = LayoutType.CARDVIEW_TWO_TEXT_WITH_IMAGE_LEFT,
            textOneResolver = TextResolver(textString = cardData.header),
            textTwoResolver = TextResolver(textString = cardData.body),
            imageResolver = cardData.mediaAsset?.toImageResolver() ?: ImageResolver(),
            clickListener = cardData.action?.toClickListener(activityGetter)
        )
}
