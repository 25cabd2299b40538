/*
 * Supplies the drafts list and one-shot draft actions to the drafts screen. draftsData is
 * recomputed whenever the manager's draft list or its current draft changes. draftActionData
 * carries actions wrapped in Event, so a request such as the dialog's remove intent reaches
 * observers as a signal, and removeDraft performs the deletion.
 */
package com.fenriro.sdk.gallery.ui.drafts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.ui.Event
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class DraftsViewModel(
    private val draftManager: DraftManager
) : ViewModel() {

    // All drafts except the current one, newest first
    val draftsData: LiveData<List<Draft>> = combine(
        draftManager.allDrafts, draftManager.current
    ) { drafts, current ->
        drafts.filter { !it.sameAs(current) }
            .sortedByDescending { it.creationTimestampMs }
    }.asLiveData()

    private val _draftActionData = MutableLiveData<Event<DraftAction>>()
    val draftActionData: LiveData<Event<DraftAction>>
        get() = _draftActionData

    fun sendDraftRemoveIntentEvent(data: Draft) {
        // Set synchronously, so callers must be on the main thread.
        _draftActionData.value = Event(DraftAction.RemoveIntent(data))
    }

    fun setCurrentDraft(draft: Draft) {
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            // postValue delivers on the main thread, and if two posts land before it runs, only
            // the last is seen.
            _draftActionData.postValue(Event(DraftAction.CurrentChanged(draft)))
        }
    }

    fun removeDraft(draft: Draft) {
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            // Nothing is returned, so callers see the removal only if draftsData changes.
            draftManager.delete(draft)
        }
    }

    /**
     * Sealed, so a when over DraftAction can cover both cases without an else branch.
     */
    sealed class DraftAction {
        data class RemoveIntent(val draft: Draft) : DraftAction()
        data class CurrentChanged(val draft: Draft) : DraftAction()
    }
}
