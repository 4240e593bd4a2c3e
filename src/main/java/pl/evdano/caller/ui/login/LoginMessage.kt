package pl.evdano.caller.ui.login

import androidx.annotation.StringRes

/**
 * A string-resource id plus optional format argument (e.g. the HTTP status
 * code).
 */
data class LoginMessage(
    @field:StringRes val resId: Int,
    val arg: Any? = null,
)
