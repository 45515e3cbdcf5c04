/*
 * Maps a media asset record to an ImageResolver. Asset types other than image, and source types
 * other than local and remote, are logged at debug level and give null, so callers must handle a
 * missing resolver.
 */
package com.dorvedor.mon.data.objects.card.appsync

import android.webkit.URLUtil
import com.dorvedor.mon.adapter.model.ImageResolver
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import type.MediaAssetSourceTypeV2
import type.MediaAssetTypeV2

data class AppSyncMediaAsset(
    val assetType: MediaAssetTypeV2,
    val sourceType: MediaAssetSourceTypeV2,
    val content: String
) {
    fun toImageResolver(): ImageResolver? {
        if (assetType != MediaAssetTypeV2.image) {
            AppLog.debug("com.dorvedor.mon.net", "Image resolver does not support video assets")
            return null
        }

        return when (sourceType) {
            MediaAssetSourceTypeV2.local ->
                ImageResolver(
                    imageAssetGetter = { content }
                )
            MediaAssetSourceTypeV2.remote ->
                ImageResolver(
                    imageUrlGetter = { if (URLUtil.isValidUrl(content)) content else UrlResolver.resolveAssetUrl(content) }
                )
            else -> {
                AppLog.debug("com.dorvedor.mon.net", "Unknown image resolver for media asset: $this")
                null
            }
        }
    }
}
