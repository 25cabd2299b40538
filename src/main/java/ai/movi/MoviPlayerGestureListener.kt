package ai.movi

interface MoviPlayerGestureListener : MoviPlayerListener {
    /**
     * This method will be called when a gesture related to the player's view is recognized
     *
     * @param player the player calling the method
     * @param event the gesture event
     */
    fun handlePlayerGestureEvent(player: MoviPlayer, event: GestureEvent): Boolean {
        // Implementers that ignore gestures inherit this false result.
        return false
    }
}
