package ai.movi

/**
 * Each callback receives the full new array of available tracks, not only the changes. Both have
 * empty defaults, so overriding either is optional.
 */
interface MoviPlayerTrackListener : MoviPlayerListener {
    /**
     * This method will be called when track's list changes
     *
     * @param player  the player calling the method
     * @param audioTracks the new array of available audio tracks
     */
    fun onAudioTracksUpdated(player: MoviPlayer, audioTracks: Array<AudioTrack>) {}

    /**
     * This method will be called when the subtitle's list changes
     *
     * @param player         the player calling the method
     * @param subtitleTracks the new array of available subtitle tracks
     */
    fun onSubtitleTracksUpdated(player: MoviPlayer, subtitleTracks: Array<SubtitleTrack>) {}
}
