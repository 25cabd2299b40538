/*
 * Produces a draft name from the other drafts and the draft's creation timestamp.
 */
package com.fenriro.sdk.ve.flow.session

import com.fenriro.sdk.core.data.Draft

interface DraftNameProvider {
    fun provide(allDrafts: List<Draft>, creationTimestampMs: Long): String
}
