/*
 * Renders the wall screen's content and forwards its two user actions to ChangeEmailWallViewModel,
 * which it requests with the hosting activity as owner, the same call the activity makes. Tapping
 * resend asks for a new link, tapping sign in calls onComplete on the view model, and the pending
 * new address is shown in bold inside the instruction text.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.changeemail

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dorvedor.mon.databinding.ChangeEmailWallFragmentBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.myair.canada.R

class ChangeEmailWallFragment : Fragment(),
    ViewBindingHolder<ChangeEmailWallFragmentBinding> by ViewBindingPropertyDelegate<ChangeEmailWallFragmentBinding>() {

    private var viewModel: ChangeEmailWallViewModel? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
       return bindView(ChangeEmailWallFragmentBinding.inflate(inflater), this, ChangeEmailWallFragment::class.simpleName) {
            activity?.apply {
                // Everything here runs only when the fragment has an activity; otherwise no
                // listeners are set and the text is left as inflated.
                viewModel = ViewModels.getViewModel(this, ChangeEmailWallViewModel::class.java)

                // Set Touch Listeners
                resendLinkText.setOnClickListener {
                    viewModel?.resendChangeEmailLink()
                }

                // Set Email
                clickEmailLinkText.text = Html.fromHtml(String.format(this@ChangeEmailWallFragment.getString(R.string.change_email_wall_click_email_link), "<b>${viewModel?.newEmail}</b>"))

                signInButton.setOnClickListener {
                    viewModel?.onComplete()
                }

            }

        }
    }
}
