package com.lordato.model.marketplace.responses

/**
 * A plain class, not a data class, so two instances with equal counts are still not equal.
 */
class MpProfileStatsData(
    val Views: Int,
    val Leads: Int
)
