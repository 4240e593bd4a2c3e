package pl.evdano.caller.ui.login

import androidx.annotation.StringRes

/**
 * Immutable form snapshot; loggedIn becomes true only after a login attempt ends in
 * Outcome.Success.
 */
data class LoginUiState(
    val tenant: String = "",
    val email: String = "",
    val password: String = "",
    val isSubmitting: Boolean = false,
    /** Validation copy — null until the user has tried to submit. */
    @field:StringRes val tenantError: Int? = null,
    @field:StringRes val emailError: Int? = null,
    @field:StringRes val passwordError: Int? = null,
    /** Server/transport error from the last login attempt. */
    val formError: LoginMessage? = null,
    val loggedIn: Boolean = false,
)
