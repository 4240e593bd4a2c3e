package pl.evdano.caller.ui.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import pl.evdano.caller.data.repo.CallHistoryRepository
import pl.evdano.caller.di.ServiceLocator
import pl.evdano.caller.domain.model.CallRecord

/**
 * History owns its own lens: the filter chip lives here so it survives rotation
 * yet stays transient — a fresh launch always opens on [HistoryFilter.ALL].
 * The filtered list is a [transformLatest] over the filter, so flipping a
 * chip swaps which repository query backs the screen without rebuilding the flow.
 */
class HistoryViewModel(repository: CallHistoryRepository) : ViewModel() {

    private val _filter = MutableStateFlow(HistoryFilter.ALL)
    val filter: StateFlow<HistoryFilter> = _filter.asStateFlow()

    /**
     * transformLatest cancels the previous repository collection when the filter changes, so rows
     * from an old query never arrive after a switch. Until the first query emits, the screen sees
     * emptyList(). WhileSubscribed(5_000) keeps the query alive for five seconds after the last
     * collector leaves, so a rotation does not restart it.
     */
    val records: StateFlow<List<CallRecord>> = _filter
        .transformLatest { filter ->
            val matched = when (filter) {
                // A null argument means the query is not narrowed by match status.
                HistoryFilter.ALL -> null
                HistoryFilter.MATCHED -> true
                HistoryFilter.UNKNOWN -> false
            }
            emitAll(repository.observeFiltered(matched))
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    fun setFilter(filter: HistoryFilter) {
        // StateFlow ignores a value equal to the current one, so tapping the active chip does not
        // re-run the query.
        _filter.value = filter
    }

    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer { HistoryViewModel(ServiceLocator.callHistoryRepository) }
        }
    }
}
