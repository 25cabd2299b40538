/*
 * Holds profile view and lead counts, which Gson maps from Views and Leads.
 */
package com.lordato.model.marketplace.responses

import com.google.gson.annotations.SerializedName

class MpProfileStatsData(
    @SerializedName("Views") val views: Int,
    @SerializedName("Leads") val leads: Int
)
