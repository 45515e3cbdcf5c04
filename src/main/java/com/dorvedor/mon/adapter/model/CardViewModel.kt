/*
 * Holds the optional parts of a card (header, supporting text, media, two text actions, two footer
 * icons and a whole-card click listener) in mutable fields. The with* methods set fields through
 * apply and return the same instance, so calls chain, and a later call overwrites an earlier one.
 * Overloads taking a Context and a string resource id resolve the text with getString and delegate
 * to the String version. hasHeader and hasFooter report whether any field of that section was set.
 */
package com.dorvedor.mon.adapter.model

import android.content.Context
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class CardViewModel {
    /**
     * Every field starts as null (isVideo as false), meaning "not set"; hasHeader and hasFooter
     * rely on that null check.
     */
    var headerThumbnailRes: Int? = null
    var headerPrimaryText: String? = null
    var headerSecondaryText: String? = null
    var supportingText: String? = null
    var mediaRes: Int? = null
    var mediaUrl: String? = null
    var isVideo: Boolean = false
    var action1TextButton: String? = null
    var action1ClickListener: View.OnClickListener? = null
    var action2TextButton: String? = null
    var action2ClickListener: View.OnClickListener? = null
    var footerIcon1Res: Int? = null
    var footerIcon2Res: Int? = null
    var footerIcon1ClickListener: View.OnClickListener? = null
    var footerIcon2ClickListener: View.OnClickListener? = null
    var cardViewLayoutClickListener: View.OnClickListener? = null

    fun withThumbnail(@DrawableRes resId: Int) = apply {
        headerThumbnailRes = resId
    }

    fun withPrimaryText(text: String) = apply {
        headerPrimaryText = text
    }

    /**
     * The text is resolved once here, so the field stores the resulting String, not the resource
     * id.
     */
    fun withPrimaryText(context: Context, @StringRes strId: Int) = this.withPrimaryText(
        context.getString(strId),
    )

    fun withSecondaryText(text: String) = apply {
        headerSecondaryText = text
    }

    fun withSecondaryText(context: Context, @StringRes strId: Int) = this.withSecondaryText(
        context.getString(strId),
    )

    fun withSupportingText(text: String) = apply {
        supportingText = text
    }

    fun withSupportingText(context: Context, @StringRes strId: Int) = this.withSupportingText(
        context.getString(strId),
    )

    fun withMedia(@DrawableRes resId: Int) = apply {
        this.mediaRes = resId
    }

    /**
     * The URL and the video flag are always set together; mediaRes is left as it is, so both media
     * fields can be set at once.
     */
    fun withMediaUrl(url: String, isVideo: Boolean) = apply {
        this.mediaUrl = url
        this.isVideo = isVideo
    }

    fun withAction1(context: Context, @StringRes strId: Int, onClick: View.OnClickListener) =
        withAction1(context.getString(strId), onClick)

    fun withAction1(text: String, onClick: View.OnClickListener) = apply {
        action1TextButton = text
        action1ClickListener = onClick
    }

    fun withAction2(context: Context, @StringRes strId: Int, onClick: View.OnClickListener) =
        withAction2(context.getString(strId), onClick)

    fun withAction2(text: String, onClick: View.OnClickListener) = apply {
        action2TextButton = text
        action2ClickListener = onClick
    }

    fun hasHeader(): Boolean {
        // Only the thumbnail and the two header texts count; supportingText and media do not make
        // a header.
        return headerThumbnailRes != null || headerPrimaryText != null || headerSecondaryText != null
    }

    fun withFooterIcon1(@DrawableRes resId: Int, onClick: View.OnClickListener) = apply {
        footerIcon1Res = resId
        footerIcon1ClickListener = onClick
    }

    fun withFooterIcon2(@DrawableRes resId: Int, onClick: View.OnClickListener) = apply {
        footerIcon2Res = resId
        footerIcon2ClickListener = onClick
    }

    fun hasFooter(): Boolean {
        // Listeners are not checked, only texts and icons: withAction1("OK", listener) or
        // withFooterIcon2(icon, listener) alone makes this true.
        return action1TextButton != null || action2TextButton != null || footerIcon1Res != null || footerIcon2Res != null
    }

    fun withCardViewLayoutClickListener(onClick: View.OnClickListener) = apply {
        cardViewLayoutClickListener = onClick
    }
}
