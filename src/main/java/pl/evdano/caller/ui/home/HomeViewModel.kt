/*
 * Exposes the dashboard's inputs as StateFlows for the UI to collect. The permission snapshot sits
 * in a private MutableStateFlow that changes only through refreshPermissions. The session is
 * passed straight through from the auth repository. Recent calls and the demo flag become
 * StateFlows scoped to viewModelScope.
 */
package pl.evdano.caller.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import pl.evdano.caller.data.repo.CallHistoryRepository
import pl.evdano.caller.di.ServiceLocator
import pl.evdano.caller.domain.model.CallRecord
import pl.evdano.caller.domain.model.Session
import pl.evdano.caller.util.PermissionState
import pl.evdano.caller.util.Permissions

/**
 * Aggregates the signals the dashboard needs: permission state, the signed-in session,
 * a small slice of recent call history, and whether demo mode is on.
 */
class HomeViewModel(
    application: Application,
    historyRepository: CallHistoryRepository,
) : AndroidViewModel(application) {

    /**
     * Read once at construction, so permissions granted later stay hidden until refreshPermissions
     * runs.
     */
    private val _permissions = MutableStateFlow(Permissions.state(application))
    val permissions: StateFlow<PermissionState> = _permissions.asStateFlow()

    val session: StateFlow<Session?> = ServiceLocator.authRepository.session

    /**
     * Upstream runs only while collected and lingers 5,000 ms after the last collector leaves;
     * until the first emission, collectors see an empty list.
     */
    val recentCalls: StateFlow<List<CallRecord>> = historyRepository.observeRecent(5)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * The initial value comes from settings.current, so the flag is correct before the mapped flow
     * first emits.
     */
    val isDemoMode: StateFlow<Boolean> = ServiceLocator.settings.state
        .map { it.demoMode }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), ServiceLocator.settings.current.demoMode)

    /** Re-reads the current permission state. */
    fun refreshPermissions() {
        _permissions.value = Permissions.state(getApplication())
    }

    /**
     * onDone runs only after logout returns; if logout throws or the scope is cancelled, it never
     * runs.
     */
    fun logout(onDone: () -> Unit) {
        viewModelScope.launch {
            ServiceLocator.authRepository.logout()
            onDone()
        }
    }

    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                HomeViewModel(
                    application = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as Application,
                    historyRepository = ServiceLocator.callHistoryRepository,
                )
            }
        }
    }
}
