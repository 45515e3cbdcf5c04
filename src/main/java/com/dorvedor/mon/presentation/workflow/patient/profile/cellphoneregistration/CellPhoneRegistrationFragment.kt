/*
 * Number form of the number change, backed by the activity-scoped CellPhoneRegistrationViewModel.
 * The spinner lists the model's country codes and starts at the stored one. Choosing a code or
 * typing writes to the model and rereads its validation to enable the button. The button's text
 * and action follow the model's buttonType: DELETE_PHONE saves the entered number directly, and
 * any other value requests an SMS code.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.cellphoneregistration

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.Fragment
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.view.listener.TextChangedListener
import com.dorvedor.myair.canada.R

/**
 * The number form, the first step of the number change; its length limits are the ones the view
 * model checks.
 */
class CellPhoneRegistrationFragment : Fragment() {
    companion object {
        val minPhoneLength = 1
        /**
         * Typing stops at 12 characters, and the length filter cuts a longer paste to that length.
         */
        val maxPhoneLength = 12

        fun newInstance() = CellPhoneRegistrationFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_cell_phone_registration, container, false)
        // The activity's model, so the activity's steps read the code and number typed here.
        val viewModel = ViewModels.getViewModel(requireActivity(), CellPhoneRegistrationViewModel::class.java)
        val codes = viewModel.countryCodeArray
        val countryCode = view.findViewById<Spinner>(R.id.cell_phone_country_code)
        val number = view.findViewById<EditText>(R.id.cell_phone_number)
        val button = view.findViewById<Button>(R.id.cell_phone_button)

        // Only inputs the model marks valid can be sent: not an unchanged number or a bad length.
        val updateButton = { button.isEnabled = viewModel.inputValidation.isValid }
        countryCode.adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, codes)
        // The stored code is matched as text; code 44, for example, selects the "44" entry. A code
        // not in the list leaves the spinner at its first entry.
        codes.indexOf(viewModel.selectedCountryCode.toString()).takeIf { it >= 0 }?.let { countryCode.setSelection(it) }
        countryCode.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Each entry must be numeric text, since Integer.valueOf throws
                // NumberFormatException otherwise. The spinner also fires this once for its
                // initial selection, which writes that code to the model again.
                viewModel.setCountryCode(Integer.valueOf(codes[position]))
                updateButton()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // do nothing
            }
        }
        number.filters = arrayOf(InputFilter.LengthFilter(maxPhoneLength))
        // The text is set before the watcher is added, so the restored number is not written back
        // to the model.
        number.setText(viewModel.phoneNumber)
        number.addTextChangedListener(object : TextChangedListener() {
            override fun onChanged(s: CharSequence) {
                viewModel.updatePhoneNumber(s.toString())
                updateButton()
            }
        })
        // Checks the starting values once, since no listener has fired yet.
        updateButton()

        // An emptied saved number is removed at once; a new number first gets its SMS code.
        viewModel.buttonType.observe(viewLifecycleOwner) {
            button.setText(if (it == CellPhoneRegistrationEvent.ButtonType.DELETE_PHONE) R.string.cell_phone_delete_number else R.string.cell_phone_send_code)
        }
        button.setOnClickListener {
            // Read at click time from the same LiveData the observer uses, so the action matches
            // the button's text.
            if (viewModel.buttonType.value == CellPhoneRegistrationEvent.ButtonType.DELETE_PHONE) {
                // No code step here: the stored country code and number go straight to
                // updateSmsNumber.
                viewModel.updateSmsNumber(viewModel.selectedCountryCode, viewModel.phoneNumber)
            } else {
                viewModel.requestSmsCode()
            }
        }
        return view
    }
}
