/*
 * Describes an image list item whose picture is an asset path. Gson reads and writes it, and
 * toViewModel turns it into an ImageStyleItem with the layout type, update flag and style taken
 * from the base class.
 */
package com.dorvedor.mon.adapter.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.modelview.ImageStyleItem
import com.dorvedor.mon.common.tools.GsonFactory

class ImageViewModelJson(
    layoutType: String,
    @SerializedName("imagePath")
    val imagePath: String? = null,
    isAppearanceUpdatable: Boolean = false,
    style: String? = null,
) : ItemListViewModelJson(layoutType, isAppearanceUpdatable, style) {

    companion object {
        @JvmStatic
        fun fromJson(json: String): ImageViewModelJson {
            val gson = GsonFactory.createGson()
            return gson.fromJson(json, ImageViewModelJson::class.java)
        }
    }

    override fun toJson(): String {
        val gson = GsonFactory.createGson()
        return gson.toJson(this)
    }

    /**
     * Without a Context no view model is built, because getStyle needs the context's theme and
     * resources.
     */
    override fun toViewModel(context: Context?): BaseModelView? {
        if (context == null) {
            return null
        }
        return ImageStyleItem(
            getLayoutType(),
            ImageResolver(
                imageAssetGetter = {
                    this.imagePath
                },
            ),
            isAppearanceUpdatable,
            getStyle(context),
        )
    }
}
