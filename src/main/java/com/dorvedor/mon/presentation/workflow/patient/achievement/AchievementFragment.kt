/*
 * Shows an earned achievement with its name, description, earned month and year, and a badge image
 * loaded by Coil, driven by achievementData observed from a view model shared with the activity.
 * Once the image load starts, succeeds or fails, showContent hides the progress indicator and
 * resumes the activity's postponed enter transition. Confetti starts from showContent when
 * fromServerNotification is true, and also from onTransitionEnd of the window's shared element
 * enter transition. Each emitted achievement also acknowledges its notification and is logged.
 */
package com.dorvedor.mon.presentation.workflow.patient.achievement

import android.transition.Transition
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import coil.Coil
import coil.request.ImageRequest
import coil.target.Target
import com.dorvedor.mon.common.text.DateTextFormatter
import com.dorvedor.mon.databinding.AchievementEarnedBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.myair.canada.R

class AchievementFragment : Fragment(), Transition.TransitionListener {

    /**
     * The binding is reached only through initBinding, getBinding and requireBinding below.
     */
    private val binding = ViewBindingPropertyDelegate<AchievementEarnedBinding>()

    private lateinit var achievementViewModel: AchievementViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.window?.apply {
            // The listener is registered only when an activity, window and enter transition exist,
            // so onTransitionEnd can start the confetti.
            sharedElementEnterTransition?.addListener(this@AchievementFragment)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return AchievementEarnedBinding.inflate(inflater).let {
            // The view model is fetched with the activity as owner, so it is shared with the
            // activity, and achievementViewModel is read right after being set here.
            initBinding(it, this, AchievementFragment::class.simpleName) { viewBinding ->
                activity?.let { act ->
                    achievementViewModel = ViewModels.getViewModel(act, AchievementViewModel::class.java)
                }

                // The activity is the lifecycle owner, so every emission while the activity lives
                // rebinds the text, reloads the image, and acknowledges and logs again.
                achievementViewModel.achievementData.observe(requireActivity()) { achievementData ->
                    viewBinding.textViewAchievementName.text = achievementData.name
                    viewBinding.textViewAchievementDescription.text = achievementData.description
                    viewBinding.doneButton.setOnClickListener {
                        refreshAchievements()
                    }

                    // With no earned date the text is left as it is. Otherwise the prefix string
                    // is filled with the formatted month and year of the date's time value.
                    if (achievementData.earnedDate != null) {
                        viewBinding.textViewEarnedDate.text = String.format(
                            getString(R.string.achievement_earned_prefix),
                            DateTextFormatter.formatMonthYear(achievementData.earnedDate.time)
                        )
                    }

                    // When no context is returned, no request is made, so nothing here calls
                    // showContent.
                    achievementViewModel.getContextOrReport(this@AchievementFragment)?.let {
                        val imageLoader = Coil.imageLoader(it)
                        val request = ImageRequest.Builder(it)
                            .data(achievementData.imageUrl)
                            .placeholderMemoryCacheKey(achievementData.imageUrl)
                            .target(object : Target {
                                // onStart also calls showContent, so the postponed transition
                                // resumes without waiting for the final image.
                                override fun onStart(drawable: Drawable?) {
                                    // Only show the given drawable if nothing is displayed yet
                                    if (viewBinding.imageAchievement.drawable == null) {
                                        viewBinding.imageAchievement.setImageDrawable(drawable)
                                    }
                                    showContent(getBinding())
                                }

                                override fun onSuccess(drawable: Drawable) {
                                    drawable?.let {
                                        viewBinding.imageAchievement.setImageDrawable(drawable)
                                        showContent(getBinding())
                                    }
                                }

                                override fun onError(drawable: Drawable?) {
                                    // On failure the local badge placeholder replaces whatever
                                    // image is shown.
                                    viewBinding.imageAchievement.setImageResource(R.drawable.placeholder_compliance_badge)
                                    showContent(getBinding())
                                }
                            }).build()
                        imageLoader.enqueue(request)
                    }
                    // These calls run on each emission, whatever happens to the image request.
                    achievementViewModel.acknowledgeNotification(achievementData.notificationId)
                    achievementViewModel.logAchievement(
                        achievementData.achievementId,
                        achievementViewModel.fromServerNotification
                    )
                }

                // This check runs once when the view is created, not on each emission.
                if (!achievementViewModel.fromServerNotification) {
                    viewBinding.doneButton.visibility = View.GONE
                }
            }
        }
    }

    /**
     * showContent can run twice for one load, once from onStart and again from onSuccess or
     * onError, so both the transition start and the animation may be called again.
     */
    private fun showContent(viewBinding: AchievementEarnedBinding?) {
        viewBinding?.achievementImageProgress?.visibility = View.GONE
        activity?.startPostponedEnterTransition()
        viewBinding?.imageAchievement?.transitionName = null

        // When this is false, the confetti starts only from onTransitionEnd.
        if (achievementViewModel.fromServerNotification) {
            startAnimation()
        }
    }

    override fun onTransitionStart(transition: Transition?) {
        // nothing to do here
    }

    override fun onTransitionEnd(transition: Transition?) {
        startAnimation()
    }

    override fun onTransitionCancel(transition: Transition?) {
        // nothing to do here
    }

    override fun onTransitionPause(transition: Transition?) {
        // nothing to do here
    }

    override fun onTransitionResume(transition: Transition?) {
        // nothing to do here
    }

    /**
     * requireBinding runs the block on the current binding. The animation is drawn at 1.4 times
     * its size and plays at 1.2 times its normal speed.
     */
    private fun startAnimation() {
        requireBinding { viewBinding ->
            viewBinding.confettiAnimation.run {
                visibility = View.VISIBLE
                scaleX = 1.4F
                scaleY = 1.4F
                speed = 1.2F
                playAnimation()
            }
        }
    }

    /**
     * This is the done button handler, and it passes the click to the view model.
     */
    fun refreshAchievements() {
        achievementViewModel.onDoneClicked()
    }

    fun getBinding(): AchievementEarnedBinding? {
        return binding.getBinding()
    }

    /**
     * This hands the binding, owner and class name to the delegate, and its result is the view
     * onCreateView returns.
     */
    fun initBinding(
        binding: AchievementEarnedBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        block: (AchievementEarnedBinding) -> Unit
    ): View {
        return this.binding.bindView(binding, lifecycleOwner, className, block)
    }

    fun requireBinding(block: (AchievementEarnedBinding) -> Unit): AchievementEarnedBinding {
        return binding.withBinding(block)
    }
}
