/*
 * Declares one callback interface whose single method takes no arguments and returns nothing.
 */
package com.lordato.navigators

interface CountryResponse {
    fun onCountryResponse()
}
