package ai.movi

/**
 * A utility class which operates in the same way as a Map<*, Action>, except instead of using a
 * key, the [ActionPoint] objects contain a playback [Time] or [progress] float.
 */
class ActionPointTracker(actionPoints: Array<ActionPoint>) : MoviPlayerPlaybackListener {

    private val actionPoints = actionPoints.toMutableList()

    override fun onPositionChanged(player: MoviPlayer, position: Time) {
        // Reached points are collected first and removed afterwards, because removing from
        // actionPoints during forEach would throw ConcurrentModificationException.
        val reachedActionPoints: MutableList<ActionPoint> = mutableListOf()

        // A point whose target is already behind the first reported position fires on that update,
        // so seeking past several points fires them all at once.
        actionPoints.forEach { actionPoint ->
            // A position takes precedence; the progress is only checked when no position is set
            if (actionPoint.position?.let { position.asNanoseconds >= it.asNanoseconds }
                    ?: actionPoint.progress?.let { player.progress >= it }
                    ?: false
            ) reachedActionPoints.add(actionPoint)
        }

        for (reachedActionPoint in reachedActionPoints) {
            reachedActionPoint.trigger()
            // Removal makes each point fire at most once per tracker. Later updates never see it
            // again.
            actionPoints.remove(reachedActionPoint)
        }
    }

    fun interface Action {
        fun runAction()
    }

    class ActionPoint private constructor(
        internal val position: Time?,
        internal val progress: Float?,
        private val action: () -> Unit
    ) {
        private var triggered: Boolean = false

        constructor(position: Time, action: () -> Unit) : this(
            position = position,
            progress = null,
            action = action
        )

        constructor(progress: Float, action: () -> Unit) : this(
            progress = progress,
            position = null,
            action = action
        )

        constructor(position: Time, action: Action) : this(
            position = position,
            action = { action.runAction() }
        )

        constructor(progress: Float, action: Action) : this(
            progress = progress,
            action = { action.runAction() }
        )

        internal fun trigger() {
            // Guards against a second run if trigger is called again on the same instance.
            if (triggered) return
            triggered = true
            action()
        }
    }
}
