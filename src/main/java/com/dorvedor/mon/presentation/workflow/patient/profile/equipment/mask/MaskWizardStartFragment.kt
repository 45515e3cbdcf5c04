/*
 * Shows the first step of a mask update wizard: a one-row list where the user picks between the
 * DorveDor brand and another brand, then continues. The choice is kept in isDorveDorBrand. The
 * picker dialog writes it, a getter turns it back into the row's text, and the continue button
 * hands it to MaskUpdateViewModel before asking for the brand-selection update. While the view
 * model reports loading, the row and the button are disabled.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.equipment.mask

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorvedor.myair.canada.R
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.modelview.PickerInputModelView
import com.dorvedor.mon.databinding.MaskWizardStartFragmentBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.adapter.rmon.dialog.ListPicker
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils

class MaskWizardStartFragment : Fragment(),
    ViewBindingHolder<MaskWizardStartFragmentBinding> by ViewBindingPropertyDelegate() {
    /**
     * Set only when a context is available; while null, the loading observer's calls on it do
     * nothing.
     */
    private var adapter: ItemListAdapter? = null

    private var viewModel: MaskUpdateViewModel? = null

    /**
     * Starts as true, so the DorveDor option is shown as chosen until the user picks another.
     */
    private var isDorveDorBrand = true

    /**
     * The order matters: index 0 is read as the DorveDor choice and index 1 as the other brand.
     */
    private var listValues = listOf(
        R.string.mask_wizard_dorvedor,
        R.string.mask_wizard_other
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        bindView(MaskWizardStartFragmentBinding.inflate(inflater), this, MaskWizardStartFragment::class.simpleName) {
            activity?.run {
                // The hosting activity, not the fragment, is passed as the owner of the view
                // model.
                viewModel = ViewModels.getViewModel(this, MaskUpdateViewModel::class.java)
                viewModel?.progressViewState?.observe(viewLifecycleOwner) { state ->
                    if (state == null) return@observe
                    // A loading state disables both the brand row and the continue button, so the
                    // brand cannot be changed or submitted until loading ends.
                    val enabled = !state.isLoading
                    adapter?.setAllAppearanceEnabled(enabled)
                    adapter?.setAllEnabled(enabled)
                    continueButton.isEnabled = enabled
                    ViewUtils.setAlphaForEnabled(continueButton, enabled)
                }
                continueButton.setOnClickListener {
                    // The brand is stored on the view model first, so the update request that
                    // follows can use it.
                    viewModel?.onBrandSelected(isDorveDorBrand)
                    viewModel?.requestUpdateMask(MaskUpdateViewModel.Screen.BRAND_SELECTION)
                }

                // These strings are shown in the dialog; the listener and getter below resolve the
                // same resources, so their comparisons match the displayed text.
                val values = listValues.map { RMONApplication.getString(it) }.toTypedArray()
                val listPicker = ListPicker(R.style.LightDialogListStyle, values, R.string.mask_wizard_start_selector_title)
                val updateValueListener = object : BaseModelView.ValueUpdateListener<String> {
                    override fun onUpdateValue(value: String) {
                        // Any value other than the first entry's text, including the second entry,
                        // sets false. The refresh makes the row read valueGetter again.
                        isDorveDorBrand = RMONApplication.getString(listValues[0]) == value
                        adapter?.notifyDataSetChanged()
                    }
                }
                val clickListener = object : BaseModelView.ItemClickListener {
                    override fun onItemClick(modelViewPosition: Int, listener: BaseModelView.DialogInputListener?, displayedValue: String) {
                        // Posting opens the dialog in a later main-thread message instead of
                        // inside the click callback.
                        Handler(Looper.getMainLooper()).post {
                            // The host activity is cast to BaseActivity, so a host of another type
                            // would throw ClassCastException here.
                            listener?.onInput(this@run as BaseActivity, displayedValue, updateValueListener)
                        }
                    }
                }
                val valueGetter = object : BaseModelView.ValueGetter<String> {
                    override val value: String get() {
                        // For example, true gives the text of index 0, and false gives the text of
                        // index 1.
                        return if(isDorveDorBrand) RMONApplication.getString(listValues[0])
                        else RMONApplication.getString(listValues[1])
                    }
                }
                val listData = arrayListOf<BaseModelView>()
                listData.add(
                    PickerInputModelView(
                        LayoutType.SELECTABLE_EDIT_TEXT,
                        hintTextResolver = TextResolver(R.string.mask_wizard_brand, context = context),
                        stringTextResolver = TextResolver(textStringGetter = { valueGetter.value }),
                        selectorClickListener = clickListener,
                        pickerDialog = listPicker,
                        false
                    )
                )
                // Without a context, no adapter is created and the list stays empty.
                context?.let {
                    adapter = ItemListAdapter(it, listData)
                    recyclerView.adapter = adapter
                    recyclerView.layoutManager = LinearLayoutManager(this@run)
                }
            }
        }

    companion object {
        /**
         * The fragment takes no arguments and always starts with DorveDor selected.
         */
        @JvmStatic
        fun newInstance() = MaskWizardStartFragment()
    }
}
