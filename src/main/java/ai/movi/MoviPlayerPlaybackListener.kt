package ai.movi

/**
 * Every callback has an empty default body, so a listener overrides only the events it cares about
 * and ignores the rest. Because this extends MoviPlayerListener, implementers also receive
 * subscribedTo and unsubscribedFrom. Despite their names, isPlayingRemix and isLiveChanged are
 * notifications that carry the new flag value, not property getters. onFrameSizeChanged passes
 * width and height as two separate Int arguments.
 */
interface MoviPlayerPlaybackListener : MoviPlayerListener {
    /**
     * This method will be called when the playhead changes
     *
     * @param player   the player calling the method
     * @param position the new playhead's position
     */
    fun onPositionChanged(player: MoviPlayer, position: Time) {}

    /**
     * This method will be called when a state changes from previous state
     *
     * @param player             the player calling the method
     * @param state              the new state
     */
    fun onStateChanged(player: MoviPlayer, state: PlayerState) {}

    /**
     * This method will be called when isPlayingRemix changes
     *
     * @param player          the player calling the method
     * @param isPlayingRemix  flag indicating if a remix is playing
     */
    fun isPlayingRemix(player: MoviPlayer, isPlayingRemix: Boolean) {}

    /**
     * This method will be called when the rate changes
     *
     * @param player the player calling the method
     * @param rate   the new rate
     */
    fun onRateChanged(player: MoviPlayer, rate: Float) {}

    /**
     * This method will be called when the loop status changes
     *
     * @param player        the player calling the method
     * @param loopDirection the loop direction
     */
    fun onLoop(player: MoviPlayer, loopDirection: MoviPlayer.LoopDirection) {}

    /**
     * This method will be called when an error occurs
     *
     * @param player the player calling the method
     * @param error  the error
     */
    fun onErrorProduced(player: MoviPlayer, error: MoviError) {}

    /**
     * This method will be called when the duration of the playing media changes
     *
     * @param player   the player calling the method
     * @param duration the new duration
     */
    fun onDurationChanged(player: MoviPlayer, duration: Time) {}

    /**
     * This method will be called when an edge of the playing media is reached
     *
     * @param player   the player calling the method
     * @param edge     the end hit edge
     */
    fun onEdgeReached(player: MoviPlayer, edge: MoviPlayer.MediaEdge) {}

    /**
     * This method will be called when the stream qualities changes
     *
     * @param player         the player calling the method
     * @param streamQualities the qualities available in this stream
     */
    fun onStreamQualitiesChanged(player: MoviPlayer, streamQualities: Array<MoviStreamQuality>) {}

    /**
     * This method will be called when the Live status changes
     *
     * @param player      the player calling the method
     * @param isLive      Flag indicating whether is streaming live
     */
    fun isLiveChanged(player: MoviPlayer, isLive: Boolean) {}

    /**
     * This method will be called when the media frame's size changes
     *
     * @param player    the player calling the method
     * @param frameSizeX the media frame's width
     * @param frameSizeY the media frame's height
     */
    fun onFrameSizeChanged(player: MoviPlayer, frameSizeX: Int, frameSizeY: Int) {}

    /**
     * This method will be called when the zoomFactor changes
     *
     * @param player     the player calling the method
     * @param zoomFactor the new zoom factor
     */
    fun onZoomFactorChanged(player: MoviPlayer, zoomFactor: Float) {}
}
