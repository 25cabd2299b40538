/*
 * A current draft with a parent counts as in edit. Reset deletes the current draft and makes a new
 * one current.
 */
@file:JvmName("DraftManagerKt")

package com.fenriro.sdk.core.data

val DraftManager.isCurrentDraftInEdit: Boolean get() = current.value.parent != null

fun DraftManager.resetPreviousDraft() {
    delete()
    setCurrentDraft(addNewDraft())
}
