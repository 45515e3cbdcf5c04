/*
 * Hosts the achievements screen. onCreate binds the default layout, colours the toolbar and status
 * bar, gets MyAchievementsViewModel with the activity as owner, and shows MyAchievementsFragment
 * in the base activity's container. The fragment also gets its view model with the activity as
 * owner and forwards taps to it. The activity observes onAchievementSelected and opens
 * AchievementEarnedActivity for each selection. Every resume asks the view model to reload
 * achievements from the network only, so the list is refetched after returning from the detail
 * screen.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.myachievements

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.workflow.patient.achievement.AchievementEarnedActivity
import com.dorvedor.myair.canada.R

class MyAchievementsActivity : BaseActivity() {
    private val viewBindingDelegate = ViewBindingPropertyDelegate<ActivityDefaultBinding>()
    /**
     * Reads whatever binding the delegate currently holds, so callers must handle null.
     */
    val binding: ActivityDefaultBinding? get() = viewBindingDelegate.getBinding()

    var viewModel: MyAchievementsViewModel? = null

    var myAchievementsFragment: MyAchievementsFragment? = null

    /**
     * Variant that passes onBound to the delegate's bindView and returns the bound View rather
     * than the binding.
     */
    fun initBinding(
        binding: ActivityDefaultBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        onBound: (ActivityDefaultBinding.() -> Unit)?
    ): View {
        return viewBindingDelegate.bindView(binding, lifecycleOwner, className, onBound)
    }

    fun initBinding(
        binding: ActivityDefaultBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?
    ): ActivityDefaultBinding {
        return viewBindingDelegate.attachBinding(binding, lifecycleOwner, className)
    }

    /**
     * Runs block through the delegate's withBinding and returns the binding it yields, which may
     * be null.
     */
    fun requireBinding(block: ((ActivityDefaultBinding) -> Unit)?): ActivityDefaultBinding? {
        return viewBindingDelegate.withBinding(block)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The three-argument initBinding returns the binding itself, and its root becomes the
        // content view.
        setContentView(
            initBinding(
                ActivityDefaultBinding.inflate(layoutInflater),
                this,
                MyAchievementsActivity::class.simpleName
            ).root
        )

        // toolbar is nullable, and the ?. call leaves it uncoloured when it is absent.
        val defaultToolbar = toolbar
        defaultToolbar?.setBackgroundColor(resources.getColor(R.color.navigation_bar_blue))

        setStatusBarBlueTheme()

        setTitle(R.string.my_achievements_title)

        showBackArrow()

        viewModel = ViewModels.getViewModel(this, MyAchievementsViewModel::class.java)

        val fragment = MyAchievementsFragment()
        myAchievementsFragment = fragment

        showFragmentInBaseActivity(fragment)

        // The observer is tied to the activity's lifecycle, so a selection only opens the detail
        // screen while this activity's observer is active.
        viewModel?.onAchievementSelected?.observe(this) {
            startAchievementActivity(it)
        }
    }

    /**
     * NETWORK_ONLY makes AppSync skip its cache, so each return to this screen shows server data.
     */
    override fun onPostResume() {
        super.onPostResume()
        viewModel?.loadMyAchievements(AppSyncResponseFetchers.NETWORK_ONLY)
    }

    override val baseViewModel: MyAchievementsViewModel? get() {
        return viewModel
    }

    /**
     * Empty, so a retry request from the base class does nothing here; reloading happens in
     * onPostResume.
     */
    override fun remakeServerCall() {
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The left-slide exit animation is forced only when the intent carried no transition type.
        if (transitionTypeFromIntent == null) {
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out)
        }
    }

    private fun startAchievementActivity(achievementTransitionData: MyAchievementsTransitionData) {
        // A null view means no shared element to animate, so the else branch starts the detail
        // screen plainly with the same extra.
        if (achievementTransitionData.view != null) {
            val intent = Intent(this, AchievementEarnedActivity::class.java)
                .putExtra("EXTRA_ACHIEVEMENT_DATA", achievementTransitionData.myAchievementsData)

            // A view with no transition name falls back to an empty name rather than null.
            val transitionName = ViewCompat.getTransitionName(achievementTransitionData.view) ?: ""

            // Shared element transition from the selected list item
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                this, achievementTransitionData.view, transitionName
            )

            startActivity(intent, options.toBundle())
        } else {
            val intent = Intent(this, AchievementEarnedActivity::class.java)
                .putExtra("EXTRA_ACHIEVEMENT_DATA", achievementTransitionData.myAchievementsData)

            startActivity(intent)
        }
    }
}
