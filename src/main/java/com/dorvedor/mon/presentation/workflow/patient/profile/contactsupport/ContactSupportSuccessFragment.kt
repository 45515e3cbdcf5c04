/*
 * Shows the screen that follows a successful support request. Its back button finishes the hosting
 * activity, which closes the whole activity and not just this fragment.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.contactsupport

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dorvedor.mon.databinding.ContactSupportSuccessBinding
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate

class ContactSupportSuccessFragment : Fragment(), ViewBindingHolder<ContactSupportSuccessBinding> by ViewBindingPropertyDelegate() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val contactSupportSuccessBinding = ContactSupportSuccessBinding.inflate(inflater)
        return bindView(contactSupportSuccessBinding, this, ContactSupportSuccessFragment::class.simpleName
        ) {
            contactSupportSuccessBackButton.setOnClickListener {
                // The safe call covers a click that arrives after the fragment has detached, when
                // activity is null.
                activity?.finish()
            }
        }
    }
}
