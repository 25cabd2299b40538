package com.lordato.model

import com.lordato.model.marketplace.requests.MpBazarCreateAd

class CreationAdModel {
    var Type: Int = 0
    /**
     * Reading Post before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var Post: MpBazarCreateAd
}
