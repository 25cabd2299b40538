package com.lordato.model

class CreationModel {
    var type: Int = 0
    /**
     * Reading post before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var post: EndorsementListingModel
}
