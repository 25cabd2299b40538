package com.fenriro.sdk.veui.ui.interaction

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.veui.data.InterestLoader
import com.fenriro.sdk.veui.domain.InterestData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Looks up interests for what the user types into an interest interaction, [taskDelayMs] after
 * the last key (a new query cancels the previous one).
 */
class InteractionOnVideoViewModel(
    private val loader: InterestLoader,
    private val taskDelayMs: Long
) : ViewModel() {

    private val _interestsData = MutableLiveData<List<InterestData>>(emptyList())
    val interestsData: LiveData<List<InterestData>> get() = _interestsData

    private var loadJob: Job? = null

    fun loadInterests(query: String) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            if (taskDelayMs > 0) delay(taskDelayMs)
            val result = withContext(Dispatchers.IO) { loader.loadInterests(query) }
            _interestsData.value = when (result) {
                is InterestResult.Success -> result.interests
                is InterestResult.Error -> emptyList()
            }
        }
    }
}
