package com.lordato.model

import com.lordato.model.marketplace.requests.MpBazarCreateAd

class CreationAdModel {
    var type: Int = 0
    /**
     * Reading post before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var post: MpBazarCreateAd
}
