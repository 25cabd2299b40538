/*
 * Turns decoded token text into an EditorLicense. parse returns null when the JSONObject
 * constructor or any required getter throws JSONException, and initialize then raises an error.
 * The required keys are client_id, platforms, veSdk and, when time_bomb is present, all six of its
 * date fields. Every other key has a default. Some license fields combine a top-level value with
 * one from the veSdk object.
 */
package com.fenriro.sdk.token.storage.license

import android.util.Log
import com.fenriro.sdk.token.storage.license.EditorLicense.ClientType
import com.fenriro.sdk.token.storage.license.EditorLicense.TimeBombInfo
import java.util.GregorianCalendar
import org.json.JSONException
import org.json.JSONObject

object LicenseJsonParser {

    private const val TAG = "LicenseJsonSerializer"

    private const val PLATFORM_NAME = "Android"
    private const val KEY_TOKEN_CLIENT_ID = "client_id"
    private const val KEY_TOKEN_TRIAL = "trial"
    private const val KEY_TOKEN_ENTERPRISE = "enterprise"
    private const val KEY_TOKEN_COLLECT_FACE_AR_ANALYTICS = "stats"
    private const val KEY_TOKEN_FACE_AR_FEATURES = "features"
    private const val KEY_TOKEN_FACE_AR_MAX_FACES = "max_faces"
    private const val KEY_TOKEN_AR_CLOUD_URL = "ar_cloud_url"
    private const val KEY_TOKEN_SUPPORTED_PLATFORMS = "platforms"
    private const val KEY_TOKEN_TIME_BOMB = "time_bomb"
    private const val KEY_TOKEN_TIME_BOMB_BEGIN_DAY = "day_begin"
    private const val KEY_TOKEN_TIME_BOMB_BEGIN_MONTH = "mon_begin"
    private const val KEY_TOKEN_TIME_BOMB_BEGIN_YEAR = "year_begin"
    private const val KEY_TOKEN_TIME_BOMB_END_DAY = "day_end"
    private const val KEY_TOKEN_TIME_BOMB_END_MONTH = "mon_end"
    private const val KEY_TOKEN_TIME_BOMB_END_YEAR = "year_end"
    private const val KEY_TOKEN_VE = "veSdk"
    private const val KEY_TOKEN_VE_PP_EFFECTS = "ppEffects"
    private const val KEY_TOKEN_VE_GIPHY_API_KEY = "giphyApiKey"
    private const val KEY_TOKEN_COLLECT_VE_ANALYTICS = "collectAnalytics"
    private const val KEY_TOKEN_VE_SUPPORTS_PIP = "supportsPiP"
    private const val KEY_TOKEN_VE_SUPPORTS_FHD = "supportsFHD"
    private const val KEY_TOKEN_VE_SUPPORTS_BG_SEPARATION = "supportsBgSeparation"
    private const val KEY_TOKEN_VE_SUPPORTS_AUDIO_BROWSER = "supportsAudioBrowser"

    fun parse(rawTokenJson: String): EditorLicense? = try {
        parseTokenJson(JSONObject(rawTokenJson))
    } catch (e: JSONException) {
        Log.w(TAG, e)
        null
    }

