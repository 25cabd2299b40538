package com.lordato.model

data class LeadInfo (
    val UserId: String,
    val LeadDateTime: String,
    val FirstName: String,
    val FileName: String,
    val SPUserName: String,
    val IsTrusted: Boolean,
    val IsFriend: Boolean,
    val Leads:Int,
    val Feeds:ArrayList<FeedInfo>
)
