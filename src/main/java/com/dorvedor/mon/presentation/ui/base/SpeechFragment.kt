/*
 * Base fragment that plays a clip from a URL with MediaPlayer, or speaks a text through
 * TextToSpeech when there is no URL or the player fails. Subclasses set the text and URL with the
 * setters, then call prepareAudio, which first releases whatever audio already exists. A created
 * player gets a 3000 ms timeout on a background HandlerThread, and any player error or creation
 * exception switches to a new TextToSpeech engine. releaseAudio tears down both audio objects and
 * cancels the timeout, and onStop also quits the timeout thread.
 */
package com.dorvedor.mon.presentation.ui.base

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.speech.tts.TextToSpeech
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dorvedor.mon.data.controller.AudioPlayerFactory
import com.dorvedor.myair.canada.R
import java.util.Locale
import kotlin.jvm.internal.Ref

abstract class SpeechFragment : Fragment() {

    /**
     * At most one of mediaPlayer and textToSpeech is created by prepareAudio, but an error
     * callback can later create textToSpeech next to an existing player.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var handler: Handler? = null
    private var timeoutThread: HandlerThread? = null
    private var speechText: String? = null
    private var audioUrl: String? = null
    private var playerController: AudioPlayerFactory? = null
    private var textToSpeech: TextToSpeech? = null

    fun createTtsInitListener() = TextToSpeech.OnInitListener(::onTtsInitialized)

    /**
     * The status argument is not checked. If the player is already playing, the speech is skipped
     * so the two never overlap.
     */
    private fun onTtsInitialized(status: Int) {
        val player = mediaPlayer
        if (player != null && player.isPlaying) {
            return
        }
        textToSpeech?.setLanguage(Locale.getDefault())

        val languageCode = getLanguageCode()

        // Japanese speech: replace 送気 with ソーキ.
        languageCode?.let {
            if (languageCode == "ja") {
                speechText?.takeIf { it.contains("送気") }?.let {
                    // Every match is replaced, and the result is written back into speechText, so
                    // later speech and getSpeechText see the changed text.
                    speechText = it.replace(Regex("送気"), "ソーキ")
                }
            }
        }

        // QUEUE_FLUSH drops anything still queued on the engine, and the text itself is used as
        // the utterance ID.
        textToSpeech?.speak(
            speechText ?: "",
            TextToSpeech.QUEUE_FLUSH,
            null,
            speechText
        )
    }

    private fun onMediaPrepared(player: MediaPlayer) {
        // Prepare callbacks can arrive after the fragment is detached. In that case the player is
        // left unstarted.
        if (!isAdded) return

        val mediaPlayer = mediaPlayer
        if (mediaPlayer != null && !mediaPlayer.isPlaying) {
            // Stops any fallback speech so the clip does not play over it.
            textToSpeech?.stop()
            mediaPlayer.start()
        }
    }

    /**
     * Runs on the timeout thread when the delay ends, and stops a player that has not started by
     * then. An IllegalStateException from a player that was already reset or released is printed
     * instead of crashing that thread.
     */
    private fun stopPlayerIfIdle(player: MediaPlayer) {
        try {
            if (!player.isPlaying) {
                player.stop()
            }
        } catch (ise: IllegalStateException) {
            ise.printStackTrace()
        }
    }

    /**
     * The shared flag ensures that only the first error for a given player creates a TextToSpeech
     * engine, even if the player reports several errors. Returning true tells MediaPlayer the
     * error was handled, so its completion listener is not called.
     */
    private fun onMediaError(mediaPlayerErrorHandled: Ref.BooleanRef, player: MediaPlayer, what: Int, extra: Int): Boolean {
        if (!mediaPlayerErrorHandled.element) {
            textToSpeech = TextToSpeech(
                context,
                createTtsInitListener(),
                "com.google.android.tts"
            )
        }
        mediaPlayerErrorHandled.element = true
        return true
    }

    open fun prepareAudio() {
        // Called first so a second call never leaks the previous player or engine.
        releaseAudio()

        if (context != null) {
            when {
                isAudioUrlEmpty() -> {
                    textToSpeech = TextToSpeech(
                        context,
                        createTtsInitListener(),
                        "com.google.android.tts"
                    )
                }

                else -> {
                    mediaPlayer = createMediaPlayer()
                }
            }
        }

        mediaPlayer?.setOnPreparedListener { onMediaPrepared(it) }
    }

    fun startTimeout(player: MediaPlayer, timeout: Long) {
        // The thread is created again after onStop has quit it, because a quit thread is no longer
        // alive.
        if (timeoutThread == null || !timeoutThread!!.isAlive) {
            timeoutThread = HandlerThread("TimeoutHandlerThread").apply {
                start()
            }
        }

        // Each call replaces the handler, so cancelPendingCallbacks only reaches callbacks posted
        // through the latest handler.
        handler = Handler(timeoutThread!!.looper)

        handler?.postDelayed({ stopPlayerIfIdle(player) }, timeout)
    }

    fun cancelPendingCallbacks() {
        handler?.removeCallbacksAndMessages(null)
    }

    fun getSpeechText() = speechText

    abstract fun initViews()

    abstract fun loadContent()

    abstract fun createView(inflater: LayoutInflater, container: ViewGroup?): View

    companion object

    fun isAudioUrlEmpty() = audioUrl.isNullOrEmpty()

    fun releaseAudio() {
        // Pending timeouts are cancelled before release so stopPlayerIfIdle never touches a player
        // that has already been released.
        cancelPendingCallbacks()

        mediaPlayer?.apply {
            if (isPlaying) {
                stop()
            }
            reset()
            release()
        }

        mediaPlayer = null

        textToSpeech?.apply {
            if (isSpeaking) {
                stop()
            }
            shutdown()
        }

        textToSpeech = null
    }

    fun setSpeechText(content: String?) {
        speechText = content
    }

    fun setAudioUrl(content: String?) {
        audioUrl = content
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // createView runs first so initViews and loadContent can use the inflated view.
        val view = createView(inflater, container)

        initViews()

        loadContent()

        return view
    }

    override fun onStop() {
        super.onStop()

        releaseAudio()

        cancelPendingCallbacks()

        timeoutThread?.quit()
    }

    fun createMediaPlayer(): MediaPlayer? {
        // This flag is created once per player and captured by its error listener, so the single
        // fallback rule applies to each player separately.
        val mediaPlayerErrorHandled = Ref.BooleanRef()
        var player: MediaPlayer? = null
        try {
            val ctx = context
            val url = audioUrl

            if (ctx != null && url != null) {
                playerController = RMONApplication.requireFactory().sessionController

                player =
                    playerController?.createPlayer(
                        ctx,
                        url,
                        MediaPlayer.OnErrorListener { failedPlayer, what, extra -> onMediaError(mediaPlayerErrorHandled, failedPlayer, what, extra) }
                    )

                // Clears any earlier timeout before the new 3000 ms timeout is armed for this
                // player.
                cancelPendingCallbacks()

                startTimeout(player!!, 3000L)

                player.prepareAsync()
            }
        } catch (ioe: Exception) {
            ioe.printStackTrace()
            player = null
            textToSpeech = TextToSpeech(
                context,
                createTtsInitListener(),
                "com.google.android.tts"
            )
        }
        return player
    }

    /**
     * Returns the part before the first hyphen of the language_code string, for example "en" for
     * "en-CA". It returns null only when there is no context.
     */
    fun getLanguageCode(): String? {
        val str = context?.getString(R.string.language_code)
        val languageCode = str?.split("-")
        return languageCode?.first()
    }
}
