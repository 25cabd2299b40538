package ai.movi.internal

import ai.movi.MoviPlayer
import ai.movi.MoviPlayerListener

/** Told when a player has finalized a remix that is ready to be transcoded. */
internal interface RemixListener : MoviPlayerListener {
    fun onRemixReady(player: MoviPlayer, remix: Remix)
}
