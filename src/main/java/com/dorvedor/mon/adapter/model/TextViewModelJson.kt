/*
 * Describes a text list item parsed from JSON, with an optional string-resource name, literal text
 * and link entries, and turns it into a TextItemModel. The resource name becomes an id through
 * getResourceId at conversion time. TextResolver picks the text later, so non-empty literal text
 * takes priority over the resource.
 */
package com.dorvedor.mon.adapter.model

import android.content.Context
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.modelview.TextItemModel
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory
import java.util.Locale

@Keep
class TextViewModelJson(
   layoutType: String,

   @SerializedName(value = "textResId")
   val textResId: String? = null,

   @SerializedName(value = "textString")
   val textString: String? = null,

   @SerializedName(value = "link")
   val linkArray: Array<Link>? = null,

   isAppearanceUpdatable: Boolean = false,

   style: String? = null,

   isMarkdownString: Boolean = false

) : ItemListViewModelJson(layoutType, isAppearanceUpdatable, style, isMarkdownString) {
   override fun toJson(): String = GsonFactory.createGson().toJson(this)

   /**
    * Without a context no resource or style can be looked up, so no view model is made.
    */
   override fun toViewModel(context: Context?): BaseModelView? {
      if (context == null) {
         return null
      }
      return TextItemModel(
         layoutType = getLayoutType(),
         textResolver = TextResolver(
            textResID = getResourceId(context, textResId, "string"),
            textString = textString,
            context = context),
         isAppearanceUpdatable = isAppearanceUpdatable,
         styleResolver = getStyle(context),
         isMarkdownString = isMarkdownString,
         arrayOf(),
         links = linkArray)
   }

   /**
    * Each link names a substring of the text, a type and parameter that go with it, and whether it
    * is underlined.
    */
   @Keep
   class Link(
      @SerializedName(value = "type")
      val type: String? = null,

      @SerializedName(value = "substring")
      val substring: String? = null,

      @SerializedName(value = "param")
      val param: String? = null,

      @SerializedName(value = "underline")
      val isUnderlined: Boolean = false

   ) : JsonSerializable {
      enum class Type {
         STORED_FILE,
         ACTIVITY,
         UNKNOWN
      }

      fun linkType(): Type {
         // Matching ignores case by uppercasing with Locale.ROOT. For example, "activity" gives
         // ACTIVITY, while a null type or an unlisted name such as "video" gives UNKNOWN.
         return type?.uppercase(Locale.ROOT)?.let { t -> Type.values().firstOrNull { it.name == t } } ?: Type.UNKNOWN
      }

      override fun toJson(): String {
         return GsonFactory.createGson().toJson(this)
      }

      companion object {
         @JvmStatic
         fun fromJson(json: String): Link {
            return GsonFactory.createGson().fromJson(json, Link::class.java)
         }
      }
   }

   companion object {
      @JvmStatic
      fun fromJson(json: String): TextViewModelJson {
         return GsonFactory.createGson().fromJson(json, TextViewModelJson::class.java)
      }
   }
}
