package ai.movi

/**
 * Every method has an empty default body, so implementers override only the hooks they need; all
 * subinterfaces inherit both.
 */
interface MoviPlayerListener {
    /**
     * This method will be called when set as listener.
     *
     * Called only for the registered listener and does not represent playback events other than subscribing to the
     * media player.
     *
     * @param player the subscribed player
     */
    fun subscribedTo(player: MoviPlayer) {}

    /**
     * This method will be called when unregister a listener.
     *
     * Called only for the unsubscribed listener and does not represent playback events other than unsubscribing from
     * the media player.
     *
     * @param player the unsubscribed player
     */
    fun unsubscribedFrom(player: MoviPlayer) {}
}
