/*
 * Hosts the welcome fragment and opens whatever screen WelcomeViewModel's navigation stream names.
 * On first creation it copies a sign-in email from the launching intent into the view model and
 * shows the fragment. On recreation it observes the same stream but skips the value it already
 * holds. This keeps a navigation delivered before a configuration change from starting its screen
 * a second time.
 */
package com.dorvedor.mon.presentation.workflow.authentication.welcome

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.myair.canada.R

class WelcomeActivity : BaseActivity() {

    private var viewModel: WelcomeViewModel? = null
    private var welcomeFragment: WelcomeFragment? = null

    override val baseViewModel: WelcomeViewModel?
        get() = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(NavigationType.MODAL_CLOSE, R.layout.activity_default_footer)

        // Header and footer setup
        findViewById<View>(R.id.header_imageview_left_icon).visibility = View.GONE

        val footerView: View = findViewById(R.id.ll_footer)
        setFooter(footerView)

        viewModel = ViewModels.getViewModel(this, WelcomeViewModel::class.java)

        if (savedInstanceState == null || welcomeFragment == null) {
            val intent = intent
            // A missing extra becomes an empty string, which requestSignIn then uses as its
            // default email.
            viewModel?.email = intent?.getStringExtra("com.dorvedor.mon.ui.signin.email") ?: ""
            welcomeFragment = WelcomeFragment()
            showFragmentInBaseActivity(welcomeFragment!!)
        }

        // Register observers. A navigation already delivered before recreation is not replayed.
        val staleNav = if (savedInstanceState != null) viewModel?.getNavigationLiveData()?.value else null
        // Example: after rotation the stream still holds destination A. On observe LiveData
        // replays A, which is skipped once, and a later value B is handled normally.
        var skipNav = staleNav != null
        viewModel?.getNavigationLiveData()?.observe(this) { nav ->
            val skip = skipNav && nav === staleNav
            skipNav = false
            // Only the first delivery can be skipped; after that every value, even the same object
            // again, is handled.
            if (!skip) handleNavigation(nav)
        }

        setStatusBarLightTheme()
    }

    override fun onBackPressed() {
        // Back closes the welcome screen directly.
        finish()
    }

    override fun remakeServerCall() {}

    private fun handleNavigation(navigation: WelcomeNavigation?) {
        val target = navigation?.screenData ?: return

        // A value arriving while the activity is closing or already destroyed is ignored.
        if (isDestroyed || isFinishing) return

        launchScreen(target)
    }

    private fun launchScreen(target: WelcomeNavigation.NavigationTarget) {
        val intent = android.content.Intent(this, target.activityClass)
        // Extras are optional; a target without a bundle starts the activity with a bare intent.
        target.intentData?.let { intent.putExtras(it) }

        overridePendingTransition(target.enterAnim, target.exitAnim)
        startActivity(intent)
    }
}
