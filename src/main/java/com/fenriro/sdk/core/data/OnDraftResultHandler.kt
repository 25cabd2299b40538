/*
 * Callback told which draft has become the current one.
 */
package com.fenriro.sdk.core.data

interface OnDraftResultHandler {
    fun handleCurrentDraftChanged(selectedDraft: Draft)
}
