/*
 * Pairs a lead count with a list of LeadInfo entries, read from LeadCount and Leads.
 */
package com.lordato.model

import com.google.gson.annotations.SerializedName

data class LeadsData(
    @SerializedName("LeadCount") val leadCount: Int,
    @SerializedName("Leads") val leads: ArrayList<LeadInfo>
)
