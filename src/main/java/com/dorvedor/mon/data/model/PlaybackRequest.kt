/*
 * Because this is a data class, two requests with the same id are equal, and getId is the only way
 * to read that id.
 */
package com.dorvedor.mon.data.model

/**
 * A request to play one Brightcove video, by the video's id.
 */
data class PlaybackRequest(private val id: String) {
    fun getId(): String = id
}
