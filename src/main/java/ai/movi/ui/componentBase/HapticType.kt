package ai.movi.ui.componentBase

internal enum class HapticType {
	TRIGGER_SOFT_BUMP, PREPARE_SOFT_BUMP, TRIGGER_HARD_BUMP, PREPARE_HARD_BUMP, TRIGGER_CONFIRM, PREPARE_CONFIRM;

    companion object {
        fun fromOperation(index: Int): HapticType {
            // Any index outside the declared entries, negative ones included, throws
            // IllegalStateException.
            return HapticType.values().getOrNull(index) ?: error("Invalid haptic type")
        }
    }
}