    private fun parseTokenJson(tokenJson: JSONObject): EditorLicense {
        val clientId = tokenJson.getString(KEY_TOKEN_CLIENT_ID)
        // Trial is checked first, so a token with both trial and enterprise set to true is TRIAL.
        // A token with neither is COMMERCIAL.
        val clientType = when {
            tokenJson.optBoolean(KEY_TOKEN_TRIAL, false) -> ClientType.TRIAL
            tokenJson.optBoolean(KEY_TOKEN_ENTERPRISE, false) -> ClientType.ENTERPRISE
            else -> ClientType.COMMERCIAL
        }
        val collectFaceArAnalytics = tokenJson.optBoolean(KEY_TOKEN_COLLECT_FACE_AR_ANALYTICS, false)
        // Only the key's presence counts, so even a false or empty value enables face AR support.
        val withFaceArFeatures = tokenJson.has(KEY_TOKEN_FACE_AR_FEATURES)
        // opt returns the raw parsed value and only an Int passes the cast. A value such as 2.5
        // falls back to 1.
        val maxFaces = tokenJson.opt(KEY_TOKEN_FACE_AR_MAX_FACES) as? Int ?: 1
        val arCloudUrl = tokenJson.opt(KEY_TOKEN_AR_CLOUD_URL) as? String

        val supportedPlatformsJsonArray = tokenJson.getJSONArray(KEY_TOKEN_SUPPORTED_PLATFORMS)
        val platformsList = mutableListOf<String>().apply {
            repeat(supportedPlatformsJsonArray.length()) {
                add(supportedPlatformsJsonArray.optString(it))
            }
        }

        // The match ignores case, so "ANDROID" or "android" both enable the platform.
        val isAndroidSupportedForToken = platformsList.any { platform ->
            platform.equals(PLATFORM_NAME, ignoreCase = true)
        }

        val tokenTimeBombInfo = tokenJson.optJSONObject(KEY_TOKEN_TIME_BOMB)
            ?.let { timeBombInfoObj ->
                GregorianCalendar.getInstance().apply {
                    // clear() resets the time fields, so the date is midnight at the start of that
                    // day in the default time zone. Calendar months start at zero, so mon_begin 3
                    // becomes March.
                    clear()
                    set(
                        timeBombInfoObj.getInt(KEY_TOKEN_TIME_BOMB_BEGIN_YEAR),
                        timeBombInfoObj.getInt(KEY_TOKEN_TIME_BOMB_BEGIN_MONTH) - 1,
                        timeBombInfoObj.getInt(KEY_TOKEN_TIME_BOMB_BEGIN_DAY)
                    )
                }.time.let { startDate ->
                    GregorianCalendar.getInstance().apply {
                        // The end date is also midnight, so almost all of the end day falls
                        // outside the valid range.
                        clear()
                        set(
                            timeBombInfoObj.getInt(KEY_TOKEN_TIME_BOMB_END_YEAR),
                            timeBombInfoObj.getInt(KEY_TOKEN_TIME_BOMB_END_MONTH) - 1,
                            timeBombInfoObj.getInt(KEY_TOKEN_TIME_BOMB_END_DAY)
                        )
                    }.time.let { endDate ->
                        TimeBombInfo(startDate, endDate)
                    }
                }
            }

        // getJSONObject throws when veSdk is missing, which makes parse return null.
        val veTokenObj = tokenJson.getJSONObject(KEY_TOKEN_VE)
        val veCollectAnalytics = veTokenObj.optBoolean(KEY_TOKEN_COLLECT_VE_ANALYTICS, false)
        // optString gives an empty string rather than null when the key is absent.
        val giphyApiKey = veTokenObj.optString(KEY_TOKEN_VE_GIPHY_API_KEY)
        val ppEffectsJsonArray = veTokenObj.optJSONArray(KEY_TOKEN_VE_PP_EFFECTS)
        val postProcessingEffects = if (ppEffectsJsonArray == null) {
            emptyList<Long>()
        } else {
            mutableListOf<Long>().apply {
                repeat(ppEffectsJsonArray.length()) { i ->
                    add(ppEffectsJsonArray.getLong(i))
                }
            }
        }
        val veSupportsPiP = veTokenObj.optBoolean(KEY_TOKEN_VE_SUPPORTS_PIP, false)
        val veSupportsFHD = veTokenObj.optBoolean(KEY_TOKEN_VE_SUPPORTS_FHD, false)
        val veSupportsBgSeparation = veTokenObj.optBoolean(KEY_TOKEN_VE_SUPPORTS_BG_SEPARATION, false)
        val veSupportsAudioBrowser = veTokenObj.optBoolean(KEY_TOKEN_VE_SUPPORTS_AUDIO_BROWSER, false)

        return EditorLicense(
            clientId = clientId,
            clientType = clientType,
            collectAnalytics = collectFaceArAnalytics && veCollectAnalytics,
            timeBombInfo = tokenTimeBombInfo,
            supportsFaceAR = withFaceArFeatures,
            maxFaces = maxFaces,
            postProcessingEffects = postProcessingEffects.toSet(),
            arCloudUrl = arCloudUrl,
            supportsPip = veSupportsPiP,
            isPlatformSupported = isAndroidSupportedForToken,
            giphyApiKey = giphyApiKey,
            supportsFHD = veSupportsFHD,
            supportsBgSeparation = veSupportsBgSeparation,
            supportsAudioBrowser = veSupportsAudioBrowser,
        )
    }
}
