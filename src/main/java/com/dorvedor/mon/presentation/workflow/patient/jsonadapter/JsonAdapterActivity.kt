/*
 * Hosts a stack of JSON-driven content pages. It reads launch options from intent extras and asks
 * the view model to load the named content file. Each time the view model's jsonAdapterData emits
 * a non-null value, it pushes a JsonAdapterFragment onto the back stack. Segue rows in those
 * fragments call loadJsonAdapterData on the view model obtained for this activity, and that is how
 * deeper pages reach the observer here. The toolbar title follows the back stack entry names,
 * which are title resource names, and the modal extra chooses the icons and the exit animations.
 */
package com.dorvedor.mon.presentation.workflow.patient.jsonadapter

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner

import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.objects.JsonAdapterData
import com.dorvedor.mon.databinding.ActivityDefaultFooterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.myair.canada.R

open class JsonAdapterActivity : BaseActivity() {
    /**
     * Assigned in createViewModel during onCreate and null before that, so every use goes through
     * safe calls.
     */
    var viewModel: JsonAdapterViewModel? = null

    /**
     * Available themes for the layout, BLUE and GREY
     */
    enum class Theme { BLUE, GREY }

    private val bindingDelegate = ViewBindingPropertyDelegate<ActivityDefaultFooterBinding>()

    /**
     * Read from the modal extra and true by default; true gives a close button and a slide-down
     * exit, while false gives a back arrow, slide-in page animations and a slide-right exit.
     */
    private var modal = true

    /**
     * The base screen name until the view model exists and has emitted data.
     */
    override fun getAnalyticsScreenName(): String =
        viewModel?.jsonAdapterData?.value?.analyticsScreenName ?: super.getAnalyticsScreenName()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /// Sets View
        val binding = initBinding(
            ActivityDefaultFooterBinding.inflate(layoutInflater),
            this,
            this::class.simpleName
        )
        setContentView(binding.root)

        /// Sets View Model
        modal = intent.getBooleanExtra("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.modal", true)

        // Must run before the replay check and the observer below, because both read viewModel.
        createViewModel()
        // After recreation the restored back stack already holds the fragment for the last value.
        var skipReplay = savedInstanceState != null &&
            supportFragmentManager.backStackEntryCount > 0 &&
            viewModel?.jsonAdapterData?.value != null
        viewModel?.jsonAdapterData?.observe(this) { data ->
            val isReplay = skipReplay
            skipReplay = false
            // Content exists do
            if (data != null) {
                if (!isReplay) {
                    // The back stack entry is named with data.title, the string resource name that
                    // the title code below and onBackPressed read back.
                    val transaction = supportFragmentManager.beginTransaction()
                    // Modal screens add pages without custom animations, and non-modal ones slide
                    // in from the right.
                    if (!modal) {
                        transaction.setCustomAnimations(
                            R.anim.slide_right_in,
                            R.anim.slide_right_out
                        )
                    }

                    // Create fragment
                    transaction.add(R.id.default_activity_container, createFragment(data))
                        .addToBackStack(data.title)
                        .commit()
                }

                // Set title. A restored stack shows its top page, which back may have left below
                // the last value.
                val titleName = if (isReplay) {
                    // Example: after recreation with three restored entries, index 2 is read, so
                    // the title matches the page on screen rather than the replayed value.
                    supportFragmentManager.run { getBackStackEntryAt(backStackEntryCount - 1).name } ?: data.title
                } else {
                    data.title
                }
                // The title is a resource name that is resolved to a string id at runtime through
                // FileUtils.getResourceId.
                textViewTitle?.text =
                    getString(
                        FileUtils.getResourceId(
                            RMONApplication.getInstance(),
                            titleName,
                            "string"
                        )
                    )

                // Log screen identifier
                viewModel?.logScreenName(this)

                // Hide footer
                findViewById<View>(R.id.ll_footer).visibility = View.GONE
            } else {
                // Content not exists do
                AppLog.debug(
                    "com.dorvedor.mon.ui",
                    " ${this::class.simpleName}::Error loading content to display!"
                )
                // Null data ends the activity instead of leaving an empty container.
                finish()
            }
        }

        // Runs on each fragment attach. With more than one back stack entry the back arrow shows,
        // otherwise modal screens keep the close button, and the theme is applied again every
        // time.
        supportFragmentManager.addFragmentOnAttachListener { fragmentManager, _ ->
            if (fragmentManager.backStackEntryCount > 1) {
                showBackArrow()
            } else if (modal) {
                showCloseButton()
            }
            applyThemeFromIntent()
        }

        // Sets the initial icon before any fragment attaches.
        if (modal) {
            showCloseButton()
        } else {
            showBackArrow()
        }

