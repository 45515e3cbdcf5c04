/*
 * Shows a modal screen that asks the user to update the app, then sends them to a store page.
 * onCreate sets the layout with its footer hidden and adds AppUpdateFragment only on first
 * creation. It then observes the AppUpdateViewModel's updateEvents, so an UPDATE posted by the
 * fragment's button runs openStoreUrl. That method opens the URL passed in the launching intent
 * under the getStoreUrlKey extra. If the extra is missing or nothing can open it, it falls back to
 * a Play Store developer search, or to the same developer page in a browser.
 */
package com.dorvedor.mon.presentation.workflow.authentication.appupdate

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.databinding.ActivityDefaultFooterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.myair.canada.R
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

class AppUpdateActivity : BaseActivity() {
    /**
     * STORE_URL_KEY is private, so callers building the launching intent use getStoreUrlKey to put
     * the URL under the same name that openStoreUrl reads.
     */
    companion object {
        private val STORE_URL_KEY = "app_update_store_url"
        fun getStoreUrlKey(): String {
            return STORE_URL_KEY
        }
    }

    private val binding : ViewBindingPropertyDelegate<ActivityDefaultFooterBinding> = ViewBindingPropertyDelegate()
    private var viewModel: AppUpdateViewModel? = null

    private var fragment : AppUpdateFragment? = null

    /**
     * Gives BaseActivity the view model; it stays null until onCreate assigns viewModel.
     */
    override val baseViewModel: AppUpdateViewModel? get() = viewModel

    fun initBinding(binding: ActivityDefaultFooterBinding, lifecycleOwner: LifecycleOwner, className: String?): ActivityDefaultFooterBinding =
        this.binding.attachBinding(binding, lifecycleOwner, className)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val viewBinding = initBinding(ActivityDefaultFooterBinding.inflate(layoutInflater),this, AppUpdateActivity::class.simpleName)
        setContentView(BaseActivity.NavigationType.MODAL_CLOSE, viewBinding.root)
        viewBinding.footerLayout.visibility = View.GONE
        hideLeftIcon()


        // savedInstanceState is null only on first creation, so a recreated activity does not add
        // a second AppUpdateFragment here, and the fragment field stays null in that case.
        if(savedInstanceState == null){
            fragment = AppUpdateFragment()
            showFragmentInBaseActivity(fragment!!)
        }

        setStatusBarLightTheme()

        // The fragment asks for the same view model class with this activity as owner, and this
        // observer is the only path from its update button to openStoreUrl.
        viewModel = ViewModels.getViewModel(this, AppUpdateViewModel::class.java)

        viewModel?.updateEvents?.observe(this, Observer {
            when(it){
                AppUpdateViewModel.Event.UPDATE -> openStoreUrl()
                else -> { }
            }
        })
    }

    /**
     * There are two fallbacks to the Play Store: a missing extra is logged as an analytics error,
     * and an ActivityNotFoundException from the given URL is reported before
     * openPlayStoreOrBrowser runs.
     */
    private fun openStoreUrl(){
        val storeUrl: String? = intent.getStringExtra(STORE_URL_KEY)
        if(storeUrl == null) {
            RMONApplication.logAnalyticsError(DebugErrors.APPLICATION_ERROR_5)
            openPlayStoreOrBrowser()
            return
        }
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl))
        try {
            startActivity(browserIntent)
        } catch (e: ActivityNotFoundException) {
            RMONApplication.reportError(e)
            openPlayStoreOrBrowser()
        }
    }

    /**
     * Both intents are built from the same encoded vendor string. The market: search is chosen
     * only when some installed activity resolves it; otherwise the https developer page is used.
     * If starting either one still fails, a toast is shown, with its text chosen by checking the
     * market intent again.
     */
    private fun openPlayStoreOrBrowser(){
        val marketUrl = getString(R.string.google_play_vendor_text)
        val encodedDeveloperId = encodeDeveloperId(marketUrl)
        val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:$encodedDeveloperId"))
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=$encodedDeveloperId"))
        try {
            // Check if Google Play is installed
            val isGooglePlayInstalled = canHandleIntent(marketIntent)
            val intent = when {
                isGooglePlayInstalled -> marketIntent
                else -> browserIntent
            }
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val text = if(canHandleIntent(marketIntent)) R.string.no_play_store_app_found else R.string.no_browser_found
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

        }
    }

    /**
     * URLEncoder turns spaces into '+' and percent-escapes reserved characters, so "A B&C" becomes
     * "A+B%26C". The fallback only swaps spaces, giving "A+B&C".
     */
    private fun encodeDeveloperId(vendor : String) : String{
        return try {
            URLEncoder.encode(vendor, StandardCharsets.UTF_8.name())
        } catch (e: UnsupportedEncodingException) {
            AppFileLog.log(
                AppFileLog.LogType.UserAction,
                "Could not URL encode the developer id!"
            )
            // Fall back to encoding only the spaces
            vendor.replace(' ', '+')
        }
    }

    /**
     * MATCH_DEFAULT_ONLY limits the query to activities in CATEGORY_DEFAULT, which are the ones
     * startActivity can pick for an implicit intent.
     */
    private fun canHandleIntent(intent: Intent): Boolean {
        val list: List<ResolveInfo> = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return list.isNotEmpty()
    }

    /**
     * There is no server request on this screen to repeat.
     */
    override fun remakeServerCall() = Unit

    /**
     * Not calling super keeps the back key from closing this screen.
     */
    override fun onBackPressed() {
        //no-op
    }
}
