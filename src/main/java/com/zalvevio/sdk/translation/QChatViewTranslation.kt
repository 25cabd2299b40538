/*
 * Pairs a lookup key with mutable display text; toString returns the text.
 */
package com.zalvevio.sdk.translation

data class QChatViewTranslation(val key: String, var translation: String) {

    override fun toString(): String {
        return translation
    }

}
