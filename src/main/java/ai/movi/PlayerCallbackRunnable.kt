package ai.movi

/**
 * Passes an update from the native player to its [MoviPlayer], if that player still exists.
 *
 * @suppress
 */
internal class PlayerCallbackRunnable(private val playerRef: Long, private val code: Int) : Runnable {
    /**
     * Looked up at run time, so a player released after posting is skipped.
     */
    override fun run() {
        val player = MoviPlayer.playerMap[playerRef]?.get()
        player?.handleCoreUpdate(code)
    }
}
