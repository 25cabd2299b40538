/*
 * Mutable request body for a widget query. setLocationData turns a location into dot-separated
 * coordinate strings truncated to five decimals, then copies the search radius from the cached app
 * settings.
 */
package com.lordato.data.remote.request

import com.lordato.application.EndorsementApplication
import com.lordato.model.UserLocationModel
import com.lordato.sharedpreference.LocalCacheDataHandler

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class WidgetRequestModel {

    var Latitude: String? = null

    var Longitude: String? = null

    var Radius: String? = null

    /**
     * Language starts at 1, while every other field stays null until set.
     */
    var Language: Int? = 1

    var UserID: String? = null

    var WidgetTab: Int? = null

    var WidgetSectionID: String? = null

    /**
     * Leaves every field untouched when location is null or both coordinates are zero, so a point
     * at 0,0 counts as no location.
     */
    fun setLocationData(location: UserLocationModel?) {
        if (location != null && (location.latitude != 0.0 || location.longitude != 0.0)) {
            val otherSymbols = DecimalFormatSymbols(Locale.ENGLISH)
            otherSymbols.decimalSeparator = '.'
            otherSymbols.groupingSeparator = '.'
            // Keeps at most five fraction digits, drops trailing zeros, and prints every integer
            // digit. With DOWN truncation toward zero, 12.3456789 gives "12.34567", -0.1234567
            // gives "-0.12345", and 123.4 gives "123.4".
            val df = DecimalFormat("##.#####", otherSymbols)
            df.roundingMode = RoundingMode.DOWN// to 5 digit after point
            Longitude = df.format(location.longitude)
            Latitude = df.format(location.latitude)
            // If no settings are cached this throws, after Longitude and Latitude have already
            // been set.
            val appSettingModel = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext())!!
            Radius = appSettingModel.dataUpdateModel.searchRadius
        }
    }
}
