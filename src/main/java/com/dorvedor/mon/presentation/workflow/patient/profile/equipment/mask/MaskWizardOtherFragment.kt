/*
 * Lets the user pick a mask brand and then a model, and continue once both are set. onCreateView
 * inflates the binding and takes MaskUpdateViewModel from the host activity. It then builds a
 * one-row list holding the brand picker, wires the continue button and observes the selected mask
 * and the progress state. Each selection change rebuilds the model picker row at index 1 for the
 * current brand and recomputes whether continue is enabled. Progress changes recompute that
 * enabled state too. setupAdapter has to create the adapter before any selection update, because
 * showModelsForManufacturer does nothing while adapter is null.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.equipment.mask

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.modelview.PickerInputModelView
import com.dorvedor.mon.data.model.MaskSelection
import com.dorvedor.mon.databinding.MaskWizardOtherBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.adapter.rmon.dialog.ListPicker
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import com.dorvedor.myair.canada.R

/**
 * Other mask flow: select brand and model.
 * Allows user to select mask brand and model from available options.
 */
class MaskWizardOtherFragment : Fragment() {

    private var adapter: ItemListAdapter? = null
    /**
     * Backing list shared with the adapter: the brand row is always at index 0, and the model row
     * sits at index 1 once a brand is chosen.
     */
    private val items = arrayListOf<BaseModelView>()
    /**
     * Null until onCreateView finds an activity, and stays null when there is none.
     */
    private var viewModel: MaskUpdateViewModel? = null
    private val delegate = ViewBindingPropertyDelegate<MaskWizardOtherBinding>()
    val binding: MaskWizardOtherBinding? get() = delegate.getBinding()

    companion object {
        @JvmStatic
        fun newInstance(): MaskWizardOtherFragment = MaskWizardOtherFragment()
    }

    /**
     * Hands the binding and onInit to the delegate's bindView, and onCreateView returns whatever
     * that call returns as the fragment's view.
     */
    fun initBinding(
        binding: MaskWizardOtherBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        onInit: (MaskWizardOtherBinding.() -> Unit)?
    ) = delegate.bindView(binding, lifecycleOwner, className, onInit)

    fun initBinding(binding: MaskWizardOtherBinding, lifecycleOwner: LifecycleOwner, className: String?) =
        delegate.attachBinding(binding, lifecycleOwner, className)

