/*
 * Holds feed and profile attribution texts and icons plus identifiers; only SocialMediaTypeId is
 * writable from Kotlin.
 */
package com.lordato.model

class AttributionModel {
    val FeedAttribution: String? = null
    val FeedIcon: String? = null
    var SocialMediaTypeId: Int = 0
    val LanguageId: String? = null
    val ThirdPartyId: Int? = null
    val ProfileAttribution: String? = null
    val ProfileIcon: String? = null
}
