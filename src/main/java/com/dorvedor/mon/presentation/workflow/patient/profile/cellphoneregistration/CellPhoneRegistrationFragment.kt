package com.dorvedor.mon.presentation.workflow.patient.profile.cellphoneregistration

import androidx.fragment.app.Fragment

/**
 * The number form, the first step of the number change; its length limits are the ones the view
 * model checks.
 */
class CellPhoneRegistrationFragment : Fragment() {
    companion object {
        val minPhoneLength = 1
        val maxPhoneLength = 12

        fun newInstance() = CellPhoneRegistrationFragment()
    }
}
