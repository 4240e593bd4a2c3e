/*
 * Holds the login form's state and turns field edits and submit requests into LoginUiState
 * updates, exposed to the UI as a read-only StateFlow. Each field setter stores the new text and
 * clears that field's error along with the form error. submit checks all three fields locally and
 * calls the repository only when none fails, while loginDemo skips validation. Both paths set
 * isSubmitting, and finish then maps the Outcome to loggedIn or to a LoginMessage built from the
 * AppError.
 */
package pl.evdano.caller.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import pl.evdano.caller.R
import pl.evdano.caller.core.AppError
import pl.evdano.caller.core.Outcome
import pl.evdano.caller.data.remote.ApiFactory
import pl.evdano.caller.data.repo.AuthRepository
import pl.evdano.caller.di.ServiceLocator

class LoginViewModel(private val authRepository: AuthRepository) : ViewModel() {

    private val _state = MutableStateFlow(LoginUiState())
    val state: StateFlow<LoginUiState> = _state.asStateFlow()

    fun onTenantChange(value: String) =
        _state.update { it.copy(tenant = value, tenantError = null, formError = null) }

    fun onEmailChange(value: String) =
        _state.update { it.copy(email = value, emailError = null, formError = null) }

    fun onPasswordChange(value: String) =
        _state.update { it.copy(password = value, passwordError = null, formError = null) }

    fun submit() {
        // The launched login uses this snapshot's values, so edits made while the request runs do
        // not change what is sent.
        val current = _state.value
        val tenantError = when {
            !ApiFactory.looksLikeHost(current.tenant) -> R.string.login_error_tenant
            else -> null
        }
        val emailError = when {
            !isValidEmail(current.email) -> R.string.login_error_email
            else -> null
        }
        val passwordError = when {
            current.password.isBlank() -> R.string.login_error_password
            else -> null
        }

        // On any failure all three errors are written together, resetting the passing fields to
        // null; isSubmitting stays as it was and no request is made.
        if (tenantError != null || emailError != null || passwordError != null) {
            _state.update {
                it.copy(
                    tenantError = tenantError,
                    emailError = emailError,
                    passwordError = passwordError,
                )
            }
            return
        }

        // Clearing formError here keeps the previous attempt's server error from showing while the
        // new request runs.
        _state.update { it.copy(isSubmitting = true, formError = null) }
        viewModelScope.launch {
            finish(authRepository.login(current.tenant, current.email, current.password))
        }
    }

    /** Signs in with the demo session. */
    fun loginDemo() {
        _state.update { it.copy(isSubmitting = true, formError = null) }
        viewModelScope.launch { finish(authRepository.loginDemo()) }
    }

    /**
     * Both branches clear isSubmitting so the form can be used again; a failure leaves loggedIn
     * false.
     */
    private fun finish(result: Outcome<*>) {
        when (result) {
            is Outcome.Success -> _state.update {
                it.copy(isSubmitting = false, loggedIn = true)
            }

            is Outcome.Failure -> {
                _state.update {
                    it.copy(isSubmitting = false, formError = result.error.toMessage())
                }
            }
        }
    }

    private fun isValidEmail(email: String): Boolean {
        val at = email.indexOf('@')
        return at > 0 && email.lastIndexOf('.') > at + 1 &&
            email.length > 4 && email.none { it.isWhitespace() }
    }

    /**
     * Only Server errors carry an argument, their code, for the message's format string;
     * Configuration reuses the tenant validation text.
     */
    private fun AppError.toMessage(): LoginMessage = when (this) {
        is AppError.Unauthorized -> LoginMessage(R.string.login_error_credentials)
        is AppError.Network -> LoginMessage(R.string.login_error_network)
        is AppError.NotFound -> LoginMessage(R.string.login_error_no_api)
        is AppError.Server -> LoginMessage(R.string.login_error_server, code)
        is AppError.Configuration -> LoginMessage(R.string.login_error_tenant)
        is AppError.Unknown -> LoginMessage(R.string.login_error_unknown)
    }

    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer { LoginViewModel(ServiceLocator.authRepository) }
        }
    }
}
