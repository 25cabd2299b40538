package com.fenriro.sdk.core

/**
 * Performance class of the device, from the weakest to the strongest. The order is used in comparisons.
 */
enum class HardwareClass {
    PERF_C0_NOT_SUPPORTED,
    PERF_C1_LOWEST,
    PERF_C2_LOW,
    PERF_C3_MEDIUM,
    PERF_C4_HIGH,
    PERF_C5_HIGHEST
}

/**
 * Face AR effects need at least a medium class device.
 */
val HardwareClass.supportsFaceAR: Boolean
    get() = this >= HardwareClass.PERF_C3_MEDIUM
