/*
 * Shows a policy document in the support web view with the blue theme and a back arrow, fetching
 * the policy again on each resume. The layout already set by the base class is bound, the footer
 * is hidden and a progress bar is shown until PolicyViewModel's progress state carries a response.
 * A successful response builds the web view stack, and a failed one goes to the base error
 * handling. remakeServerCall repeats the same fetch, with the policy type taken from the
 * POLICY_TYPE intent extra.
 */
package com.dorvedor.mon.presentation.workflow.authentication.termsofuse

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.data.model.PolicyType
import com.dorvedor.mon.databinding.ActivityDefaultFooterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.presentation.ui.view.web.SupportWebViewActivity
import com.dorvedor.myair.canada.R

class TermsOfUseWebViewActivity : SupportWebViewActivity() {

    private val bindingDelegate = ViewBindingPropertyDelegate<ActivityDefaultFooterBinding>()

    private var policyViewModel: PolicyViewModel? = null

    fun initBinding(
        binding: ActivityDefaultFooterBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?
    ): ActivityDefaultFooterBinding {
        return bindingDelegate.attachBinding(binding, lifecycleOwner, className)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // path comes from the base class and is also what getTitleText returns.
        title = path

        // need to place the blue theme and back arrow
        applyTheme(SupportWebViewActivity.THEME.BLUE_THEME)
        showBackArrow()

        // binding
        val binding = initBinding(
            // The layout BaseWebActivity set as content, so the changes below show on screen.
            ActivityDefaultFooterBinding.bind(findViewById<View>(R.id.default_activity_container).parent as View),
            this, TermsOfUseWebViewActivity::class.simpleName
        ).apply {
            // The footer is hidden and the progress bar shown until onProgressChanged sees a
            // response.
            footerLayout.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
        }

        policyViewModel = ViewModels.getViewModel(this, PolicyViewModel::class.java)
        // The observer is attached before the first fetch, which runs later in onPostResume.
        policyViewModel?.progressViewState?.observe(this) { onProgressChanged(binding, this, it) }
    }

    override fun remakeServerCall() {
        requestPolicy()
    }

    override fun getTitleText(): String {
        return path
    }

    override val baseViewModel: PolicyViewModel?
        get() = policyViewModel

    private companion object {
        private fun onProgressChanged(
            binding: ActivityDefaultFooterBinding,
            activity: TermsOfUseWebViewActivity,
            progressState: ProgressViewState<*>?
        ) {
            if (progressState == null) return
            // Loading states without a response leave the progress bar showing.
            val result = progressState.response ?: return
            binding.progressBar.visibility = View.GONE
            if (result.isSuccessful) {
                activity.createWebViewStack()
            } else {
                activity.handlePatientError(result)
            }
        }
    }

    override fun onPostResume() {
        // Runs on every resume, so returning to the activity fetches the policy again.
        super.onPostResume()
        requestPolicy()
    }

    private fun requestPolicy() {
        val dataType = intent.getStringExtra("POLICY_TYPE")
        // A missing extra becomes an empty path; whenever fromPath returns null, the privacy
        // policy is requested.
        val policyType = PolicyType.fromPath(dataType ?: "") ?: PolicyType.PRIVACY_POLICY
        policyViewModel?.fetchPolicy(policyType)
    }
}
