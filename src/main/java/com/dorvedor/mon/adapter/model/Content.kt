/*
 * Represents one JSON entry that can carry a text, image or video model under its own key, read
 * with Gson as an array through fromJsonArray and written back through toJson. getViewModel turns
 * the entry into a BaseModelView by delegating to whichever model is present.
 */
package com.dorvedor.mon.adapter.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

data class Content(
    @SerializedName("text")
    val textViewModel: TextViewModelJson? = null,

    @SerializedName("image")
    val imageViewModel: ImageViewModelJson? = null,

    @SerializedName("video")
    val videoViewModel: VideoViewModelJson? = null,

) : JsonSerializable {

    companion object {
        fun fromJsonArray(json: String): Array<Content> {
            val gson = GsonFactory.createGson()
            return gson.fromJson(json, Array<Content>::class.java)
        }
    }

    override fun toJson(): String {
        val gson = GsonFactory.createGson()
        return gson.toJson(this)
    }

    fun getViewModel(context: Context?): BaseModelView? =
        when {
            // Checked in the order text, image, video: an entry with both "text" and "image"
            // yields only the text view model, and an entry with none yields null.
            textViewModel != null -> textViewModel.toViewModel(context)
            imageViewModel != null -> imageViewModel.toViewModel(context)
            videoViewModel != null -> videoViewModel.toViewModel(context)
            else -> null
        }
}
