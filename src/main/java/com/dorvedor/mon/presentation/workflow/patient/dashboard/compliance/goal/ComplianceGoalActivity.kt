/*
 * Hosts the compliance goal screen. It gets ComplianceGoalViewModel, inflates the default activity
 * layout through the binding delegate, sets the toolbar and back arrow, adds
 * ComplianceGoalFragment to the container, and then observes view-model events. The fragment asks
 * ViewModels for the same view-model class, with this activity as owner. Its taps post
 * ON_MORE_INFO_TAPPED or DONE, which observeViewModel turns into opening the question screen or
 * going back.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.compliance.goal

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.workflow.patient.dashboard.compliance.goal.ComplianceGoalViewModel.Event
import com.dorvedor.mon.presentation.workflow.patient.dashboard.compliance.question.ComplianceQuestionActivity
import com.dorvedor.myair.canada.R

class ComplianceGoalActivity : BaseActivity() {
    /**
     * Null until onCreate assigns it; baseViewModel exposes it to BaseActivity.
     */
    private var viewModel: ComplianceGoalViewModel? = null
    private val bindingDelegate = ViewBindingPropertyDelegate<ActivityDefaultBinding>()

    /**
     * Created along with the activity, but added to the container only on a fresh start.
     */
    private var goalFragment = ComplianceGoalFragment()

    fun initBinding(
        binding: ActivityDefaultBinding,
        lifecycleOwner: LifecycleOwner,
        name: String?,
        onBound: ((ActivityDefaultBinding) -> Unit)?
    ): View {
        return bindingDelegate.bindView(binding, lifecycleOwner, name, onBound)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModels.getViewModel(this, ComplianceGoalViewModel::class.java)
        setContentView(
            initBinding(
                ActivityDefaultBinding.inflate(layoutInflater), this,
                ComplianceGoalActivity::class.simpleName, null
            )
        )
        setBlueToolbarWithTitle(R.string.compliance_goal_title)
        showBackArrow()
        // On recreation the fragment manager restores the fragment that was already added, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) showGoalFragment()
        observeViewModel()
    }

    /**
     * Does nothing; this screen has no server call to repeat.
     */
    override fun remakeServerCall() {}

    private fun showGoalFragment() {
        supportFragmentManager.beginTransaction()
            .add(R.id.default_activity_container, goalFragment).commit()
    }

    override val baseViewModel: ComplianceGoalViewModel? get() {
        return viewModel
    }

    private fun observeViewModel() {
        viewModel?.run {
            // Observed with the activity as lifecycle owner, so events are delivered only while it
            // is at least started and stop once it is destroyed.
            events.observe(this@ComplianceGoalActivity) { event ->
                when (event) {
                    Event.ON_MORE_INFO_TAPPED -> {
                        val intent =
                            Intent(this@ComplianceGoalActivity,
                                ComplianceQuestionActivity::class.java)
                        startActivity(intent)
                        // This call follows startActivity so the slide animation applies to this
                        // launch.
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out)
                    }
                    // Done closes the screen the same way a back press does.
                    Event.DONE -> onBackPressed()
                    else -> {}
                }
            }
        }
    }
}
