/*
 * Abstract base for JSON-described list items, holding a layout type name, an appearance-update
 * flag, an optional style name and a markdown flag. Subclasses build their view model in
 * toViewModel, using the helpers here to map the layout string to a LayoutType constant and
 * resource names to resource ids.
 */
package com.dorvedor.mon.adapter.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory
import java.util.Locale

abstract class ItemListViewModelJson(

    @SerializedName("layoutType")
    val layoutType: String,

    @SerializedName("isAppearanceUpdatable")
    val isAppearanceUpdatable: Boolean = false,

    @SerializedName("style")
    val style: String? = null,

    @SerializedName("isMarkdownString")
    val isMarkdownString: Boolean = false,
) : JsonSerializable {

    companion object {
        @JvmStatic
        fun fromJson(json: String): ItemListViewModelJson {
            val gson = GsonFactory.createGson()
            return gson.fromJson(json, ItemListViewModelJson::class.java)
        }
    }

    abstract fun toViewModel(context: Context?): BaseModelView?

    fun getLayoutType(): LayoutType {
        // The JSON value is upper-cased with Locale.ROOT, so "image" and "Image" both map to
        // IMAGE; a name with no matching constant makes valueOf throw IllegalArgumentException.
        return LayoutType.valueOf(layoutType.uppercase(Locale.ROOT))
    }

    override fun toJson(): String {
        val gson = GsonFactory.createGson()
        return gson.toJson(this)
    }

    /**
     * Returns 0 for a null name; getIdentifier also returns 0 when no resource of that name and
     * type exists in the app package.
     */
    fun getResourceId(context: Context, resName: String?, resType: String): Int {
        if (resName == null) {
            return 0
        }
        return context.resources.getIdentifier(resName, resType, context.packageName)
    }

    /**
     * Null when the JSON has no style. An unknown style name is not rejected here: getIdentifier
     * returns 0 and that id is passed to fromStyleFile as it is.
     */
    fun getStyle(context: Context): StyleResolver? {
        return style?.let {
            StyleResolver.fromStyleFile(
                context.theme,
                context.resources.getIdentifier(it, "style", context.packageName)
            )
        }
    }
}
