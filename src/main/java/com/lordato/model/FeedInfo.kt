package com.lordato.model

data class FeedInfo(
    val ServiceId: Int,
    val Title: String
)
