package ai.movi.internal

/** Represents a GestureEvent */
internal data class GestureEvent(
    var gestureState: GestureState = GestureState.INACTIVE,
    var timestamp: Long = 0
)
