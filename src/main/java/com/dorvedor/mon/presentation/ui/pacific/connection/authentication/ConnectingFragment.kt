/*
 * Shows the connecting screen while authentication runs: a searching animation first, then a
 * transition and a looping loading animation once the shared view model reports CONNECTING.
 * onCreateView binds the layout and, only when an activity is attached, fetches the view model,
 * starts the search animation and observes its state. showConnecting cancels the search callback,
 * animates the status title and posts showLoading to swap in the loading drawable. The fields
 * viewModel, statusText and animationListener carry state from setup into these later callbacks.
 */
package com.dorvedor.mon.presentation.ui.pacific.connection.authentication

import android.graphics.drawable.Animatable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.databinding.ConnectingBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.widget.AnimatedTextView
import com.dorvedor.mon.presentation.ui.view.widget.DelayedAnimationCallback
import com.dorvedor.myair.canada.R

class ConnectingFragment : Fragment() {
    private var viewModel: AuthenticationViewModel? = null
    private var statusText: AnimatedTextView? = null
    /**
     * Set only when startSearchAnimation gets an animated drawable, and cancelled by
     * showConnecting, so it can stay null when the drawable falls back to a plain resource.
     */
    private var animationListener: DelayedAnimationCallback? = null
    private val bindingDelegate = ViewBindingPropertyDelegate<ConnectingBinding>()

    /**
     * The delegate owns the binding for the given lifecycle owner; the block runs on the fresh
     * binding and the view from bindView is what onCreateView returns.
     */
    fun initBinding(
        binding: ConnectingBinding,
        lifecycleOwner: LifecycleOwner,
        bindingTag: String?,
        block: ConnectingBinding.() -> Unit,
    ): View = bindingDelegate.bindView(binding, lifecycleOwner, bindingTag, block)

    fun requireBinding(block: ConnectingBinding.() -> Unit): ConnectingBinding? =
        bindingDelegate.withBinding(block)

    companion object {
        fun create() = ConnectingFragment()
    }

    /**
     * A stateless action passed to requireBinding; it replaces the icon with the loading drawable
     * and starts it.
     */
    private data object LoadingAnimationAction : (ConnectingBinding) -> Unit {
        override fun invoke(binding: ConnectingBinding) {
            binding.connectingStatusIcon.setImageResource(R.drawable.anim_icon_progressbar_loading)
            (binding.connectingStatusIcon.drawable as Animatable).start()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return initBinding(ConnectingBinding.inflate(inflater), this, ConnectingFragment::class.simpleName) {
            // With no activity attached the view is still returned, but no view model, observer or
            // animation is set up.
            activity?.let {
                viewModel = ViewModels.getViewModel(it, AuthenticationViewModel::class.java)
                statusText = connectingStatusTitle
                // Started before observing so that animationListener already exists when a
                // CONNECTING state arrives and showConnecting cancels it.
                startSearchAnimation()
                // Bound to viewLifecycleOwner so updates stop when the view is destroyed; every
                // state except CONNECTING is only logged.
                viewModel?.stateLiveData?.observe(viewLifecycleOwner) {
                    when (it?.state) {
                        AuthenticationViewModel.State.CONNECTING -> showConnecting()
                        else -> AppLog.debug("com.dorvedor.mon.ui", "Connecting Fragment - Unknown state: ${it?.state}")
                    }
                }
            }
        }
    }

    private fun showConnecting() {
        // Stops the search animation callback before the icon is replaced by the transition
        // drawable.
        animationListener?.cancel()
        requireBinding {
            // Uses the field captured at setup rather than the binding receiver's own title view.
            this@ConnectingFragment.statusText?.animateText(getString(R.string.airsense_11_connecting))
            connectingStatusInfo.visibility = View.INVISIBLE
            connectingStatusIcon.setImageResource(R.drawable.anim_icon_searching_to_connecting)
            (connectingStatusIcon.drawable as Animatable).start()
            // Switch to the loading animation once the transition has played
            Handler(Looper.getMainLooper()).postDelayed({ showLoading() }, 800)
        }
    }

    private fun showLoading() {
        requireBinding(LoadingAnimationAction)
    }

    /**
     * The context comes from the view model and may be null, which decides whether an animated
     * drawable can be built.
     */
    private fun startSearchAnimation() {
        requireBinding {
            val ctx = viewModel?.getContextOrReport(this@ConnectingFragment)
            connectingStatusInfo.visibility = View.INVISIBLE
            // An icon that already holds an animated compat drawable is reused instead of creating
            // a new one.
            val drawable: AnimatedVectorDrawableCompat? = if (connectingStatusIcon.drawable is AnimatedVectorDrawableCompat) {
                connectingStatusIcon.drawable as AnimatedVectorDrawableCompat
            } else {
                ctx?.let { AnimatedVectorDrawableCompat.create(it, R.drawable.anim_icon_searching_progress) }
            }
            // Without a context or a created drawable, the resource is set directly and no
            // callback is registered or started.
            if (drawable == null) {
                connectingStatusIcon.setImageResource(R.drawable.anim_icon_searching_progress)
            } else {
                connectingStatusIcon.setImageDrawable(drawable)
                // The callback must be registered on the drawable before startAnimation so it
                // receives the drawable's animation events.
                animationListener = DelayedAnimationCallback(drawable, 0)
                drawable.registerAnimationCallback(animationListener!!)
                animationListener?.startAnimation()
            }
        }
    }
}
