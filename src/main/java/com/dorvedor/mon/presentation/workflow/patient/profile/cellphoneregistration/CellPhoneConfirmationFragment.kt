package com.dorvedor.mon.presentation.workflow.patient.profile.cellphoneregistration

import androidx.fragment.app.Fragment

/**
 * The SMS code step, shown on top of the number form once the code was sent.
 */
class CellPhoneConfirmationFragment : Fragment() {
    companion object {
        fun newInstance() = CellPhoneConfirmationFragment()
    }
}
