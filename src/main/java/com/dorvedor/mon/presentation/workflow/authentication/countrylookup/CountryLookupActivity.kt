/*
 * Lets the user pick a country, with the list in CountryLookupFragment. onCreate reads the launch
 * extras into flags, then builds the UI, registers observers and starts a metadata refresh. The
 * progress observer shows load errors. The selectedCountry observer decides where to go next:
 * login with the carried email, registration, or returning the country to the caller as a result.
 * isCountryModal decides the close or back icon and every exit animation, and remakeServerCall
 * repeats the refresh.
 */
package com.dorvedor.mon.presentation.workflow.authentication.countrylookup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler
import com.dorvedor.mon.data.objects.MetaDataResponse
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginActivity
import com.dorvedor.mon.presentation.workflow.authentication.registration.MyAirRegistrationActivity
import com.dorvedor.myair.canada.R

class CountryLookupActivity : BaseActivity() {
    companion object {
        const val COUNTRY_SELECTION_AS_MODAL_KEY = "COUNTRY_SELECTION_AS_MODAL_KEY"
        /**
         * SIGN_IN_EMAIL_FROM_ACCOUNT_ERROR is read from the launching intent and also forwarded,
         * under the same name, to LoginActivity.
         */
        const val SIGN_IN_FROM_ACCOUNT_ERROR = "com.dorvedor.mon.ui.is_signing_in"
        const val IS_REGISTERING = "com.dorvedor.mon.ui.is_registering"
        const val SIGN_IN_EMAIL_FROM_ACCOUNT_ERROR = "com.dorvedor.mon.ui.signin.email"
        const val COUNTRY_INFO_KEY = "com.dorvedor.mon.ui.country_info"
    }

    private val binding : ViewBindingPropertyDelegate<ActivityDefaultBinding> = ViewBindingPropertyDelegate()

    private var viewModel: CountryLookupViewModel? = null
    private var fragment : CountryLookupFragment? = null
    private var isSigningIn: Boolean = false
    private var isRegistering: Boolean = false
    private var email: String? = null
    private var isCountryModal = false

    fun initBinding(binding: ActivityDefaultBinding, lifecycleOwner: LifecycleOwner, className: String?, onBind: (ActivityDefaultBinding.() -> Unit)?): View =
        this.binding.bindView(binding, lifecycleOwner, className, onBind)

    override fun onBackPressed() {
        super.onBackPressed()
        applyExitTransition()
    }

    /**
     * Reports true to BaseActivity; errors on this screen are shown through the progress observer
     * and the showPatientErrorDialog override below.
     */
    override fun overridesGeneralPatientPortalErrorHandling(): Boolean {
        return true
    }

    override fun remakeServerCall() {
        viewModel?.refresh()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if(savedInstanceState == null){
            fragment = CountryLookupFragment()
            showFragmentInBaseActivity(fragment!!)
        }

        // The screen counts as modal only when the extra is present and true.
        isCountryModal = intent.hasExtra(COUNTRY_SELECTION_AS_MODAL_KEY) && intent.getBooleanExtra(COUNTRY_SELECTION_AS_MODAL_KEY, false)
        isSigningIn = intent.getBooleanExtra(SIGN_IN_FROM_ACCOUNT_ERROR, false)
        isRegistering = intent.getBooleanExtra(IS_REGISTERING, false)
        // When the extra is absent, email is an empty string, so LoginActivity then gets an empty
        // value rather than no extra.
        email = if (intent.hasExtra(SIGN_IN_EMAIL_FROM_ACCOUNT_ERROR)) intent.getStringExtra(
            SIGN_IN_EMAIL_FROM_ACCOUNT_ERROR
        ) else ""

        // The flags must be read before setupUi, which picks the close or back icon from
        // isCountryModal. The observers are registered before refresh so they can catch its
        // result.
        setupUi()
        setupViewModel()
        viewModel?.refresh()
    }

    fun setupUi(){
        setContentView(initBinding(ActivityDefaultBinding.inflate(layoutInflater),this, CountryLookupActivity::class.simpleName, null))
        toolbar?.setBackgroundColor(RMONApplication.getColor(R.color.grey_96))
        setStatusBarGreyTheme()

        textViewTitle?.setText(R.string.country_lookup_title)
        textViewTitle?.setTextColor(RMONApplication.getColor(R.color.grey_26))
        if (isCountryModal) {
            showCloseButton()
        } else {
            showBackArrow()
        }

        modalLeftIcon?.setColorFilter(RMONApplication.getColor(R.color.grey_26))
    }

    fun setupViewModel(){
        viewModel = ViewModels.getViewModel(this, CountryLookupViewModel::class.java)
        // A response is acted on only after loading ends. handlePatientError gets the first chance
        // at an error, and the dialog appears only when it returns false.
        viewModel?.progressViewState?.observe(this, Observer { state: ProgressViewState<MetaDataResponse>? ->
            if (state?.response != null && !state.isLoading) {
                val response = state.response
                if (response != null && state.isError && !handlePatientError(response)) {
                    showPatientErrorDialog(PatientErrorHandler.resolveResponseMessage(applicationContext, response))
                }
            }
        })
        // A null selection is ignored. isSigningIn takes priority over isRegistering; if neither
        // is set, the country goes back to the caller as RESULT_OK under COUNTRY_INFO_KEY. Every
        // branch finishes this activity.
        viewModel?.selectedCountry?.observe(this, Observer { country: MetaDataResponse.Country? ->
            country?.let {
                if (isSigningIn) {
                    startActivity(Intent(this, LoginActivity::class.java)
                            .putExtra(SIGN_IN_EMAIL_FROM_ACCOUNT_ERROR, email))
                } else if (isRegistering) {
                    startActivity(Intent(this, MyAirRegistrationActivity::class.java))
                } else {
                    setResult(Activity.RESULT_OK, Intent().apply {
                        putExtra(COUNTRY_INFO_KEY, it)
                    })
                }
                finish()
                applyExitTransition()
            }
        })
    }

    /**
     * This runs after finish or the back press, so it sets the animation for leaving this screen:
     * modal screens slide down, others slide right.
     */
    private fun applyExitTransition() {
        if (isCountryModal) {
            overridePendingTransition(R.anim.no_anim, R.anim.slide_down_out)
        } else {
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out)
        }
    }

    /**
     * Messages that fail isValidErrorMessage are only logged. A valid one shows a dialog that
     * cannot be cancelled, whose confirm button closes this screen with the slide-right animation
     * even in modal mode.
     */
    override fun showPatientErrorDialog(errorMessage: String) {
        if (!isValidErrorMessage(errorMessage)) {
            AppLog.debug("com.dorvedor.mon.net", "Country selection screen - ignoring displaying invalid error message: $errorMessage")
        } else {
            val dialogFragment = DialogFactory.createCloudErrorDialogWithListener(errorMessage, object : ConfirmDialog.AlertDialogClickListener() {
                override fun onClick() {
                    finish()
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out)
                }
            })
            dialogFragment.isCancelable = false
            showDialogFragment(dialogFragment)
        }
    }

    override val baseViewModel: CountryLookupViewModel?
        get() = viewModel
}
