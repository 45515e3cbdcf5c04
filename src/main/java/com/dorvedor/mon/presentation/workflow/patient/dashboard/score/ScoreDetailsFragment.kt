/*
 * Shows the sleep score details for the selected day from an activity-scoped ScoreCardViewModel.
 * On each resume populateForm reads the view model and fills the day header, the score text, the
 * progress bar and the ScoreAdapter rows. The score either counts up through ScoreAnimator or is
 * set at once. populateForm also writes the view model's sleepScoreVisible flag, which the share
 * action both obeys and observes to dim itself. The view model is assigned in onCreateView before
 * onResume reads it; while it is null, most steps do nothing.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.score

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorvedor.mon.common.text.DateTextFormatter
import com.dorvedor.mon.common.text.DateTimeHelper
import com.dorvedor.mon.common.tools.FileUtils.isFragmentActive
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.databinding.ScoreDetailsBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import com.dorvedor.mon.presentation.workflow.appwidget.WidgetProvider
import com.dorvedor.mon.presentation.workflow.inappreview.RMONInAppReview
import com.dorvedor.mon.utils.FileIntents
import com.dorvedor.myair.canada.R
import kotlinx.coroutines.launch
import org.joda.time.DateTime

class ScoreDetailsFragment : Fragment(), View.OnClickListener, ScoreAdapter.OnRowClickListener {
    /**
     * Callers treat a null from getBinding() as having no view and skip their work.
     */
    private val binding = ViewBindingPropertyDelegate<ScoreDetailsBinding>()

    private var adapter: ScoreAdapter? = null
    private var viewModel: ScoreCardViewModel? = null
    /**
     * Day shown at the previous resume; it stays null until the first resume, so the first display
     * never animates.
     */
    private var lastDate: DateTime? = null
    /**
     * Elapsed-realtime stamp of the last accepted share tap, used for the 300 ms debounce.
     */
    private var lastClickTime: Long = 0
    private var animator: ValueAnimator? = null
    /**
     * Replaced in onAttach with the metrics of the attaching context.
     */
    private var displayMetrics = RMONApplication.getInstance().resources.displayMetrics

    private val inAppReviewManager = RMONInAppReview()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The onBind block wires the views first, then fetches the view model from the activity so
        // it is shared with the activity's other users.
        return initBinding(ScoreDetailsBinding.inflate(inflater, container, false), this, ScoreDetailsFragment::class.simpleName) {
            setupViews()

            viewModel = ViewModels.getViewModel(requireActivity(), ScoreCardViewModel::class.java)

            getBinding()?.scrollView?.smoothScrollTo(0, 0)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        displayMetrics = context.resources.displayMetrics
    }

    override fun onResume() {
        super.onResume()

        val selectedDate = viewModel?.selectedDateLiveData?.value
        // Animate only on a real day change, for example Monday at the last resume and Tuesday
        // now; the first resume or the same day gives false.
        val dateChanged = lastDate != null && lastDate != selectedDate
        lastDate = selectedDate
        populateForm(dateChanged)
        // Dims or restores the share action whenever the flag changes; null values are ignored.
        viewModel?.sleepScoreVisible?.observe(this) {
            it?.let {
                ViewUtils.setAlphaForEnabled(getBinding()?.actionShare, it)
            }
        }
    }

    override fun onPause() {
        super.onPause()

        getBinding()?.syncingScoreCircle?.reset()
    }

    override fun onDestroyView() {
        adapter = null
        // Stops any running count-up and releases progress bar paints before the view goes away.
        animator?.cancel()
        animator = null
        getBinding()?.sleepScoreProgressBar?.releasePaints()
        getBinding()?.syncingScoreCircle?.reset()
        super.onDestroyView()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun ScoreDetailsBinding.setupViews() {
        syncingScoreCircle.visibility = View.INVISIBLE

        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.isNestedScrollingEnabled = false

        sleepDay.setOnClickListener(this@ScoreDetailsFragment)

        actionShare.setOnClickListener {
            shareScore()
        }
    }

    private fun shareScore() {
        // Ignore repeated taps within 300 ms
        if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()

        // The flag is true only after populateForm has seen a score above 0.
        val showActions = viewModel?.sleepScoreVisible?.value == true
        if (!showActions) {
            return
        }
        viewModel?.logEvent(AnalyticsEvent.DASHBOARD_SHARE_SCORE)

        val scoreFile = viewModel?.scoreExportFile
        viewModel?.getContextOrReport(this)?.let { hostContext ->
            val intent = FileIntents.createShareIntent(hostContext, scoreFile, "image/*")
            // Opens the chooser only if some app can take the image; otherwise a toast says none
            // was found.
            if (intent.resolveActivity(requireActivity().packageManager) != null) {
                startActivity(Intent.createChooser(intent, null))
            } else {
                Toast.makeText(hostContext, R.string.sleep_report_send_email_not_application_found, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun setShareEnabled(enabled: Boolean) {
        viewModel?.setSleepScoreVisible(enabled)
    }

    private fun populateForm(applyAnimations: Boolean) {
        val hostContext: Context = context ?: return
        val binding = getBinding() ?: return

        // While the syncing circle is active the form is left untouched; onPause resets it.
        if (binding.syncingScoreCircle.isActive()) {
            return
        }
        // This local shadows the field and falls back to the current time when no date is
        // selected.
        val lastDate = viewModel?.selectedDateLiveData?.value ?: DateTime()

        binding.sleepDay.text = DateTextFormatter.formatDayHeader(
            displayMetrics,
            lastDate.getMillis(),
            DateTimeHelper.getCurrent().getJavaTimeZone()
        )

        // A missing score counts as 0, which turns sharing off.
        val score = viewModel?.sleepScore ?: 0
        setShareEnabled(score > 0)

        val hasSleepRecord = viewModel?.hasSleepRecord ?: false
        // Three outcomes: with no record, the no-data text and blank rows; with a record and usage
        // above 0, the score and valued rows; with a record and zero usage, "0" and empty rows.
        val rows = if (!hasSleepRecord) {
            binding.scoreValue.text = getString(R.string.sleep_score_card_no_data)
            binding.sleepScoreProgressBar.initPaints2()
            WidgetProvider.requestWidgetUpdate(hostContext)
            viewModel?.buildScoreRows(viewModel?.blankScoreTexts) ?: emptyList()
        } else {
            // A review request is prepared whenever a record exists; it is shown only after an
            // animated count-up ends.
            lifecycleScope.launch {
                inAppReviewManager.apply {
                    requestReviewInfo(hostContext, score)
                }
            }
            ViewUtils.setTextAppearance(binding.scoreValue, activity, R.style.dashboard_score_text)
            // "0" is the starting text for the count-up and stays as the final text when usage is
            // zero.
            binding.scoreValue.text = "0"

            val usageMinutes = viewModel?.totalUsageMinutes ?: 0
            if (usageMinutes > 0) {
                if (applyAnimations) {
                    // On a day change the bar starts at 0 and the callbacks raise it; a score of
                    // 85 counts from 0 to 85.
                    binding.sleepScoreProgressBar.setProgressAnimated(0, false)
                    animateScore(score)
                } else {
                    binding.sleepScoreProgressBar.setProgressAnimated(score, false)
                    binding.scoreValue.text = score.toString()
                }
                viewModel?.buildScoreRowsWithValues().orEmpty()
            } else {
                binding.sleepScoreProgressBar.initPaints2()
                viewModel?.emptyScoreRows.orEmpty()
            }
        }
        // A new adapter is built on every populate; applyAnimations tells rows whether to animate.
        adapter = ScoreAdapter(rows, applyAnimations, this@ScoreDetailsFragment)
        binding.recyclerView.adapter = adapter
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.score_details_sleep_day -> viewModel?.expandDetails()
            else -> {}
        }
    }

    override fun onRowClick(row: ScoreDetailsRow) {
        viewModel?.onScoreRowSelected(row)
    }

    private fun animateScore(score: Int) {
        ScoreAnimator().animateScore(score, object : ScoreAnimator.ScoreAnimatorListener {
            override fun onScoreUpdated(newScore: Int) {
                // Callbacks can arrive after the view is gone, so updates happen only while the
                // fragment is active.
                if (isFragmentActive(this@ScoreDetailsFragment)) {
                    getBinding()?.scoreValue?.text = newScore.toString()
                    setShareEnabled(score > 0)
                    getBinding()?.sleepScoreProgressBar?.setProgressAnimated(newScore, false)
                }
            }

            override fun onAnimationEnd() {
                // The review is launched only if the fragment is still added, since
                // requireActivity would throw otherwise.
                if (isAdded) {
                    lifecycleScope.launch {
                        inAppReviewManager.showInAppReview(requireActivity())
                    }
                }
            }
        })
    }

    fun getBinding(): ScoreDetailsBinding? = binding.getBinding()

    /**
     * Hands the inflated binding to the delegate, which runs onBind and returns the root view.
     */
    fun initBinding(
        binding: ScoreDetailsBinding,
        lifecycleOwner: LifecycleOwner,
        tag: String?,
        onBind: ScoreDetailsBinding.() -> Unit
    ): View = this.binding.bindView(binding, lifecycleOwner, tag, onBind)

    companion object {
        fun newInstance() = ScoreDetailsFragment()
    }
}
