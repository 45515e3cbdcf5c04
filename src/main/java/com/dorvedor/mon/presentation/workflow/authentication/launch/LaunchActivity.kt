/*
 * Entry activity that fetches metadata and then decides what to open. When it is the task root, it
 * inflates its layout. Once the metadata arrives, it calls fetchMetaData to resolve and start the
 * launch screens. When it is not the task root, it just finishes. A pre-draw listener keeps the
 * window from drawing until navigated is set after startScreens. A delayed main-thread task acts
 * as a fallback: if the activity is still alive when the timeout ends, it opens WelcomeActivity
 * (task root only) and finishes.
 */
package com.dorvedor.mon.presentation.workflow.authentication.launch

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.data.objects.MetaDataResponse
import com.dorvedor.mon.databinding.ActivityBaseBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.workflow.authentication.launch.LaunchScreens.LaunchScreen
import com.dorvedor.mon.presentation.workflow.authentication.welcome.WelcomeActivity
import com.dorvedor.myair.canada.R

open class LaunchActivity : AppCompatActivity() {
  private val bindingDelegate = ViewBindingPropertyDelegate<ActivityBaseBinding>()
  private var viewModel: LaunchViewModel? = null
  /**
   * Set only after startScreens has run. While it is false, the pre-draw listener lets nothing
   * draw.
   */
  private var navigated = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    installSplashScreen()
    val isRoot = isTaskRoot
    if (isRoot) {
      ActivityBaseBinding.inflate(layoutInflater).apply {
        val viewBinding = bindView(this, this@LaunchActivity, this@LaunchActivity::class.simpleName)
        setContentView(viewBinding.root)
      }
    }

    // Holds back drawing until the launch screens have been started
    val rootView = findViewById<View>(android.R.id.content)
    rootView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
      // Returning false cancels each draw pass. Once navigated is true, the listener removes
      // itself so later draws are no longer checked.
      override fun onPreDraw(): Boolean = if (this@LaunchActivity.navigated) {
        rootView.viewTreeObserver.removeOnPreDrawListener(this)
        true
      } else {
        false
      }
    })

    viewModel = ViewModels.getViewModel(this, LaunchViewModel::class.java)

    viewModel?.fetchMetaData()?.observe(this) { rmonResponse: RMONResponse<MetaDataResponse>? ->
      val metaData = rmonResponse?.content
      val success = rmonResponse?.isSuccessful == true && metaData?.instanceInfo != null
      AppLog.debug("com.dorvedor.mon.ui", "GetMetaDataTask on launch - isTaskRoot? $isRoot || success? $success")
      // Both outcomes of the metadata fetch lead here, so the branch is chosen only by isTaskRoot.
      if (isRoot) {
        fetchMetaData()
      } else {
        finish()
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim)
      }
    }
    Handler(Looper.getMainLooper()).postDelayed({
      // Skips the fallback when screens were already started, because startScreens has finished
      // the activity.
      if (isDestroyed || isFinishing) return@postDelayed
      AppFileLog.log(AppFileLog.LogType.UserAction, "Timeout in Launch Screen!!")
      if (isRoot) {
        startActivity(Intent(this@LaunchActivity, WelcomeActivity::class.java))
      }
      finish()
      overridePendingTransition(if (isRoot) R.anim.fade_in else R.anim.no_anim, if (isRoot) R.anim.fade_out else R.anim.no_anim)
    }, INTENT_DATA_FETCH_TIMEOUT_DURATION_MILLIS)
  }

  fun fetchMetaData() {
    viewModel?.resolveLaunch(RMONApplication.getInstance(), intent)?.observe(this) { screens: LaunchScreens? ->
      screens ?: return@observe
      if (!isDestroyed && !isFinishing) {
        startScreens(screens.getScreens())
        navigated = true
      }
    }
  }

  open fun bindView(binding: ActivityBaseBinding, lifecycleOwner: LifecycleOwner, className: String?): ActivityBaseBinding =
      bindingDelegate.attachBinding(binding, lifecycleOwner, className)

  override fun onResume() {
    super.onResume()
    viewModel?.logScreenName(this, null)
  }

  fun startScreens(screens: Array<out LaunchScreen>) {
    // Builds one intent per screen, in order. startActivities stacks them so the last screen shows
    // and the earlier ones sit behind it.
    val intents: Array<Intent?> = arrayOfNulls(screens.size)
    for (i in screens.indices) {
      val screen = screens[i]
      intents[i] = Intent(this, screen.activityClass).apply {
        screen.intentData?.let { putExtras(it) }
      }
    }
    startActivities(intents)
    finish()
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
  }

  companion object {
    /**
     * Six seconds (1000 × 6 = 6000 ms) before the fallback runs.
     */
    private const val INTENT_DATA_FETCH_TIMEOUT_DURATION_MILLIS = 1000L * 6
  }
}
