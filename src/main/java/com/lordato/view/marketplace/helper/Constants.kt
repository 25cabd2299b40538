/*
 * Holds the shared extra keys and limits for the marketplace screens, and checks phone numbers and
 * web URLs. Phone checks go through one shared libphonenumber instance: isPhoneValid parses with a
 * region code, then asks the library whether the number is valid. URL checks use Android's
 * Patterns.WEB_URL.
 */
package com.lordato.view.marketplace.helper

import android.util.Patterns
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import java.util.Locale

object Constants {
    var MP_PAGE = "pageNo"
    var MP_POSITION = "position"
    var MP_CATEGORIES = "arrayList"
    var MP_SELECTED_CATEGORY = "selectedCategory"
    var MP_SELECTED_LOCATION = "selectedLocation"
    var MP_SELECTED_CATEGORY_POSITION = "selectedCategoryPosition"
    var MP_EDIT_AD = "editAd"
    var MP_IS_EDIT_AD = "isEditAd"
    var MP_ADS_LIST = "adsList"
    var MP_AD_DETAIL_URL = "adDetailUrl"
    var MP_CATEGORIES_ARRAY = "categoriesArray"
    var MP_OTHER_USER_ID = "otherUserId"
    var MP_PHONE_LIMIT = 15
    var MP_DESC_MAX_LINE = 5
    var MP_IS_FROM_HOME = "is_from_home"
    var MP_IS_HOME_LAST_PAGE = "mPIsHomeLastPage"
    var MP_FROM_SCREEN = "mpFromScreen"
    var MP_FROM_SEARCH = "mpSearchScreen"
    var MP_FROM_CATEGORY = "mpCategoryScreen"
    var IS_FROM_MP_CATEGORY_FILTER = "iSFromMpCategoryFilter"
    var CATEGORY_FILTER_NAME = "CATEGORY_FILTER_NAME"

    /**
     * One PhoneNumberUtil instance, fetched once and reused by every phone check.
     */
    private val mPhoneUtil = PhoneNumberUtil.getInstance()

    /**
     * Returns true only when the number parses for the given region and the library calls it
     * valid; any parse failure is logged and reported as false instead of thrown.
     */
    fun isPhoneValid(number: String, code: String?): Boolean {
        return try {
            val phoneNumber = parsePhoneNumber(number, code)
            mPhoneUtil.isValidNumber(phoneNumber)
        } catch (e: NumberParseException) {
            e.printStackTrace()
            false
        }
    }

    @Throws(NumberParseException::class)
    private fun parsePhoneNumber(number: String, code: String?): Phonenumber.PhoneNumber {
        // The region is upper-cased with Locale.ROOT so a code such as "in" becomes "IN" whatever
        // the device language is; a null code is passed on as an empty region.
        return mPhoneUtil.parseAndKeepRawInput(number,code?.uppercase(Locale.ROOT) ?: "")
    }

    fun isWebUrlValid(url:String):Boolean{
        // matches() needs the whole string to be a URL, so "see example.com" fails even though it
        // contains one.
        return Patterns.WEB_URL.matcher(url).matches()
    }

}
