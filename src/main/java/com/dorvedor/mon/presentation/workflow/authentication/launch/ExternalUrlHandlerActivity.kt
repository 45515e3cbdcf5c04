/*
 * Routes an incoming link to the right screen. When an ACTION_VIEW intent with a data URI arrives,
 * the activity passes either the URI's "params" query value or the whole URI string to
 * ExternalUrlViewModel, then observes the result with itself as the Observer. When a resolved
 * Intent reaches onChanged, it starts that Intent, finishes itself and fades out. onNewIntent
 * repeats the resolve for later intents on the same instance. bindView must attach the binding
 * before setupUi reads it.
 */
package com.dorvedor.mon.presentation.workflow.authentication.launch

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.dorvedor.mon.databinding.ActivityBaseBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.myair.canada.R

class ExternalUrlHandlerActivity : AppCompatActivity(), Observer<Intent> {
  private val bindingDelegate = ViewBindingPropertyDelegate<ActivityBaseBinding>()
  val binding get() = bindingDelegate.getBinding()
  private var viewModel: ExternalUrlViewModel? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    installSplashScreen()

    // If the action is not ACTION_VIEW or the intent has no data URI, this is null, and the
    // activity closes before any layout or view model is created.
    val url = getUrlFromIntent(intent)
    if (url == null) {
      finish()
      return
    }
    val params = getParamsFromIntent(intent)

    ActivityBaseBinding.inflate(layoutInflater).apply {
      val viewBinding = bindView(this, this@ExternalUrlHandlerActivity, ExternalUrlHandlerActivity::class.simpleName)
      setContentView(viewBinding.root)
    }

    viewModel = ViewModels.getViewModel(this, ExternalUrlViewModel::class.java)
    setupUi()
    // A "params" query value wins over the full URI. For example, a URI with ?params=dashboard
    // passes "dashboard", and one without it passes its whole string.
    viewModel?.resolveExternalUrl(RMONApplication.getInstance(), params ?: url, intent)?.observe(this, this)
  }

  override fun onNewIntent(intent: Intent) {
    val url = getUrlFromIntent(intent) ?: return
    super.onNewIntent(intent)
    viewModel?.resolveExternalUrl(RMONApplication.getInstance(), url, intent)?.observe(this, this)
  }

  fun bindView(binding: ActivityBaseBinding, lifecycleOwner: LifecycleOwner, className: String?): ActivityBaseBinding =
      bindingDelegate.attachBinding(binding, lifecycleOwner, className)

  override fun onChanged(intent: Intent?) {
    startActivity(intent)
    finish()
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
  }

  fun getUrlFromIntent(intent: Intent): String? {
    val action = intent.action
    return intent.data?.takeIf { Intent.ACTION_VIEW == action }?.toString()
  }

  fun getParamsFromIntent(intent: Intent): String? = intent.data?.getQueryParameter("params")

  fun setupUi() {
    window.statusBarColor = ContextCompat.getColor(this, R.color.transparent)
    binding?.body?.apply {
      systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
  }

  companion object
}
