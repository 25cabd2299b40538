package com.fenriro.sdk.core

/**
 * ABI of the running process, as the native library reports it.
 */
enum class DeviceAbi {
    ARM_V7,
    ARM_V8,
    X86,
    X86_64,
    UNKNOWN
}
