/*
 * The code entry step. It reads the activity-scoped CellPhoneRegistrationViewModel, so the number
 * and the country code are the ones the number form stored there. Confirm sends the typed code for
 * validation, and resend asks for a new code for the same country code and number.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.cellphoneregistration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.myair.canada.R

/**
 * The SMS code step, shown on top of the number form once the code was sent.
 */
class CellPhoneConfirmationFragment : Fragment() {
    companion object {
        fun newInstance() = CellPhoneConfirmationFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_cell_phone_confirmation, container, false)
        val viewModel = ViewModels.getViewModel(requireActivity(), CellPhoneRegistrationViewModel::class.java)
        val code = view.findViewById<EditText>(R.id.cell_phone_code)
        // A valid code makes the activity save the number held by the model.
        view.findViewById<View>(R.id.cell_phone_confirm_button).setOnClickListener {
            // The text is sent as typed, with no trimming or length check here.
            viewModel.validateSmsCode(code.text.toString())
        }
        view.findViewById<View>(R.id.cell_phone_resend_button).setOnClickListener {
            // Resend uses the values stored in the model rather than new input, so the code goes
            // to the same number as before.
            viewModel.requestSmsCodeFor(viewModel.selectedCountryCode, viewModel.phoneNumber)
        }
        return view
    }
}
