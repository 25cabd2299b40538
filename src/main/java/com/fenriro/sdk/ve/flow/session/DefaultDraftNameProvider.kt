/*
 * Names a new draft by its creation date in day-month form, adding a numbered suffix when existing
 * drafts match that day through isSameDay.
 */
package com.fenriro.sdk.ve.flow.session

import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.ext.isSameDay
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DefaultDraftNameProvider : DraftNameProvider {

    private val dateFormatter = SimpleDateFormat(DATE_FORMAT_PATTERN, Locale.getDefault())

    override fun provide(allDrafts: List<Draft>, creationTimestampMs: Long): String {
        // Generate default name
        val date = Date(creationTimestampMs)
        val draftName = dateFormatter.format(date)
        val sameDayDrafts = allDrafts.filter { Date(it.creationTimestampMs).isSameDay(date) }

        // With no same-day drafts the bare date is returned; with two such drafts, a draft made on
        // 5 March becomes "05-03(3)".
        return if (sameDayDrafts.isEmpty()) {
            draftName
        } else {
            "$draftName(${sameDayDrafts.size + 1})"
        }
    }

    companion object {
        private const val DATE_FORMAT_PATTERN = "dd-MM"
    }
}
