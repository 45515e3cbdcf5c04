/*
 * Binds an integer selection to an Android Spinner. Each bind gets a fresh adapter from the
 * subclass, selects the index read from valueGetter and reports user choices to listener as an
 * index. The spinner and adapter from the latest bind are kept, so assigning values later refills
 * the visible list. Touch handling makes the first tap focus the spinner and open it. Selection
 * callbacks are ignored unless the spinner has focus, so the setSelection made during bind is not
 * reported back. Subclasses supply the adapter and can adjust the view in bindItem, which runs
 * last.
 */
package com.dorvedor.mon.adapter.modelview

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import android.widget.Spinner
import androidx.core.content.ContextCompat
import com.dorvedor.mon.adapter.AdapterResourceIds
import com.dorvedor.mon.adapter.R
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.tools.setBackgroundAlpha
import com.dorvedor.mon.adapter.tools.setEnabledAlpha
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.adapter.viewholder.SpinnerViewHolder2

/**
 * Model allowing to display a list of values to choose from. It shows the options in
 * a Spinner.
 */
//TODO: this is very hacky, write own spinner which will work ootb. also refactor.
abstract class SpinnerModelView2(
    layoutType: LayoutType,
    val stringValues: Array<String>,
    val valueGetter: ValueGetter<Int>,
    val listener: ValueUpdateListener<Int>,
    isAppearanceUpdatable: Boolean,
    styleResolver: StyleResolver?
) : BaseModelView(layoutType, styleResolver, isAppearanceUpdatable) {
    /**
     * Spinner from the most recent bind; it stays null until the first bind.
     */
    var spinner: Spinner? = null
        private set
    private var adapter: SpinnerAdapter? = null
    /**
     * Last index known to the model. It is reset from valueGetter on each bind and updated on user
     * selection, so a repeated choice of the same index is not reported twice.
     */
    var selectedIndex: Int = valueGetter.value
    /**
     * Before the first bind the adapter is null and only the field changes. After a bind, the
     * bound adapter is emptied and refilled with the new list.
     */
    var values: List<String> = ArrayList(stringValues.toList())
        set(value) {
            field = value
            adapter?.clear()
            adapter?.addAll(value)
            adapter?.notifyDataSetChanged()
        }

    /**
     * Replace the current list of choices.
     */
    fun setValuesArray(values: Array<String>) {
        // Copies the array into a new mutable list before assigning it.
        this.values = ArrayList(values.toList())
    }

    override fun onBindViewHolder(
        context: Context,
        viewHolder: BaseViewHolder,
        position: Int,
        itemListAdapter: ItemListAdapter?
    ) {
        viewHolder as SpinnerViewHolder2
        val curSpinner = viewHolder.spinner
        // A new adapter is created on every bind and replaces the one kept from the previous bind.
        val curAdapter = createAdapter(context)
        spinner = viewHolder.spinner
        adapter = curAdapter

        curAdapter.setNotifyOnChange(true)
        curSpinner.adapter = curAdapter
        val value = valueGetter.value
        curSpinner.setSelection(value)
        selectedIndex = value

        curSpinner.isEnabled = isEnabled
        curSpinner.isClickable = isEnabled       //TODO: not an ideal solution ...
        //TODO: Fix this made up stuff. Use focus request instead
        curSpinner.isFocusableInTouchMode = isEnabled
        // The background becomes fully transparent when the model is disabled.
        viewHolder.spinner.setBackgroundAlpha(if (isEnabled) 255 else 0)

        curSpinner.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // When enabled and unfocused, the finger lift gives focus, opens the list and
                // consumes the event. While unfocused, every other event is consumed as well. Once
                // focused it returns false, so the spinner handles touches itself.
                return if (isEnabled && !viewHolder.spinner.hasFocus() && event?.action == MotionEvent.ACTION_UP) {
                    viewHolder.spinner.requestFocus()
                    curSpinner.performClick()
                    true
                } else {
                    !viewHolder.spinner.hasFocus()
                }
            }
        })
        curSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                // do nothing
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Only selections made while the spinner is focused count, which filters out the
                // selection set during bind.
                if (isEnabled && parent?.isFocused == true) {
                    // -1 is the invalid position. Example: selectedIndex 2 and the user picks 2,
                    // so nothing is reported; the user picks 3, so selectedIndex becomes 3 and
                    // listener receives 3.
                    if (position != -1 && selectedIndex != position) {
                        selectedIndex = position
                        listener.onUpdateValue(position)
                    }
                }
            }
        }
        curSpinner.setEnabledAlpha(!isAppearanceUpdatable || isAppearanceEnabled)
        viewHolder.layout.setEnabledAlpha(!isAppearanceUpdatable || isAppearanceEnabled)

        // Runs after all default setup, so changes made by subclasses are not overwritten.
        bindItem(context, viewHolder, position)
    }

    abstract fun createAdapter(context: Context): SpinnerAdapter

    /**
     * This allows child classes to change view content on bind to Spinner view using the data item.
     */
    abstract fun bindItem(context: Context, viewHolder: SpinnerViewHolder2, position: Int)

    /**
     * Inner class so it can read the outer model's values and styleResolver.
     */
    inner class SpinnerAdapter(context: Context, resource: Int, objects: MutableList<String>) : ArrayAdapter<String>(context, resource, objects) {
        // Int.MIN_VALUE means no color; getView only sets a color when the value differs from it.
        private var selectedTextColor: Int = Int.MIN_VALUE
        init {
            selectedTextColor = styleResolver?.valueTextColor ?: ContextCompat.getColor(context, R.color.spinnerItemText)
        }

        // Counts the entries of values that differ from the string resource
        // AdapterResourceIds.secondResourceId. Positions still index the list from its start.
        // Example: values [A, B, X] with X equal to that string gives a count of 2, so only A and
        // B are shown.
        override fun getCount(): Int {
            val count = values.filter {
                it != context.getString(AdapterResourceIds.secondResourceId)
            }.count()
            return count
        }

        // Recolors the text1 view of each item view the parent adapter builds.
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val labelView = super.getView(position, convertView, parent)
            labelView.findViewById<CheckedTextView>(android.R.id.text1).apply {
                if (selectedTextColor != Int.MIN_VALUE) {
                    setTextColor(selectedTextColor)
                }
            }

            return labelView
        }
    }
}
