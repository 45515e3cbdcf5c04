/*
 * Hosts a score details screen that swaps a score fragment and a date navigator fragment in one
 * container, driven by LiveData on a ScoreCardViewModel. onCreate binds the layout, gets the view
 * model, and shows the score view unless a tagged score fragment survived recreation. It then
 * observes three states: a selected date returns to the score view, an expanded state opens the
 * date navigator, and a selected row opens HistoryActivity. The showingDateNavigator flag is
 * shared by those observers and onBackPressed, so back closes the navigator instead of the
 * activity. A launch extra read in onPostResume asks the view model to expand the details once per
 * intent, after a short delay.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.score

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.dorvedor.mon.data.objects.PushNotification
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.navigation.GlobalNavigation
import com.dorvedor.mon.presentation.workflow.patient.dashboard.date.DateNavigatorFragment
import com.dorvedor.mon.presentation.workflow.patient.dashboard.history.HistoryActivity
import com.dorvedor.myair.canada.R
import java.util.Date

class ScoreDetailsActivity : BaseActivity(), GlobalNavigation {

    /**
     * Held so showScoreView adds the fragment only once; after recreation onCreate looks it up
     * again by its class-name tag.
     */
    private var scoreFragment: ScoreDetailsFragment? = null
    private var dateNavigatorFragment: DateNavigatorFragment? = null
    /**
     * True while the date navigator is shown; onBackPressed reads it to decide between closing the
     * navigator and normal back handling.
     */
    private var showingDateNavigator = false
    private var viewModel: ScoreCardViewModel? = null
    private val bindingDelegate = ViewBindingPropertyDelegate<ActivityDefaultBinding>()
    private var itemId: Int = 0

    /**
     * Pops the top back stack entry, which is the navigator pushed by showDateNavigator, and adds
     * the score fragment only if none is held yet; fade is passed on to the navigation content.
     */
    private fun showScoreView(fade: Boolean) {
        // Reversing the navigator's replace restores the score fragment under it; on an empty back
        // stack this does nothing.
        supportFragmentManager.popBackStack()
        if (scoreFragment == null) {
            scoreFragment = ScoreDetailsFragment.newInstance()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(
                R.anim.fade_in,
                R.anim.fade_out,
                R.anim.fade_in,
                R.anim.fade_out
            )
            // The tag must match the lookup in onCreate, or a restored fragment would not be found
            // and a second one would be added.
            transaction.add(R.id.default_activity_container, scoreFragment!!, ScoreDetailsFragment::class.simpleName).commit()
        }
        navigationViewController?.setContentVisible(true, fade)
        showingDateNavigator = false
        toolbar?.visibility = View.VISIBLE
        showBackArrow()
        // Tints the left toolbar icon grey; showDateNavigator hides that icon, so this restores
        // it.
        modalLeftIcon?.setColorFilter(
            ContextCompat.getColor(
                this,
                R.color.grey_26
            ), PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * Hides the toolbar and left icon and puts the navigator in the container, reusing one
     * fragment instance across openings.
     */
    private fun showDateNavigator() {
        toolbar?.setVisibility(View.GONE)
        if (dateNavigatorFragment == null) {
            dateNavigatorFragment = DateNavigatorFragment.newInstance()
        }
        dateNavigatorFragment?.let {
            // Each call pushes one back stack entry and showScoreView pops one, so the two must
            // stay paired.
            supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(
                    R.anim.fade_in,
                    R.anim.fade_out,
                    R.anim.fade_in,
                    R.anim.fade_out
                )
                .replace(R.id.default_activity_container, it)
                .addToBackStack(null)
                .commit()
        }
        hideLeftIcon()
    }


    override fun onRefreshSelection() {}


    override fun handleDashboardPushNotification(
        dashboardPushNotification: PushNotification, animate: Boolean
    ) {
        // The dashboard badge is always set visible; animate decides whether it animates.
        navigationViewController?.setBadgeVisible(
                true, animate, R.id.action_dashboard
            )
    }


    override fun handleCoachingPushNotification(
        coachingPushNotification: PushNotification, animate: Boolean
    ) {
        // Same as the dashboard badge: always shown, and animate only controls the animation.
        navigationViewController?.setBadgeVisible(
            true, animate, R.id.action_coaching
        )
    }

    override fun handleProfileNotification(hasNotification: Boolean) {
        // The profile badge visibility follows hasNotification, while the second flag is
        // always true.
        navigationViewController?.setBadgeVisible(
            hasNotification, true, R.id.action_profile
        )
    }

    override fun remakeServerCall() {}

    /**
     * Hands the inflated binding to the delegate, tied to the given lifecycle, and returns the
     * view used as the activity content.
     */
    fun initBinding(
        binding: ActivityDefaultBinding, lifecycleOwner: LifecycleOwner, tag: String?, onBound: ((ActivityDefaultBinding) -> Unit)?
    ): View = bindingDelegate.bindView(binding, lifecycleOwner, tag, onBound)

    /**
     * Null until onCreate has fetched the view model.
     */
    override val baseViewModel: ScoreCardViewModel? get() {
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = initBinding(ActivityDefaultBinding.inflate(layoutInflater), this, ScoreDetailsActivity::class.simpleName, null)
        setContentView(BaseActivity.NavigationType.DASHBOARD, view)
        val xMarginLayout = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        xMarginLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        xMarginLayout.addRule(RelativeLayout.CENTER_HORIZONTAL)
        xMarginLayout.bottomMargin =
            resources.getDimensionPixelSize(R.dimen.dashboard_title_margin)
        // Gets the view model, then asks it to refresh the sleep record before any observers are
        // attached.
        viewModel = ViewModels.getViewModel(this, ScoreCardViewModel::class.java)
        viewModel?.refreshSleepRecord()
        scoreFragment = supportFragmentManager.findFragmentByTag(ScoreDetailsFragment::class.simpleName) as? ScoreDetailsFragment
        // A fresh start always shows the score view; after recreation it does so only if no tagged
        // fragment was restored.
        if (savedInstanceState == null || scoreFragment == null) {
            showScoreView(false)
        }
        textViewTitle?.let {
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.text_size_xsmall).toFloat())
        }
        // A null date leaves the selection unchanged but still closes the navigator and shows the
        // score view with a fade.
        val dateSelectedObserver = Observer<Date?> { date ->
            if (date != null) {
                viewModel?.setSelectedDate(date)
            }
            showScoreView(true)
        }
        // Reacts to every emission, whatever its value: it hides the navigation content, marks the
        // navigator as shown and opens it.
        val expandedViewObserver = Observer<Boolean?> {
            navigationViewController?.setContentVisible(false, true)
            showingDateNavigator = true
            showDateNavigator()
        }



        viewModel?.selectedDateState?.observe(this, dateSelectedObserver)
        viewModel?.expandedState?.observe(this, expandedViewObserver)
        viewModel?.selectedRowState?.observe(
            this,
            Observer { scoreRow: ScoreDetailsRow? ->
                if (scoreRow == null) {
                    return@Observer
                }
                val historyIntent = Intent(this, HistoryActivity::class.java)
                val scoreData = scoreRow.scoreEntry
                // Passes the score type index; for example a MASK_LEAK row sends 1, and a row with
                // no scoreEntry sends null.
                historyIntent.putExtra(
                    "com.dorvedor.myair.canada.tab_trend_extra", scoreData?.scoreType?.index
                )
                startActivity(historyIntent)
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out)
            })
    }

    override fun onResume() {
        super.onResume()
        setStatusBarLightTheme()

    }

    override fun onPostResume() {
        super.onPostResume()
        // Removing the extra before acting stops later resumes of the same intent from expanding
        // the details again.
        val selectDateExtra = intent.getBooleanExtra("com.dorvedor.mon.presentation.workflow.patient.dashboard.open_date_navigator", false)
        if (selectDateExtra) {
            intent.removeExtra("com.dorvedor.mon.presentation.workflow.patient.dashboard.open_date_navigator")
            // Posts to the main looper so expandDetails runs 500 ms after resume, not during it.
            Handler(Looper.getMainLooper()).postDelayed(
                { viewModel?.expandDetails() }, 500
            )
        }
    }


    override fun onBackPressed() {
        // While the navigator is shown, back returns to the score view with a fade instead of
        // leaving the activity.
        if (showingDateNavigator) {
            showScoreView(true)
        } else {
            super.onBackPressed()
        }
    }
    override fun getItemId(): Int {
        return itemId
    }

    companion object

}
