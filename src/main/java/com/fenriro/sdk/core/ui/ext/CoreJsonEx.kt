/*
 * JSON readers that return null for a missing key or a JSON null instead of a default; getFloat
 * throws as getDouble does.
 */
package com.fenriro.sdk.core.ui.ext

import org.json.JSONObject

fun JSONObject.getLongOrNull(name: String): Long? = if (has(name) && !isNull(name)) optLong(name) else null

fun JSONObject.getBooleanOrNull(name: String): Boolean? = if (has(name) && !isNull(name)) optBoolean(name) else null

fun JSONObject.getStringOrNull(name: String): String? = if (has(name) && !isNull(name)) optString(name) else null

fun JSONObject.getFloat(name: String): Float = getDouble(name).toFloat()
