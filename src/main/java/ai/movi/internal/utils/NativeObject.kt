package ai.movi.internal.utils

/** Base of the Kotlin wrappers around a native object, held by its handle. */
open class NativeObject(var handle: Long)