    /**
     * Runs block with the current binding as receiver through the delegate's withBinding.
     */
    fun requireBinding(block: (MaskWizardOtherBinding.() -> Unit)?) = delegate.withBinding(block)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = MaskWizardOtherBinding.inflate(inflater)
        // Inside this block the binding is the receiver, so continueButton refers to the binding's
        // button.
        return initBinding(binding, this, MaskWizardOtherFragment::class.simpleName) {
            // Without an activity nothing below runs, so there is no view model, no list and no
            // click listener.
            activity?.let { fragmentActivity ->
                viewModel = ViewModels.getViewModel(fragmentActivity, MaskUpdateViewModel::class.java)
                // Runs before the observers are registered, so the adapter already exists when
                // showModelsForManufacturer is first reached.
                setupAdapter()
                this.continueButton.setOnClickListener { viewModel?.requestUpdateMask(MaskUpdateViewModel.Screen.OTHER_SELECT_MODEL) }

                viewModel?.selectedMask?.observe(this@MaskWizardOtherFragment.viewLifecycleOwner) { selectedMask ->
                    onSelectedMaskUpdated(selectedMask)
                }

                viewModel?.progressViewState?.observe(this@MaskWizardOtherFragment.viewLifecycleOwner) {
                    // Update button enabled state based on loading and selection
                    if (it != null) {
                        // Both brand and model must be set and no load may be running; with a
                        // brand chosen and no model yet, the button stays disabled.
                        val enabled = viewModel?.selectedMask?.value?.manufacturer != null &&
                                     viewModel?.selectedMask?.value?.maskModel != null &&
                                     !it.isLoading
                        updateButtonEnabled(enabled)
                    }
                }
            }
        }
    }

    private fun onSelectedMaskUpdated(selectedMask: MaskSelection?) {
        // Show models for selected manufacturer
        val brandName = selectedMask?.manufacturer?.manufacturerName
        showModelsForManufacturer(brandName)

        // A full refresh makes the brand row read its value getter again and show the new brand
        // name.
        adapter?.notifyDataSetChanged()

        // Update button enabled state
        val enabled = selectedMask?.manufacturer != null && selectedMask.maskModel != null &&
                     viewModel?.isLoading() != true
        updateButtonEnabled(enabled)
    }

    private fun setupAdapter() {
        // With no view model, no rows are built and no adapter is created.
        if (viewModel == null) return

        items.clear()

        // Brand selection
        val onUpdateBrand = object : BaseModelView.ValueUpdateListener<String> {
            override fun onUpdateValue(value: String) {
                viewModel?.onOtherBrandSelected(value)
            }
        }
        val brandValueGetter = object : BaseModelView.ValueGetter<String> {
            // Computed on every read, so the row shows the current brand name, or the
            // mask_wizard_select text when no brand is chosen.
            override val value: String get() {
                return viewModel?.selectedMask?.value?.manufacturer?.manufacturerName ?: RMONApplication.getString(R.string.mask_wizard_select)
            }
        }
        items.add(PickerInputModelView(
            LayoutType.SELECTABLE_EDIT_TEXT,
            TextResolver(R.string.mask_wizard_brand, context = context),
            TextResolver(null, { brandValueGetter.value }),
            object : BaseModelView.ItemClickListener {
                override fun onItemClick(position: Int, dialog: BaseModelView.DialogInputListener?, displayedValue: String) {
                    // The picker dialog passes the chosen string to onUpdateBrand, which forwards
                    // it to onOtherBrandSelected.
                    dialog?.onInput(activity as BaseActivity, displayedValue, onUpdateBrand)
                }
            },
            ListPicker(R.style.LightDialogListStyle, viewModel?.otherManufacturers()?.toTypedArray() ?: emptyArray(), R.string.mask_wizard_brand),
            false
        ))

        // Note: Model will be added dynamically when brand is selected
        viewModel?.getContextOrReport(this)?.let {
            // The adapter is only created when getContextOrReport returns a context. Otherwise
            // adapter stays null and the model row is never shown.
            adapter = ItemListAdapter(it, items)
            binding?.recyclerView?.adapter = adapter
            binding?.recyclerView?.layoutManager = LinearLayoutManager(activity)
        }
    }

    private fun showModelsForManufacturer(manufacturerName: String?) {
        // A null brand leaves the list as it is, including any model row already at index 1.
        if (viewModel == null || manufacturerName == null) return
        if (adapter == null) return

        // Add or update model selection
        val onUpdateModel = object : BaseModelView.ValueUpdateListener<String> {
            override fun onUpdateValue(value: String) {
                viewModel?.onModelSelected(value)
            }
        }
        val modelValueGetter = object : BaseModelView.ValueGetter<String> {
            override val value: String get() {
                return viewModel?.selectedMask?.value?.maskModel?.modelName ?: RMONApplication.getString(R.string.mask_wizard_select)
            }
        }
        // The model options come from modelNamesForManufacturer at call time. Rebuilding the row
        // on each selection therefore lists the models of the brand chosen now.
        val modelView = PickerInputModelView(
            LayoutType.SELECTABLE_EDIT_TEXT,
            TextResolver(R.string.mask_wizard_model, context = context),
            TextResolver(null, { modelValueGetter.value }),
            object : BaseModelView.ItemClickListener {
                override fun onItemClick(position: Int, dialog: BaseModelView.DialogInputListener?, displayedValue: String) {
                    dialog?.onInput(activity as BaseActivity, displayedValue, onUpdateModel)
                }
            },
            ListPicker(R.style.LightDialogListStyle, viewModel?.modelNamesForManufacturer(manufacturerName)?.toTypedArray() ?: emptyArray(), R.string.mask_wizard_model),
            false
        )

        // Check if model view already exists
        if ((adapter?.itemCount ?: 0) > 1) {
            items[1] = modelView
            adapter?.notifyItemChanged(1)
        } else {
            items.add(modelView)
            adapter?.notifyItemInserted(1)
        }

        adapter?.notifyDataSetChanged()
    }

    private fun updateButtonEnabled(enabled: Boolean) {
        val finalEnabled = enabled
        // The enabled flag and the matching alpha from ViewUtils are applied through the
        // delegate's current binding.
        requireBinding {
            this.continueButton.isEnabled = finalEnabled
            ViewUtils.setAlphaForEnabled(this.continueButton, finalEnabled)
        }
    }
}
