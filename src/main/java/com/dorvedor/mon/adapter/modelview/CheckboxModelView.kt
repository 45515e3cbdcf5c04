package com.dorvedor.mon.adapter.modelview

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.widget.CompoundButtonCompat
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.tools.setEnabledAlpha
import com.dorvedor.mon.adapter.tools.tintCompoundButton
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.adapter.viewholder.CheckboxViewHolder

/**
 * Represents a checkbox model view to be used in a ItemListAdapter
 * @param layoutType: the type of view to represent
 * @param textResolver: a text to display, such as label and link(s)
 * @param booleanValueGetter: a value getter for initializing the checkbox (default checked or unchecked)
 * @param updateBooleanValueListener: a value setter for updating the checkbox state
 * @param isAppearanceUpdatable: specifies if the view can have its style modified (disabled, etc...)
 * @param validator: a validator to be set
 * @param styleResolver: a style to apply to the view, if no resource is provided then a default will
 *                       be used and applied
 * @param linkConfigs: a list of link configs to apply to the view
 * @param isMarkdownString: whether the text is a Markdown string
 */
internal class CheckboxModelView constructor(
        layoutType: LayoutType,
        textResolver: TextResolver,
        private val booleanValueGetter: BaseModelView.ValueGetter<Boolean>,
        private val updateBooleanValueListener: BaseModelView.ValueUpdateListener<Boolean>,
        isAppearanceUpdatable: Boolean,
        private var validator: BaseModelView.ValueValidator<Boolean>? = null,
        styleResolver: StyleResolver? = null,
        linkConfigs: Array<TextItemModel.Companion.LinkConfig> = arrayOf(),
        isMarkdownString: Boolean = false
) : TextItemModel(layoutType, textResolver, isAppearanceUpdatable, styleResolver, isMarkdownString, linkConfigs) {


    /**
     * Read once at construction. Afterwards only onCheckedChanged updates it, so later changes
     * behind the getter are not picked up.
     */
    private var checkedValue = booleanValueGetter.value

    companion object ValidatorFactory {
        /**
         * Returns null when the value equals checkedIsValid and an empty string otherwise. Any
         * non-null result is treated as an error.
         */
        fun createValidator(checkedIsValid: Boolean) = object : BaseModelView.ValueValidator<Boolean?> {
            override fun validate(internalObjToEval: Boolean?): String? {
                return if (internalObjToEval == checkedIsValid) null else ""
            }
        }

        private fun onCheckedChanged(cbModel: CheckboxModelView, cvh: CheckboxViewHolder, v: View) {
            // The new state negates the getter's value, not the checkbox's. The getter must return
            // what the listener last stored, or every click yields the same state.
            val isChecked = !cbModel.booleanValueGetter.value
            cbModel.checkedValue = isChecked
            // Set explicitly because a click on the layout does not toggle the box itself.
            cvh.checkBox.isChecked = isChecked
            cbModel.updateBooleanValueListener.onUpdateValue(isChecked)
        }
    }

    /**
     * Apply the checkbox color based on [CheckboxViewHolder]
     * @param cvh: the view holder of the checkbox to tint, if its button has no drawable nothing is applied
     * @param hasError: will tint the drawable in the error color or default accent color if false
     */
    private fun applyCheckTint(cvh: CheckboxViewHolder, hasError: Boolean) {
        // With no button drawable there is nothing to tint, so the method returns early.
        val buttonDrawable: Drawable = CompoundButtonCompat.getButtonDrawable(cvh.checkBox) ?: return
        tintCompoundButton(cvh.checkBox, hasError, buttonDrawable)
    }

    override fun onBindViewHolder(context: Context, viewHolder: BaseViewHolder, position: Int, adapter: ItemListAdapter?) {
        // The parent binds the label text and its links first.
        super.onBindViewHolder(context, viewHolder, position, adapter)
        val cvh = viewHolder as CheckboxViewHolder
        // An error is shown only when validateOnBind is set and a validator exists that returns
        // non-null.
        val hasError = validateOnBind && validator?.validate(checkedValue) != null
        applyCheckTint(cvh, hasError)

        val checkListener = View.OnClickListener { v ->
            onCheckedChanged(this, cvh, v)
        }
        cvh.checkBox.isChecked = checkedValue
        cvh.checkBox.setOnClickListener(checkListener)
        // without links, a click on the whole layout toggles the checkbox
        if (linkConfigs.isEmpty()) {
            cvh.layout.setOnClickListener(checkListener)
        } else {
            cvh.layout.setOnClickListener(null)
        }
        cvh.checkBox.isEnabled = isEnabled
        cvh.layout.isEnabled = isEnabled
        // Only the label is dimmed; the checkbox relies on its own enabled state.
        setEnabledAlpha(cvh.label, !isAppearanceUpdatable || isAppearanceEnabled)
    }
}
