/*
 * Wraps an ExoPlayer so that next and previous requests, from all four seek entry points, go to
 * the fragment's playNext and playPrevious instead of the player's own playlist. The advertised
 * commands are widened to match, so controls that check commands show both buttons.
 */
package com.allavel.iptv.ui.livetv

import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

// Always offers next/previous so the player controls switch channels through the fragment.
class LivePlayerForwardingPlayer(private val fragment: LivePlayerFragment, player: ExoPlayer) : ForwardingPlayer(player) {
    override fun hasNextMediaItem(): Boolean = true
    override fun hasPreviousMediaItem(): Boolean = true
    override fun seekToNextMediaItem() { fragment.playNext() }
    override fun seekToPreviousMediaItem() { fragment.playPrevious() }
    override fun seekToNext() { fragment.playNext() }
    override fun seekToPrevious() { fragment.playPrevious() }
    /**
     * Adds the four seek commands to whatever the wrapped player reports, so next and previous
     * stay enabled even for a single media item.
     */
    override fun getAvailableCommands(): Player.Commands =
        super.getAvailableCommands().buildUpon()
            .add(Player.COMMAND_SEEK_TO_NEXT)
            .add(Player.COMMAND_SEEK_TO_PREVIOUS)
            .add(Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM)
            .add(Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM)
            .build()
    /**
     * Must agree with getAvailableCommands: the four seek commands answer true, and every other
     * command defers to the wrapped player.
     */
    override fun isCommandAvailable(command: Int): Boolean = when (command) {
        Player.COMMAND_SEEK_TO_NEXT, Player.COMMAND_SEEK_TO_PREVIOUS,
        Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM, Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM -> true
        else -> super.isCommandAvailable(command)
    }
}
