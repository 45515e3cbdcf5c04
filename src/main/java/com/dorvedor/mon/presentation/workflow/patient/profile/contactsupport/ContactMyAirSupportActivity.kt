/*
 * Hosts the contact-support form in a blue-themed activity and swaps in a success screen once a
 * request succeeds. onCreate binds the layout, gets the view model and observes two of its
 * LiveData values. readNow opens a JSON-driven content screen, while progressViewState drives the
 * progress bar and chooses between the success fragment and error handling. The support content is
 * requested in onPostCreate, after both observers are registered. The success swap goes on the
 * back stack, so back first returns to the form and then finishes the activity.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.contactsupport

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.dorvedor.mon.databinding.ActivityDefaultFooterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.workflow.patient.jsonadapter.JsonAdapterActivity
import com.dorvedor.myair.canada.R

class ContactMyAirSupportActivity : BaseActivity() {

    private val delegate: ViewBindingHolder<ActivityDefaultFooterBinding> = ViewBindingPropertyDelegate()

    private var myAirSupportViewModel: ContactMyAirSupportViewModel? = null

    private var contactMyAirSupportfragment: ContactMyAirSupportFragment? = null

    private var contactSupportSuccessFragment: ContactSupportSuccessFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Uses the three-argument initBinding, which returns the binding itself rather than its
        // root view.
        val bindingView: ActivityDefaultFooterBinding =
            initBinding(ActivityDefaultFooterBinding.inflate(layoutInflater), this, ContactMyAirSupportActivity::class.simpleName)

        setContentView(bindingView.root)

        myAirSupportViewModel = ViewModels.getViewModel(this, ContactMyAirSupportViewModel::class.java)

        setStatusBarBlueTheme()

        toolbar?.setBackgroundColor(ContextCompat.getColor(this, R.color.navigation_bar_blue))

        showBackArrow()

        bindingView.footerLayout.visibility = View.GONE

        setTitle(R.string.html_support_contact)

        if (savedInstanceState == null || contactMyAirSupportfragment == null) {
            contactMyAirSupportfragment = ContactMyAirSupportFragment()
            showFragmentInBaseActivity(contactMyAirSupportfragment!!)
        }

        myAirSupportViewModel?.let { vm ->
            vm.readNow?.let {
                // Each emitted file name opens JsonAdapterActivity with the blue theme, no line
                // decoration, not modal, and the item position to expand. The position is -1 when
                // the view model is gone.
                it.observe(this) { contentFileName ->
                    val args = Bundle().apply {
                        putString("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.content_filename", contentFileName)
                        putString("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.theme", "BLUE")
                        putBoolean("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.should_use_line_item_decoration", false)
                        putBoolean("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.modal", false)
                        putInt("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.expand_item_at_position", myAirSupportViewModel?.readNowItemPosition ?: -1)
                    }
                    startActivity(JsonAdapterActivity::class.java, args, R.anim.slide_right_in, R.anim.slide_left_out)
                }
            }
        }

        myAirSupportViewModel?.let { vm ->
            vm.progressViewState?.let {
                it.observe(this, Observer { state ->
                    if(state == null) return@Observer

                    bindingView.progressBar.visibility = if (state.isLoading) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }

                    // A state without a response, such as a loading-only state, only updates the
                    // progress bar.
                    val response = state.response ?: return@Observer

                    // Responses that arrive while isDisplayed is false change neither the
                    // fragments nor the title.
                    if (!isDisplayed) {
                        return@Observer
                    }

                    if (response.isSuccessful) {
                        setTitle(R.string.contact_support_success)

                        contactSupportSuccessFragment = ContactSupportSuccessFragment()
                        showFragment(contactSupportSuccessFragment, contactMyAirSupportfragment)
                    } else {
                        handlePatientError(response)
                    }
                })
            }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Runs after onCreate, so the observers set up there are in place before the content is
        // requested.
        myAirSupportViewModel?.initMyAirSupportContent("Support/support.json")
    }

    override fun onBackPressed() {
        // The success swap adds a back-stack entry; popping it shows the form again, so the form's
        // title is restored.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            setTitle(R.string.html_support_contact)
        } else {
            finish()
        }

        // The reverse slide is applied whether the screen pops or the activity finishes.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out)
    }

    override fun remakeServerCall() {

    }

    override val baseViewModel: ContactMyAirSupportViewModel? get() {
        return myAirSupportViewModel
    }

    override fun onModalLeftIconPressed() {
        onBackPressed()
    }

    /**
     * Locks on the activity so that concurrent calls build their transactions one at a time.
     * Fragments not yet added are added to the container, tagged with their simple class name.
     * Both arguments must be non-null because show and hide use !!, and commit schedules the
     * change rather than applying it at once.
     */
    @Synchronized
    private fun showFragment(fragmentToShow: Fragment?, fragmentToHide: Fragment?) {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()

        if (fragmentToShow != null && !fragmentToShow.isAdded)
            ft.add(R.id.default_activity_container, fragmentToShow, fragmentToShow::class.java.simpleName)

        if (fragmentToHide != null && !fragmentToHide.isAdded)
            ft.add(R.id.default_activity_container, fragmentToHide, fragmentToHide::class.java.simpleName)

        ft.addToBackStack(null)
        ft.show(fragmentToShow!!)
        ft.hide(fragmentToHide!!)
        ft.commit()

        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out)
    }

    fun getBinding() : ActivityDefaultFooterBinding =
        delegate.getBinding()

    fun initBinding(binding: ActivityDefaultFooterBinding, lifecycleOwner: LifecycleOwner, className: String?): ActivityDefaultFooterBinding =
        delegate.attachBinding(binding, lifecycleOwner, className)

    fun initBinding(binding: ActivityDefaultFooterBinding, lifecycleOwner: LifecycleOwner, className: String?, onBound: ((ActivityDefaultFooterBinding) -> Unit)? = null): View =
        delegate.bindView(binding, lifecycleOwner, className, onBound)

    fun requireBinding(onBound: ((ActivityDefaultFooterBinding) -> Unit)? = null) : ActivityDefaultFooterBinding? =
        delegate.withBinding(onBound)
}
