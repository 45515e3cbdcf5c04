package com.dorvedor.mon.adapter.modelview

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AlertDialog
import com.dorvedor.mon.adapter.AdapterLayout
import com.dorvedor.mon.adapter.AdapterResourceId
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder

/**
 * When isAppearanceUpdatable is false, the shown subclasses always draw at full alpha, whatever
 * isAppearanceEnabled says.
 */
abstract class BaseModelView constructor(val layoutType: AdapterLayout, val styleResolver: StyleResolver?, val isAppearanceUpdatable: Boolean = true) {
    
    /**
     * Any non-null result, including an empty string, counts as an error; null means the value is
     * valid.
     */
    interface ValueValidator<in T> {
        
        /**
         * Validate the value passed as internal value of the ModelView
         * @param  internalObjToEval: the type supported by the ModelView
         * @return the error string displayed to the user or null if none
         */
        fun validate(internalObjToEval: T): String?
    }

    interface ValueGetter<T> {

        /**
         * Get the value of T to be used in the backend (might differ from the shown value on user side)
         * @return Object of type T
         */
        val value: T
    }

    fun interface ValueUpdateListener<T> {

        /**
         * Update the backend value.
         * This can be implemented as:
         *      map = HashMap()
         *      listener = object: ValueUpdateListener<T> {
         *          override fun onUpdateValue(value: T) {
         *              map.put(objectId, value)
         *          }
         *      }
         * @param value: the object to update
         */
        fun onUpdateValue(value: T)
    }

    fun interface DialogInputListener {
        fun onInput(activity: AppCompatActivity, value: String?, listener: ValueUpdateListener<String>?)
    }

    fun interface ItemSelectListener {
        fun onItemSelect(position: Int)
    }

    interface ItemSelectWithViewListener {
        fun onItemSelect(position: Int, v: View?)
    }

    fun interface ItemClickListener {
        fun onItemClick(position: Int, listener: DialogInputListener?, value: String)
    }

    abstract fun onBindViewHolder(context: Context, viewHolder: BaseViewHolder, position: Int, adapter: ItemListAdapter?)
    abstract fun applyStyle(context: Context, viewHolder: BaseViewHolder)
    /**
     * When false, a subclass such as the checkbox skips its validator on bind, so no error tint is
     * shown.
     */
    var validateOnBind: Boolean = false
    var isAppearanceEnabled: Boolean = true
    open var isEnabled = true
    var isVisible: Boolean = true

    companion object {
        /**
         * Matches text with an opening tag and a later closing tag, such as "a <b>x</b>". Since
         * '.' does not cross line breaks, text spanning lines only matches within one line.
         */
        private var HTML_TAG_REGEX = Regex(".*\\<[^>]+>.*\\<\\/[^>]+>.*")
        @JvmField
        val NO_STYLE: Int = AdapterResourceId.resourceId
        val htmlTagRegex: Regex
            get() = HTML_TAG_REGEX
    }
}
