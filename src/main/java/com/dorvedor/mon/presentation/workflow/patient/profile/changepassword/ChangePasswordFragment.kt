/*
 * Builds a change-password screen as a RecyclerView list of two password fields and a hidden hint
 * row, backed by a ChangePasswordViewModel obtained from the host activity. onCreateView binds the
 * layout, registers observers for loading state and new-password validity, configures the list,
 * then calls setupAdapter. Typing into either field writes the value into the view model and sets
 * clearErrors, so the validators show no error. onClickSave clears that flag, marks every item to
 * validate on bind and starts the update.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.changepassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.modelview.EditTextModelView
import com.dorvedor.mon.adapter.modelview.TextItemModel
import com.dorvedor.mon.databinding.ProgressAdapterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import com.dorvedor.myair.canada.R

class ChangePasswordFragment : Fragment() {

	val binding: ProgressAdapterBinding?
		get() = delegate.getBinding()

	private val delegate = ViewBindingPropertyDelegate<ProgressAdapterBinding>()

	// Position of the hint item that follows the new password field
	private var passwordHintIndex: Int = 0

	private var viewModel: ChangePasswordViewModel? = null
	private var adapter: ItemListAdapter? = null

	/**
	 * While true, both field validators return null and no error text shows; any edit sets it and
	 * only onClickSave resets it.
	 */
	private var clearErrors = false

	fun initBinding(
		binding: ProgressAdapterBinding,
		lifecycleOwner: LifecycleOwner,
		className: String?,
		block: ((ProgressAdapterBinding) -> Unit)?
	): View = delegate.bindView(binding, lifecycleOwner, className, block)

	fun initBinding(binding: ProgressAdapterBinding, lifecycleOwner: LifecycleOwner, className: String?): ProgressAdapterBinding =
		delegate.attachBinding(binding, lifecycleOwner, className)

	fun requireBinding(block: ((ProgressAdapterBinding) -> Unit)?): ProgressAdapterBinding? = delegate.withBinding(block)

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		// viewModel is assigned inside this block before setupAdapter runs, because setupAdapter
		// returns early when viewModel is null.
		return initBinding(ProgressAdapterBinding.inflate(inflater), this, ChangePasswordFragment::class.simpleName) { binding ->

			activity?.let { a ->
				viewModel = ViewModels.getViewModel(a, ChangePasswordViewModel::class.java)

				// A null state is ignored; while loading, the progress bar shows and every list
				// item is disabled and greyed out.
				viewModel?.progressViewState?.observe(viewLifecycleOwner) { state ->
					state ?: return@observe

					ViewUtils.setVisibleOrInvisible(binding.progressBar, state.isLoading)

					adapter?.setAllAppearanceEnabled(!state.isLoading)
					adapter?.setAllEnabled(!state.isLoading)
					adapter?.notifyDataSetChanged()
				}

				// Calls setItemVisible only when the hint's visibility differs from isValid, where
				// a null value counts as false; all adapter calls do nothing while adapter is
				// null.
				viewModel?.isNewPasswordValid?.observe(viewLifecycleOwner) { isValid ->
					val currentValue = adapter?.items?.get(passwordHintIndex)?.isVisible
					if (currentValue != isValid) {
						adapter?.setItemVisible(passwordHintIndex, isValid == true)
					}
					adapter?.notifyDataSetChanged()
				}
			}

			binding.recyclerView.apply {
				setHasFixedSize(true)
				itemAnimator = DefaultItemAnimator()
				layoutManager = LinearLayoutManager(activity)
			}

			setupAdapter()
		}
	}

	private fun setupAdapter() {
		// Returns without building the list when viewModel or its context is unavailable, leaving
		// adapter null.
		val context = viewModel?.getContextOrReport(this) ?: return
		val items: ArrayList<BaseModelView> = arrayListOf()

		items.add(EditTextModelView(
			LayoutType.CLEARABLE_EDIT_TEXT,
			TextResolver(R.string.change_password_current_password_header, context = context),
			TextResolver(null, { viewModel?.currentPassword }),
			{
				viewModel?.currentPassword = it
				clearErrors = true
			},
			isAppearanceUpdatable = true,
			hasValidationRequirements = true).apply {
			isPasswordEditText = true
			// A null validity value counts as invalid, so the error appears unless clearErrors is
			// set or the view model reports true.
			setTextValidator(object : BaseModelView.ValueValidator<String> { override fun validate(internalObjToEval: String) =
				when {
					clearErrors -> null
					viewModel?.isCurrentPasswordValid?.value == true -> null
					else -> getString(R.string.change_password_invalid_current_password_error_message)
				}
			})
		}
		)

		items.add(EditTextModelView(
			LayoutType.CLEARABLE_EDIT_TEXT,
			TextResolver(R.string.change_password_new_password_header, context = context),
			TextResolver(null, { viewModel?.newPassword }),
			{
				viewModel?.newPassword = it
				clearErrors = true
				// Typing into the new password field reveals the hint row if it is hidden.
				if (adapter?.items?.get(passwordHintIndex)?.isVisible != true) {
					adapter?.setItemVisible(passwordHintIndex, true)
				}
			},
			isAppearanceUpdatable = true,
			hasValidationRequirements = true).apply {
			isPasswordEditText = true
			setTextValidator(object : BaseModelView.ValueValidator<String> { override fun validate(internalObjToEval: String) =
				when {
					clearErrors -> null
					viewModel?.isNewPasswordValid?.value == true -> null
					else -> getString(R.string.change_password_invalid_new_password_error_message)
				}
			})
		}
		)

		// Taken before the hint is added, so it equals the two fields already in the list, giving
		// index 2 for the hint row.
		passwordHintIndex = items.size

		items.add(
			TextItemModel(
				LayoutType.HEADER,
				TextResolver(R.string.change_password_invalid_new_password_error_message, context = context),
				styleResolver = StyleResolver.fromStyleFile(context.theme, R.style.item_list_edit_text_validator)
			).apply {
				// The hint row starts hidden and is shown by typing in the new password field or
				// by the validity observer.
				isVisible = false
				validateOnBind = true
			}
		)

		adapter = ItemListAdapter(context, items).also { binding?.recyclerView?.adapter = it }
	}

	fun onClickSave() {
		// Resetting clearErrors lets both validators report errors when the items next bind.
		clearErrors = false
		adapter?.items?.forEach { it.validateOnBind = true }
		viewModel?.updatePassword()
	}
}
