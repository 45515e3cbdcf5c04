/*
 * Hosts the compliance question screen. It inflates the default one-container layout, sets up the
 * toolbar and back arrow, gets ComplianceQuestionViewModel, puts ComplianceQuestionFragment in the
 * container and then watches the view model's events. The fragment asks for the view model with
 * the activity as owner, so both share one instance. When the fragment's done button posts DONE,
 * this activity sees it and closes with a slide transition. The view model has to be assigned
 * before observeEvents runs, because observeEvents reaches it through safe calls.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.compliance.question

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.myair.canada.R

class ComplianceQuestionActivity: BaseActivity() {

    private var viewModel: ComplianceQuestionViewModel? = null
    private var fragment : ComplianceQuestionFragment? = null

    private val binding = ViewBindingPropertyDelegate<ActivityDefaultBinding>()

    fun initBinding(
        binding: ActivityDefaultBinding,
        lifecycleOwner: LifecycleOwner,
        tagName: String?,
        onBound: ((ActivityDefaultBinding) -> Unit)?
    ): View = this.binding.bindView(binding, lifecycleOwner, tagName, onBound)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(
            initBinding(
                ActivityDefaultBinding.inflate(layoutInflater),
                this,
                ComplianceQuestionActivity::class.simpleName,
                null
            )
        )

        setBlueToolbarWithTitle(R.string.empty_string)
        showBackArrow()

        // This must come before observeEvents. While viewModel is null, the safe calls there skip
        // registering the observer, and DONE would never close the screen.
        viewModel = ViewModels.getViewModel(this, ComplianceQuestionViewModel::class.java)

        addFragment()
        observeEvents()
    }

    private fun addFragment() {
        if(fragment == null) {
            // After the activity is recreated, for example on rotation, the fragment manager has
            // already restored the fragment into the container. Reusing it and returning early
            // keeps a second copy from being added on top.
            fragment = supportFragmentManager.findFragmentById(R.id.default_activity_container) as? ComplianceQuestionFragment
            if (fragment != null) return
            fragment = ComplianceQuestionFragment()
        }
        // Only a newly created fragment reaches this point. The four animation arguments are the
        // enter, exit, pop-enter and pop-exit animations, all fades.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
            .add(R.id.default_activity_container, fragment!!)
            .commit()
    }
    override fun remakeServerCall() {
    }

    /**
     * Gives BaseActivity access to the view model. It is null until onCreate assigns it.
     */
    override val baseViewModel: ComplianceQuestionViewModel? get() = viewModel

    /**
     * Calling overridePendingTransition right after finish makes the slide apply to the closing
     * transition.
     */
    private fun observeEvents() = viewModel?.events?.observe(this) { event ->
        when (event) {
            ComplianceQuestionViewModel.Event.DONE -> {
                finish()
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out)
            }
            // The observer's parameter is nullable, so null has its own branch, which does
            // nothing.
            null -> {}
        }
    }

}
