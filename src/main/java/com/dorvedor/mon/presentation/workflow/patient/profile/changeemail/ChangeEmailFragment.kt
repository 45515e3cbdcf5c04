/*
 * Builds the change e-mail list on a progress-and-list binding held through
 * ViewBindingPropertyDelegate. bindView runs the setup block with the binding as its receiver: the
 * block fetches the activity-scoped ChangeEmailViewModel, observes its progress state, sets up the
 * list and builds the adapter. The model is set before setupAdapter, and the rows read and write
 * it later through nullable access. While a request is loading, the progress bar shows and every
 * row is disabled.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.changeemail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.modelview.EditTextModelView
import com.dorvedor.mon.adapter.modelview.ValueTextModel
import com.dorvedor.mon.databinding.ProgressAdapterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import com.dorvedor.myair.canada.R

/**
 * Change e-mail form shown by ChangeEmailActivity: the current address, then the new address and
 * its confirmation. Both fields write the activity's ChangeEmailViewModel and re-check the form,
 * which enables the activity's save action.
 */
class ChangeEmailFragment : Fragment(),
    ViewBindingHolder<ProgressAdapterBinding> by ViewBindingPropertyDelegate() {

    private var viewModel: ChangeEmailViewModel? = null
    private var adapter: ItemListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return bindView(ProgressAdapterBinding.inflate(inflater), this, ChangeEmailFragment::class.simpleName) {
            // Without an activity the model stays null, and the rows then show empty text and drop
            // edits.
            activity?.let { a ->
                viewModel = ViewModels.getViewModel(a, ChangeEmailViewModel::class.java)

                viewModel?.progressViewState?.observe(viewLifecycleOwner) { state ->
                    state ?: return@observe
                    ViewUtils.setVisibleOrInvisible(progressBar, state.isLoading)
                    adapter?.setAllEnabled(!state.isLoading)
                    // The full refresh redraws every row with its new enabled flag.
                    adapter?.notifyDataSetChanged()
                }
            }

            recyclerView.apply {
                // The list always holds the same three rows, so its size does not change with its
                // contents.
                setHasFixedSize(true)
                itemAnimator = DefaultItemAnimator()
                layoutManager = LinearLayoutManager(activity)
            }

            setupAdapter()
        }
    }

    private fun setupAdapter() {
        // Without a context no adapter is built, and the list stays empty.
        val context = context ?: return
        val items: ArrayList<BaseModelView> = arrayListOf()

        items.add(ValueTextModel(
            LayoutType.SELECTOR_TWO_LINES,
            TextResolver(R.string.patient_profile_email_label, context = context),
            object : BaseModelView.ValueGetter<String> {
                // Read each time the row binds, so a changed account address shows on the next
                // redraw.
                override val value: String get() = viewModel?.getCurrentUserEmail() ?: ""
            }))

        items.add(EditTextModelView(
            LayoutType.CLEARABLE_EDIT_TEXT,
            TextResolver(R.string.registration_email_header, context = context),
            TextResolver(null, { viewModel?.newEmail ?: "" }),
            {
                // Each edit stores the value and rechecks both fields, so the save action follows
                // the pair as it is typed.
                viewModel?.newEmail = it
                viewModel?.checkFieldsValid()
            },
            isAppearanceUpdatable = true))

        items.add(EditTextModelView(
            LayoutType.CLEARABLE_EDIT_TEXT,
            TextResolver(R.string.registration_confirm_email_header, context = context),
            TextResolver(null, { viewModel?.confirmEmail ?: "" }),
            {
                viewModel?.confirmEmail = it
                viewModel?.checkFieldsValid()
            },
            isAppearanceUpdatable = true))

        // The adapter is kept for the progress observer. If getBinding returns null, the adapter
        // is still built but is not attached to the list.
        adapter = ItemListAdapter(context, items).also { getBinding()?.recyclerView?.adapter = it }
    }
}
