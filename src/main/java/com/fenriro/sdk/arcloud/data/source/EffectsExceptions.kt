package com.fenriro.sdk.arcloud.data.source

import java.io.IOException

/** The device has no room for the effect's files. */
class NotEnoughDiskSpaceException : IOException("Not enough disk space to download the effect")

/** The server has no such effect (HTTP 4xx). */
class MaskNotFoundException(val code: Int) : IOException("Effect not found, HTTP $code")

/** The effects server failed (HTTP 5xx). */
class EffectsServerException(val code: Int) : IOException("Effects server error, HTTP $code")

/** No effect of that name is stored. */
class EffectNotFoundException(name: String) : IllegalStateException("Effect $name is not found")
