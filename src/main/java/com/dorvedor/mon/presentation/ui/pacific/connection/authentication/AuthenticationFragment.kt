package com.dorvedor.mon.presentation.ui.pacific.connection.authentication

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Property
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.databinding.SelectDeviceBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.myair.canada.R

class AuthenticationFragment : Fragment() {

    private var viewModel: AuthenticationViewModel? = null
    private val bindingDelegate = ViewBindingPropertyDelegate<SelectDeviceBinding>()
    /**
     * Default used until onAttach measures the display, and kept when the measured height is not
     * positive.
     */
    private var screenHeight = 2000f

    companion object {
        fun newInstance(scrollValue: Int?, skipStartAnimation: Boolean) = AuthenticationFragment().apply {
            arguments = createArgs(scrollValue, skipStartAnimation)
        }

        fun createArgs(scrollValue: Int?, skipStartAnimation: Boolean) =
                Bundle().apply {
                    // A null scrollValue writes no key, so getScrollValue then returns 0.
                    scrollValue?.let { putInt("com.dorvedor.mon.connection.scroll_value", it) }
                    putBoolean("com.dorvedor.mon.connection.skip_start_animation", skipStartAnimation)
                }

        fun getSkipStartAnimation(bundle: Bundle?): Boolean {
            // A missing bundle or key reads as false, so the start UI is animated in.
            return bundle?.getBoolean("com.dorvedor.mon.connection.skip_start_animation", false) ?: false
        }

        fun getScrollValue(bundle: Bundle?): Int {
            return bundle?.getInt("com.dorvedor.mon.connection.scroll_value", 0) ?: 0
        }
    }

    override fun onAttach(context: Context) {

        super.onAttach(context)

        viewModel = activity?.let { ViewModels.getViewModel(it, AuthenticationViewModel::class.java) }

        //Screen height is used as the start offset of the slide-in animations
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels

        //Fall back to a default height when no valid value is available
        screenHeight = if (height > 0) {
            height.toFloat()
        } else {
            2000f
        }

    }

    /**
     * With a single value, ObjectAnimator starts from the property's current value and ends at the
     * given one. The property is typed for View, so the target must be a View.
     */
    private fun animateProperty(any: Any, propertyName: Property<View, Float>, duration: Long, startDelay: Long, vararg values: Float) {
        val animator = ObjectAnimator.ofFloat(any as View, propertyName, *values)
        animator.duration = duration
        animator.startDelay = startDelay
        animator.interpolator = AccelerateInterpolator()
        animator.start()
    }

    /**
     * About: shows the searching UI directly or animates in the start UI, depending on the
     * fragment arguments.
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return initBinding(SelectDeviceBinding.inflate(inflater), this, AuthenticationFragment::class.simpleName) { b ->

            val skipStartAnimation = getSkipStartAnimation(arguments)

            //Skip the start animation and go straight to searching
            if (skipStartAnimation) {

                //Ensure scrollView is scrolled to zero
                b.scrollView.post {
                    // Posted so the scroll runs after the inflated layout is attached and
                    // measured.
                    b.scrollView.scrollTo(0, 0)
                }

                //Show searching UI
                b.airsense10ClickableArea.visibility = View.GONE
                b.selectDeviceNoDevice.visibility = View.GONE
                b.connectingStatusLayout.alpha = 1f
                b.connectingStatusTitle.alpha = 1f
                b.connectingStatusTitle.text = getString(R.string.authentication_searching)
                startSearchAnimation()
            } else {
                //Animate in the start UI

                val scrollValue = getScrollValue(arguments)

                //Restore the scroll position passed in the arguments
                b.scrollView.post {
                    b.scrollView.scrollTo(0, scrollValue)
                }

                // Must be 0 before line 118 runs, because that fade starts from the current alpha.
                b.connectingStatusLayout.alpha = 0f

                b.connectingStatusTitle.text = getString(R.string.authentication_searching)
                // The single value is the end value, so both views move down by screenHeight over
                // 750 ms.
                animateProperty(b.airsense10ClickableArea, View.TRANSLATION_Y, 750, 0, screenHeight)
                animateProperty(b.selectDeviceNoDevice, View.TRANSLATION_Y, 750, 0, screenHeight)
                // The fade starts at 375 ms and reaches full opacity at 1125 ms.
                animateProperty(b.connectingStatusLayout, View.ALPHA, 750, 375, 1f)

                val handler = Handler(Looper.getMainLooper())
                // The 750 ms delay matches the slide duration, so searching starts when the slides
                // end, while the fade is still running.
                handler.postDelayed({
                    startSearchAnimation()
                }, 750)
            }
        }

    }

    /**
     * About: stores the current scroll position in the fragment arguments.
     * @param outState
     */
    override fun onSaveInstanceState(outState: Bundle) {

        super.onSaveInstanceState(outState)

        //Save scroll value in a bundle so if this Fragment is destroyed and recreated, it can be
        //restored to the correct position
        val b = binding
        // Fragment.setArguments throws once the state is saved, so arguments are only replaced
        // while isStateSaved is false. skipStartAnimation is stored as false, so a recreated
        // fragment replays the start animation at the saved position.
        if (!isStateSaved && b != null) {
            arguments = createArgs(b.scrollView.scrollY, false)
        }

    }

    private val binding: SelectDeviceBinding?
        get() = bindingDelegate.getBinding()

    private fun initBinding(
        binding: SelectDeviceBinding,
        lifecycleOwner: LifecycleOwner,
        logTag: String?,
        onBind: ((SelectDeviceBinding) -> Unit)?
    ): View = bindingDelegate.bindView(binding, lifecycleOwner, logTag, onBind)


    /**
     * About: starts the animation of the search icon, then tells the viewmodel to
     * set its state to State.SEARCHING.
     */
    private fun startSearchAnimation() {

        binding?.run {

            val scrollView = scrollView ?: return

            //Scroll back to the top
            scrollView.smoothScrollTo(0, 0)

            //Set all UI elements not strictly for search to disappear
            airsense10ClickableArea.visibility = View.GONE
            selectDeviceNoDevice.visibility = View.GONE

            //Begin the search animation art asset
            connectingStatusIcon.setImageResource(R.drawable.anim_icon_searching_start)
            (connectingStatusIcon.drawable as Animatable).start()

            // The 1100 ms delay lets the icon animation play before the state switches to
            // SEARCHING.
            val handler = Handler()
            handler.postDelayed({ viewModel?.setState(AuthenticationViewModel.State.SEARCHING) }, 1100)
        }

    }
}
