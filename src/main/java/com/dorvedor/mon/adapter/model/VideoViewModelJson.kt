/*
 * Describes a video list item parsed from JSON and turns it into a VideoItem. The asset string is
 * passed through unchanged as the video path, and layout type, updatability and style are handled
 * through the shared base class.
 */
package com.dorvedor.mon.adapter.model

import android.content.Context
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.modelview.VideoItem
import com.dorvedor.mon.common.tools.GsonFactory

@Keep
class VideoViewModelJson(
   layoutType: String,

   @SerializedName(value = "videoAsset")
   val videoAsset: String,

   isAppearanceUpdatable: Boolean = false,

   style: String? = null

) : ItemListViewModelJson(layoutType, isAppearanceUpdatable, style) {
   override fun toJson(): String = GsonFactory.createGson().toJson(this)

   /**
    * Returns null without a context, since the style lookup needs one.
    */
   override fun toViewModel(context: Context?): BaseModelView? {
      if (context == null) {
         return null
      }
      return VideoItem(
         layoutType = getLayoutType(),
         videoPath = videoAsset,
         isAppearanceUpdatable = isAppearanceUpdatable,
         styleResolver = getStyle(context))
   }

   companion object {
      @JvmStatic
      fun fromJson(json: String): VideoViewModelJson {
         return GsonFactory.createGson().fromJson(json, VideoViewModelJson::class.java)
      }
   }
}
