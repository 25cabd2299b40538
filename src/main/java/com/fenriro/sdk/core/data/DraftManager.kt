package com.fenriro.sdk.core.data

import kotlinx.coroutines.flow.StateFlow

/**
 * Current draft and draft list are exposed as StateFlow. Default arguments of delete and copy read
 * the current value at call time.
 */
interface DraftManager : StorageProviderFactory {
    /**
     * Returns list of stored drafts
     *
     * @return returns list of stored drafts
     */
    val allDrafts: StateFlow<List<Draft>>

    /**
     * Returns current drafts
     *
     * @return returns current drafts
     */
    val current: StateFlow<Draft>

    /**
     * Sets draft to current
     *
     * @param draft is edits state to identify
     */
    fun setCurrentDraft(draft: Draft)

    /**
     * Adds new draft
     *
     * @return returns new draft
     */
    fun addNewDraft(): Draft

    /**
     * Deletes draft with [draft] parameter
     *
     * @param draft existing draft. Default draft is current
     */
    fun delete(draft: Draft = current.value)

    /**
     * Copies draft with passed [draft] parameter
     *
     * @param draft existing draft. Default draft is current
     */
    fun copy(draft: Draft = current.value): Draft

    /**
     * Updates the draft params
     *
     * @param draft existing draft.
     */
    fun update(draft: Draft)
}
