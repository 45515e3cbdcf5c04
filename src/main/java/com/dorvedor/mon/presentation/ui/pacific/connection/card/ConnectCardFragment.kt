/*
 * Shows the connect card, slides it up when its view is created, and turns the two button taps
 * into events on the ConnectCardViewModel that it gets from the host activity. The activity gets
 * the same view model the same way, so setting eventLiveData here reaches the activity's observer.
 * That activity calls animateOut before it opens the next screen. viewModel is set in onAttach,
 * before onCreateView uses it; if it stays null, button taps do nothing.
 */
package com.dorvedor.mon.presentation.ui.pacific.connection.card

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.databinding.ConnectCardBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.myair.canada.R

class ConnectCardFragment : Fragment() {

    private var viewModel: ConnectCardViewModel? = null
    private val bindingDelegate = ViewBindingPropertyDelegate<ConnectCardBinding>()

    companion object {

        fun newInstance(): ConnectCardFragment {
            return ConnectCardFragment()
        }
    }

    override fun onAttach(context: Context) {

        super.onAttach(context)

        viewModel = activity?.let { ViewModels.getViewModel(it, ConnectCardViewModel::class.java) }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return initBinding(
            ConnectCardBinding.inflate(inflater), this, ConnectCardFragment::class.simpleName
        ) { b ->

            val context = viewModel?.getContextOrReport(this)
            // When no context comes back, the card still shows, but without the slide-up
            // animation.
            if (context != null) {
                val anim = AnimationUtils.loadAnimation(context, R.anim.slide_up_in)
                b.containerLayout.startAnimation(anim)
            }

            // The host activity maps CONNECT to the authentication screen and NO_THANKS to the
            // device update screen, each after the card slides out.
            b.positiveButton.setOnClickListener { viewModel?.eventLiveData?.value = ConnectCardViewModel.Event.CONNECT }
            b.negativeButton.setOnClickListener { viewModel?.eventLiveData?.value = ConnectCardViewModel.Event.NO_THANKS }

        }
    }


    fun animateOut(duration: Long) {
        requireBinding {
            // The target Y is the container's current height, so a card starting at translation 0
            // moves down by its own height: a 600 px card ends 600 px lower.
            // AccelerateInterpolator makes it speed up as it leaves.
            val slideDownAnim = ObjectAnimator.ofFloat(it.containerLayout, View.TRANSLATION_Y, it.containerLayout.height.toFloat())
            slideDownAnim.interpolator = AccelerateInterpolator()
            slideDownAnim.duration = duration
            slideDownAnim.start()
        }
    }

    private fun initBinding(
        binding: ConnectCardBinding,
        lifecycleOwner: LifecycleOwner,
        logTag: String?,
        onBind: ((ConnectCardBinding) -> Unit)?
    ): View = bindingDelegate.bindView(binding, lifecycleOwner, logTag, onBind)

    private fun requireBinding(onBind: ((ConnectCardBinding) -> Unit)?): ConnectCardBinding {
        return bindingDelegate.withBinding(onBind)
    }

}
