package com.lordato.model

class CreationModel {
    var Type: Int = 0
    /**
     * Reading Post before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var Post: EndorsementListingModel
}
