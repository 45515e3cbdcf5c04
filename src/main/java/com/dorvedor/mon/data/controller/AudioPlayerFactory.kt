/*
 * Builds a MediaPlayer for one audio asset path and records that path in lastAudioPlayed with
 * isTts false. If the player later reports an error, isTts is set to true before the error is
 * passed to the caller's listener.
 */
package com.dorvedor.mon.data.controller

import android.content.Context
import android.media.MediaPlayer

class AudioPlayerFactory {
    data class LastAudioPlayed(var audioAsset: String?, var isTts: Boolean?)

    var lastAudioPlayed: LastAudioPlayed = LastAudioPlayed(null, null)

    fun createPlayer(context: Context, audioAsset: String, errorListener: MediaPlayer.OnErrorListener): MediaPlayer {
        val player = MediaPlayer()

        lastAudioPlayed.audioAsset = audioAsset
        lastAudioPlayed.isTts = false
        player.setDataSource(audioAsset)
        player.setOnErrorListener { mediaPlayer, what, extra ->
            lastAudioPlayed.isTts = true
            errorListener.onError(mediaPlayer, what, extra)
            // Returning true marks the error as handled, so MediaPlayer does not go on to call its
            // completion listener.
            true
        }
        return player
    }
}
