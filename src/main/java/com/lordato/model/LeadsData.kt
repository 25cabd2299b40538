package com.lordato.model

/**
 * LeadCount comes from the payload and need not equal Leads.size.
 */
data class LeadsData(
    val LeadCount: Int,
    val Leads: ArrayList<LeadInfo>
)
