/*
 * Gives the settings UI the app settings and the current session, and runs the data-clearing and
 * logout actions. Both flows are taken straight from AppSettings and the auth repository in
 * ServiceLocator. Writes go through update, while the two actions run in viewModelScope and call
 * onDone once they complete. The Factory supplies ServiceLocator.settings.
 */
package pl.evdano.caller.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import pl.evdano.caller.data.local.AppSettings
import pl.evdano.caller.data.local.SettingsSnapshot
import pl.evdano.caller.di.ServiceLocator
import pl.evdano.caller.domain.model.Session

/** Ustawienia aplikacji i bieżąca sesja. */
class SettingsViewModel(private val settings: AppSettings) : ViewModel() {

    /**
     * This is the settings' own flow, so changes made through update reach observers of state.
     */
    val state: StateFlow<SettingsSnapshot> = settings.state
    val session: StateFlow<Session?> = ServiceLocator.authRepository.session

    fun update(transform: (SettingsSnapshot) -> SettingsSnapshot) {
        settings.update(transform)
    }

    /** Czyści lokalne dane: cache dzwoniących i historię połączeń. */
    fun clearLocalData(onDone: () -> Unit) {
        // The cache is cleared before the history, one after the other. onDone runs only if both
        // return without throwing, and never if the scope is cancelled first.
        viewModelScope.launch {
            ServiceLocator.callerRepository.clearCache()
            ServiceLocator.callHistoryRepository.clear()
            onDone()
        }
    }

    fun logout(onDone: () -> Unit) {
        // onDone follows logout only when it completes normally.
        viewModelScope.launch {
            ServiceLocator.authRepository.logout()
            onDone()
        }
    }

    companion object {
        /**
         * A factory is needed because the constructor takes AppSettings.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer { SettingsViewModel(ServiceLocator.settings) }
        }
    }
}
