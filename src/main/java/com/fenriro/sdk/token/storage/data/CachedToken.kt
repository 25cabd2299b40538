package com.fenriro.sdk.token.storage.data

import java.util.Date

/** A token kept on the device with the time it was stored. */
data class CachedToken(val token: String, val date: Date)
