/*
 * Holds a country's id, code and name, plus two boolean flags.
 */
package com.lordato.model.marketplace.responses

data class Countries(
    val ID: Int,
    val Code: String,
    val Name: String,
    val ShowBarometer: Boolean,
    val IsMuslim: Boolean
)
