/*
 * Keeps the call-detail screen state in one StateFlow and changes it only by copying. Both load
 * paths end in fetchCaller, which turns the lookup result into caller info or an error and clears
 * isLoading. A note can be saved only after load has set loadedRecordId. loadByNumber never sets
 * it, so on that path saveNote does nothing. retry needs a phone number already in state.
 */
package pl.evdano.caller.ui.customer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import pl.evdano.caller.core.AppError
import pl.evdano.caller.core.Outcome
import pl.evdano.caller.data.repo.CallHistoryRepository
import pl.evdano.caller.data.repo.CallerRepository
import pl.evdano.caller.di.ServiceLocator

/**
 * Loads a single call's customer info. Reachable two ways:
 *  - by history row id — [load]
 *  - by raw phone number — [loadByNumber]
 */
class CallDetailViewModel(
    private val historyRepository: CallHistoryRepository,
    private val callerRepository: CallerRepository,
) : ViewModel() {

    /**
     * This is the row that saveNote writes to, and it also stops a repeated load of the same id.
     * It stays null on the number-only path.
     */
    private var loadedRecordId: Long? = null

    /**
     * demoMode is read once, when the view model is created.
     */
    private val _state = MutableStateFlow(
        CallDetailUiState(demoMode = ServiceLocator.settings.current.demoMode),
    )
    val state = _state.asStateFlow()

    fun load(recordId: Long) {
        // A second call with the same id returns here, whatever the first call's result was.
        if (loadedRecordId == recordId) return
        loadedRecordId = recordId
        viewModelScope.launch {
            // A missing row ends loading with NotFound, and no caller lookup follows.
            val record = historyRepository.byId(recordId) ?: run {
                _state.value = _state.value.copy(isLoading = false, error = AppError.NotFound)
                return@launch
            }
            // The note starts from the stored text, so edits continue what was saved before.
            _state.value = _state.value.copy(
                isLoading = true,
                record = record,
                phoneE164 = record.phoneE164,
                note = record.note.orEmpty(),
            )
            fetchCaller(record.phoneE164)
        }
    }

    /** Entry point when only the number is known, not a history row. */
    fun loadByNumber(phone: String) {
        // Returns early only when this number has finished loading. The initial state has
        // isLoading true and no number, so the first call always goes ahead.
        if (_state.value.phoneE164 == phone && !_state.value.isLoading) return
        _state.value = _state.value.copy(isLoading = true, phoneE164 = phone)
        viewModelScope.launch { fetchCaller(phone) }
    }

    fun onNoteChange(value: String) {
        _state.value = _state.value.copy(note = value, noteSaved = false)
    }

    fun saveNote() {
        // Without a history row id there is nowhere to store the note.
        val id = loadedRecordId ?: return
        // The note text is read now, before the coroutine starts.
        val text = _state.value.note
        viewModelScope.launch {
            historyRepository.saveNote(id, text)
            // noteSaved turns true only after saveNote returns; any later edit resets it through
            // onNoteChange.
            _state.value = _state.value.copy(noteSaved = true)
        }
    }

    /** Re-runs the lookup for the current number. */
    fun retry() {
        val phone = _state.value.phoneE164 ?: return
        // The old error is cleared at once, so the screen shows loading rather than the previous
        // failure.
        _state.value = _state.value.copy(isLoading = true, error = null)
        viewModelScope.launch { fetchCaller(phone) }
    }

    private suspend fun fetchCaller(phone: String) {
        when (val result = callerRepository.lookupOnce(phone)) {
            is Outcome.Success -> {
                val info = result.data
                // Unknown callers are stored as null info, so the screen sees them the same way as
                // no match.
                _state.value = _state.value.copy(
                    isLoading = false,
                    info = if (info.isKnown) info else null,
                    error = null,
                )
            }
            is Outcome.Failure -> {
                // Only NotFound is treated as an ordinary outcome; every other failure is kept in
                // error.
                val notFound = result.error == AppError.NotFound
                _state.value = _state.value.copy(
                    isLoading = false,
                    info = null,
                    // A plain "not found" is not reported as an error.
                    error = if (notFound) null else result.error,
                )
            }
        }
    }

    companion object {
        /**
         * The factory takes both repositories from ServiceLocator, so screens can create this view
         * model without passing any arguments.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                CallDetailViewModel(
                    historyRepository = ServiceLocator.callHistoryRepository,
                    callerRepository = ServiceLocator.callerRepository,
                )
            }
        }
    }
}