        applyThemeFromIntent()

        // The footer is set only when this extra is absent or true, but the observer above hides
        // ll_footer whenever non-null data arrives.
        val shouldShowFooter =
            intent.getBooleanExtra("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.show_footer", true)
        if (shouldShowFooter) {
            setFooter(binding.footerLayout)
        }

        // Defaults to -1; the fragment passes this value as the default expanded position of every
        // expandable group it builds.
        val initiallyExpandedPosition =
            intent.getIntExtra("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.expand_item_at_position", -1)

        viewModel?.selectedPosition = initiallyExpandedPosition

        val contentFilename =
            intent.getStringExtra("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.content_filename")
        // A null or empty filename logs, finishes and returns before any load, so the observer
        // never receives data.
        if (contentFilename == null || contentFilename.isEmpty()) {
            AppLog.debug("com.dorvedor.mon.ui", " ${this::class.simpleName}::No content filename provided!")
            finish()
            return
        }

        // Loads on a fresh start, or after recreation when no page survived; otherwise the
        // restored fragments and the replay check above supply the screen.
        if (savedInstanceState == null || supportFragmentManager.backStackEntryCount == 0) {
            viewModel?.loadJsonAdapterData(contentFilename)
        }
    }

    override fun remakeServerCall() {
    }

    /**
     * Pops one page while more than one entry remains and sets the activity title from the new top
     * entry; with one entry or none it finishes, using the exit animation that matches modal.
     * Example: with 3 entries, i is 2, popping leaves 2, and entry 1 is read.
     */
    override fun onBackPressed() {
        val fm = supportFragmentManager
        val i = fm.backStackEntryCount - 1
        if (i > 0) {
            fm.popBackStackImmediate()
            // popBackStackImmediate has already run, so index i - 1 is the new top entry; a null
            // name falls back to the empty string resource.
            val resId = fm.getBackStackEntryAt(i - 1).name
            title = getString(
                if (resId != null) {
                    FileUtils.getResourceId(
                        RMONApplication.getInstance(),
                        resId,
                        "string"
                    )
                } else {
                    R.string.empty_string
                }
            )
        } else {
            finish()
            if (modal) {
                overridePendingTransition(
                    R.anim.no_anim,
                    R.anim.slide_down_out
                )
            } else {
                overridePendingTransition(
                    R.anim.slide_left_in,
                    R.anim.slide_right_out
                )
            }
        }
    }

    /**
     * Gives BaseActivity the same nullable view model.
     */
    override val baseViewModel: JsonAdapterViewModel? get() = viewModel

    /**
     * Each page gets a new fragment that carries its data in the fragment arguments.
     */
    fun createFragment(jsonAdapterData: JsonAdapterData): JsonAdapterFragment {
        return JsonAdapterFragment.newInstance(jsonAdapterData)
    }

    fun createViewModel() {
        viewModel =
            ViewModels.getViewModel(this, JsonAdapterViewModel::class.java)
    }

    /**
     * Open, so subclasses may override how the binding is attached to the delegate with the given
     * lifecycle owner and tag.
     */
    open fun initBinding(
        binding: ActivityDefaultFooterBinding,
        lifecycleOwner: LifecycleOwner,
        tag: String?
    ): ActivityDefaultFooterBinding {
        return bindingDelegate.attachBinding(
            binding,
            lifecycleOwner,
            tag
        )
    }

    /**
     * A missing theme extra means BLUE; any other value must equal an enum name exactly, because
     * Theme.valueOf throws IllegalArgumentException otherwise.
     */
    fun applyThemeFromIntent() {
        val theme = intent.getStringExtra("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.theme")
        when (Theme.valueOf(theme ?: Theme.BLUE.name)) {
            Theme.BLUE -> {
                applyBlueTheme()
            }
            Theme.GREY -> {
                applyGreyTheme()
            }
        }
    }

    /**
     * Tints the status bar, toolbar background, title and left icon, and skips each view that is
     * null.
     */
    fun applyBlueTheme() {
        setStatusBarBlueTheme()

        toolbar?.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.navigation_bar_blue
            )
        )
        textViewTitle?.setTextColor(ContextCompat.getColor(this, R.color.white))
        modalLeftIcon?.setColorFilter(ContextCompat.getColor(this, R.color.white))
    }

    /**
     * Grey counterpart of applyBlueTheme, with a grey_96 background and grey_26 text and icon.
     */
    fun applyGreyTheme() {
        setStatusBarGreyTheme()

        toolbar?.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.grey_96
            )
        )
        textViewTitle?.setTextColor(ContextCompat.getColor(this, R.color.grey_26))
        modalLeftIcon?.setColorFilter(ContextCompat.getColor(this, R.color.grey_26))
    }

    companion object
}
