package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.core.data.Draft

/**
 * Used as an empty implementation of the [Draft] handler when the session is restored
 *
 */
internal object RestoreSessionDraftHandler : (Draft) -> Unit {

    /**
     * The parameter is only there to satisfy the (Draft) -> Unit signature.
     */
    override fun invoke(draft: Draft) {
        // nothing to do with the draft here
    }
}
