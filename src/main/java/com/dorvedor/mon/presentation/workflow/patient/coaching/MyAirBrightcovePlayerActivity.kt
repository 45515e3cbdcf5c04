/*
 * Plays one video full screen with the Brightcove player, and moves its UI along according to a
 * view model's state flow. createIntent packs the video id, the analytics screen name and an
 * optional transition into extras. onCreate reads the transition back, builds the view model from
 * the same extras, hands player events to it and collects its states while the activity is
 * started. UiLoaded starts loading, VideoReadyToPlay shows and plays the video, and Idle shows an
 * error dialog whose dismissal finishes the activity. Leaving applies the exit animation that
 * matches the transition.
 */
package com.dorvedor.mon.presentation.workflow.patient.coaching

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.brightcove.player.appcompat.BrightcovePlayerActivity
import com.brightcove.player.event.EventType
import com.brightcove.player.model.Video
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.controller.ScreenNameMap
import com.dorvedor.mon.data.model.PlaybackRequest
import com.dorvedor.mon.data.objects.card.appsync.AppSyncAction
import com.dorvedor.mon.databinding.ActivityBrightcovePlayerBinding
import com.dorvedor.mon.presentation.ui.base.Committable
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.myair.canada.R
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MyAirBrightcovePlayerActivity : BrightcovePlayerActivity(),
    ScreenNameMap.HasAnalyticsScreenName, Committable {

    companion object {
        /**
         * The transition key must match the one read in onCreate. A null transition is not put at
         * all, so onCreate reads null and applyExitTransition then does nothing.
         */
        fun createIntent(
            context: Context,
            videoId: String,
            transition: AppSyncAction.Transition?,
            analyticsScreenName: String?,
        ): Intent {
            val myAirBrightcoveIntent =
                Intent(context, MyAirBrightcovePlayerActivity::class.java).apply {
                    putExtra(
                        "com.dorvedor.mon.presentation.workflow.patient.coaching.myair_brightcove_video_id",
                        videoId
                    )
                    putExtra("com.dorvedor.mon.ui.base.analytics_screen_name", analyticsScreenName)
                    transition?.let {
                        putExtra("com.dorvedor.mon.ui.base.transition_type", it)
                    }
                }
            return myAirBrightcoveIntent
        }
    }

    /**
     * The delegate owns the binding, and binding may be null, so every UI step below uses it
     * through a null check and is skipped when it is absent.
     */
    private val viewBindingDelegate = ViewBindingPropertyDelegate<ActivityBrightcovePlayerBinding>()
    val binding get() = viewBindingDelegate.getBinding()
    /**
     * Assigned in onCreate; onResume and getAnalyticsScreenName read it, so they depend on
     * onCreate having run first.
     */
    private lateinit var myAirBrigthcoveViewModel: BrightcoveVideoViewModel

    private var transition: AppSyncAction.Transition? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(
            inflateView(
                ActivityBrightcovePlayerBinding.inflate(layoutInflater),
                this,
                MyAirBrightcovePlayerActivity::class.simpleName,
                null
            )
        )
        // as? gives null when the extra is missing or of another type, which turns off the exit
        // animation.
        transition = intent?.extras?.getSerializable("com.dorvedor.mon.ui.base.transition_type") as?
                AppSyncAction.Transition

        // The factory is given the intent extras, so the view model is built from the same values
        // that createIntent stored.
        myAirBrigthcoveViewModel =
            ViewModelProvider(this, BrightcoveVideoViewModel.create(this, intent.extras))
                .get(BrightcoveVideoViewModel::class.java)
        binding?.let {
            // Player events only reach the view model handlers here; the views change solely
            // through the states collected below.
            it.videoView.eventEmitter.run {
                emit(EventType.ENTER_FULL_SCREEN)
                on(EventType.DID_PLAY) { event -> myAirBrigthcoveViewModel.onPlayEvent(event) }
                on(EventType.DID_PAUSE) { event -> myAirBrigthcoveViewModel.onPauseEvent(event) }
                on(EventType.COMPLETED) { event -> myAirBrigthcoveViewModel.onCompleteEvent(event) }
                on(EventType.ENTER_FULL_SCREEN) { event ->
                    myAirBrigthcoveViewModel.onCompleteEvent(
                        event
                    )
                }
                on(EventType.EXIT_FULL_SCREEN) { event -> myAirBrigthcoveViewModel.onSeekEvent(event) }
            }
            // The spinner stays visible until a video is shown or loading fails.
            it.progressBar.visibility = View.VISIBLE
        }
        val liveData = myAirBrigthcoveViewModel.getCredentialsState()
        // The observer does nothing; it only keeps the credentials LiveData active for this
        // activity's lifecycle.
        liveData.observe(this) { }
        // Collection runs on Dispatchers.Default, so each state is posted to the main thread
        // before any view is touched. repeatOnLifecycle stops collecting below STARTED and starts
        // again each time the activity returns to STARTED.
        lifecycleScope.launch(CoroutineName("MyAirBrightcovePlayerActivity") + Dispatchers.Default) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                myAirBrigthcoveViewModel.stateFlow.collect {
                    runOnUiThread {
                        dispatchState(it)
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        applyExitTransition()
    }

    override fun onResume() {
        super.onResume()
        myAirBrigthcoveViewModel.logScreenName(this, null)
    }

    /**
     * The view model derives the analytics name from this class's simple name.
     */
    override fun getAnalyticsScreenName() = myAirBrigthcoveViewModel.getAnalyticsScreenName(
        this.javaClass.simpleName,
    )

    /**
     * Tells whether a transaction such as showing a dialog may be committed now: it is false once
     * the activity is finishing or destroyed, or after its state has been saved.
     */
    override val isReadyToCommit: Boolean get() {
        return !isFinishing && !isDestroyed &&
                lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED) &&
                !supportFragmentManager.isStateSaved
    }

    /**
     * Runs on the Idle state: it hides the spinner, writes the failure to the file log as a user
     * action, then shows the error dialog.
     */
    private fun onVideoLoadFailed() {
        binding?.progressBar?.visibility = View.GONE
        FileUtils.logMessage(true, AppFileLog.LogType.UserAction, "Error loading video")
        showErrorDialog()
    }

    /**
     * Loading starts only while a binding exists; the view model receives the player's event
     * emitter together with the request.
     */
    private fun startPlayback(videoId: PlaybackRequest) {
        binding?.videoView?.eventEmitter?.let { eventEmitter ->
            myAirBrigthcoveViewModel.loadVideo(videoId, eventEmitter)
        }
    }

    /**
     * Adds the video to the view and starts playback at once, hiding the spinner.
     */
    private fun showVideo(video: Video?) {
        binding?.let {
            it.progressBar.visibility = View.GONE
            it.videoView.add(video)
            it.videoView.start()
        }
    }

    /**
     * Push slides back out to the right, Expand fades out, and both modal kinds slide down.
     * Unknown only writes a debug log, and a null transition applies nothing.
     */
    private fun applyExitTransition() {
        transition?.let {
            when (it) {
                AppSyncAction.Transition.Push -> overridePendingTransition(
                    R.anim.slide_left_in,
                    R.anim.slide_right_out
                )
                AppSyncAction.Transition.Expand -> overridePendingTransition(
                    R.anim.no_anim,
                    R.anim.fade_out
                )
                AppSyncAction.Transition.FullScreenModal, AppSyncAction.Transition.Modal -> overridePendingTransition(
                    R.anim.no_anim,
                    R.anim.slide_down_out
                )
                AppSyncAction.Transition.Unknown -> AppLog.debug(
                    "com.dorvedor.mon.myair_brightcove",
                    "Unknown transition type"
                )
            }
        }
    }

    /**
     * Dismissing the dialog calls finish, which also plays the exit animation.
     */
    private fun showErrorDialog() {
        DialogFactory.createCloudErrorDialog(
            getString(R.string.error_general)
        )
            .withDismissListener {
                finish()
            }
            .show(this, "com.dorvedor.mon.ui.fragment.dialog.tag")
    }

    /**
     * overridePendingTransition takes effect only when called right after finish, which is why it
     * comes after super.
     */
    override fun finish() {
        super.finish()
        applyExitTransition()
    }

    /**
     * Binds the inflated layout through the delegate, tied to the given lifecycle, and returns the
     * view to use as content. onCreate passes no callback.
     */
    fun inflateView(
        binding: ActivityBrightcovePlayerBinding,
        lifecycleOwner: LifecycleOwner,
        logTag: String?,
        onBindingCreated: ((ActivityBrightcovePlayerBinding) -> Unit)?
    ): View {
        return viewBindingDelegate.bindView(binding, lifecycleOwner, logTag, onBindingCreated)
    }

    /**
     * Unavailable shows the spinner again. A null state or any state not listed falls to else and
     * changes nothing.
     */
    private fun dispatchState(state: BrightcoveVideoViewModel.PlayerState?) {
        when (state) {
            BrightcoveVideoViewModel.PlayerState.Unavailable -> {
                binding?.progressBar?.visibility = View.VISIBLE
            }
            is BrightcoveVideoViewModel.PlayerState.UiLoaded -> {
                startPlayback(state.videoId)
            }
            is BrightcoveVideoViewModel.PlayerState.VideoReadyToPlay -> {
                showVideo(state.video)
            }
            BrightcoveVideoViewModel.PlayerState.Idle -> {
                onVideoLoadFailed()
            }
            else -> Unit
        }
    }
}
