/*
 * Hosts MyHealthFragment inside the default layout, with a back arrow, a title, a blue toolbar and
 * slide animations on entry and on back. A ViewBindingPropertyDelegate owns the binding, and
 * onCreate attaches the inflated binding before calling setContentView. onCreate also fetches the
 * MyHealthViewModel, which the base class reads through baseViewModel. The activity observes the
 * view model's progress state and shows an error dialog for failed responses that the patient
 * error handler does not handle. remakeServerCall forwards to the view model.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.myhealth

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.myair.canada.R

class MyHealthActivity : BaseActivity() {
    /**
     * getBinding, initBinding and requireBinding all reach the binding through this delegate.
     */
    private val bindingDelegate: ViewBindingHolder<ActivityDefaultBinding> = ViewBindingPropertyDelegate()
    private var myHealthViewModel: MyHealthViewModel? = null
    private var myHealthFragment: MyHealthFragment? = null

    /**
     * Stays null until onCreate assigns the view model.
     */
    override val baseViewModel: MyHealthViewModel? get() = myHealthViewModel

    fun getBinding(): ActivityDefaultBinding = bindingDelegate.getBinding()

    fun initBinding(
        activityBinding: ActivityDefaultBinding,
        lifecycleOwner: LifecycleOwner,
        key: String?,
        bindingFactory: ((ActivityDefaultBinding) -> Unit)?
    ): View = bindingDelegate.bindView(activityBinding, lifecycleOwner, key, bindingFactory)

    fun initBinding(
        activityBinding: ActivityDefaultBinding,
        lifecycleOwner: LifecycleOwner,
        key: String?
    ): ActivityDefaultBinding {
        return bindingDelegate.attachBinding(activityBinding, lifecycleOwner, key)
    }

    fun requireBinding(bindingModifications: ((ActivityDefaultBinding) -> Unit)?) =
        bindingDelegate.withBinding(bindingModifications)

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super so that this animation replaces the default transition of the finishing
        // activity.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the class simple name as the key for storing the binding in the delegate.
        val binding = initBinding(
            ActivityDefaultBinding.inflate(
                layoutInflater
            ), this, MyHealthActivity::class.simpleName
        )
        setContentView(binding.root)
        myHealthViewModel =
            ViewModels.getViewModel(this, MyHealthViewModel::class.java)
        showBackArrow()
        setTitle(R.string.my_health)
        // After a recreation the fragment manager restores the fragment shown before.
        if (savedInstanceState == null) {
            // After a recreation this reference stays null, even though the restored fragment is
            // showing.
            myHealthFragment = MyHealthFragment()
            showFragmentInBaseActivity(myHealthFragment)
        }
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out)
        setStatusBarBlueTheme()
        toolbar?.setBackgroundColor(resources.getColor(R.color.navigation_bar_blue))

        myHealthViewModel?.progressViewState?.observe(this) { progressViewState: ProgressViewState<HealthViewData>? ->
            if (progressViewState != null) {
                // A loading state carries a null response, and comparing null with false gives
                // false, so only real failures get past this check. handlePatientError returning
                // true means the error was already handled, so no dialog appears.
                if (progressViewState.response?.isSuccessful == false && !handlePatientError(
                        progressViewState.response
                    )
                ) {
                    showPatientErrorDialog(
                        PatientErrorHandler.resolveResponseMessage(
                            applicationContext,
                            progressViewState.response!!
                        )
                    )
                }
            }
        }
    }

    /**
     * Throws if called before onCreate has assigned the view model.
     */
    override fun remakeServerCall() = myHealthViewModel!!.remakeServerCall()

    override fun onModalLeftIconPressed() = onBackPressed()
}
