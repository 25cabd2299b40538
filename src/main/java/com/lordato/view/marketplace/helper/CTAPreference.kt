/*
 * Pairs each CTAPreference choice with a fixed Int value, 0 through 3.
 */
package com.lordato.view.marketplace.helper

enum class CTAPreference(val value: Int) {
    MISSING(0),
    PHONE(1),
    WHATSAPP(2),
    URL(3)
}
