/*
 * Hosts the About screen. onCreate inflates the default layout through the binding delegate, makes
 * it the content view, sets the back arrow, title, status bar and toolbar colour, fetches an
 * AppViewModel, and adds an AboutAppFragment only when there is no saved state. Back press and the
 * modal left icon both finish the activity with a slide animation, reversing the slide run at
 * creation.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.aboutapp

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.AppViewModel
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.myair.canada.R

class AboutAppActivity : BaseActivity() {

    /**
     * Stays null until onCreate assigns loggedInViewModel, so any base-class use before then sees
     * null.
     */
    override val baseViewModel: AppViewModel?
        get() = loggedInViewModel

    private var loggedInViewModel: AppViewModel? = null
    private var aboutAppFragment: AboutAppFragment? = null
    private var appVersion: String? = null
    private val bindingDelegate = ViewBindingPropertyDelegate<ActivityDefaultBinding>()

    val binding: ActivityDefaultBinding?
        get() = bindingDelegate.getBinding()

    // View binding handling is forwarded to the delegate
    fun initBinding(
        binding: ActivityDefaultBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        onBound: (ActivityDefaultBinding.() -> Unit)?
    ): View = bindingDelegate.bindView(binding, lifecycleOwner, className, onBound)

    /**
     * Unlike the four-argument overload, attaches the binding without an onBound callback and
     * returns the binding rather than its root view.
     */
    fun initBinding(binding: ActivityDefaultBinding, lifecycleOwner: LifecycleOwner, className: String?): ActivityDefaultBinding =
        bindingDelegate.attachBinding(binding, lifecycleOwner, className)

    fun requireBinding(block: (ActivityDefaultBinding.() -> Unit)?): ActivityDefaultBinding? =
        bindingDelegate.withBinding(block)

    override fun onBackPressed() {
        this@AboutAppActivity.finish()
        // Called after finish so the slide animation applies to this closing transition.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out)
    }

    /**
     * Left empty because this screen has no server request to repeat.
     */
    override fun remakeServerCall() {}

    override fun onModalLeftIconPressed() {
        onBackPressed()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityDefaultBinding.inflate(layoutInflater)
        val rootView = initBinding(binding, this, AboutAppActivity::class.simpleName, null)
        setContentView(rootView)
        showBackArrow()
        setTitle(R.string.about_app)

        loggedInViewModel = ViewModels.getViewModel(this, AppViewModel::class.java)

        // With saved state the framework restores the fragment, so adding it again here would
        // stack a second copy.
        if (savedInstanceState == null) {
            aboutAppFragment = AboutAppFragment()
            showFragmentInBaseActivity(aboutAppFragment!!)
        }

        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out)
        appVersion = RMONApplication.getInstance().versionName

        setStatusBarBlueTheme()
        toolbar?.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.navigation_bar_blue))
    }
}
