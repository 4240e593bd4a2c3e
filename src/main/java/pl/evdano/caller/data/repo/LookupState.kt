package pl.evdano.caller.data.repo

import pl.evdano.caller.core.AppError
import pl.evdano.caller.domain.model.CallerInfo

/** Caller lookup UI state. */
sealed interface LookupState {
    data object Loading : LookupState

    data class Loaded(
        val info: CallerInfo,
        val fromCache: Boolean,
    ) : LookupState

    /**
     * Error and Unknown keep the number that was looked up, while Loading carries none.
     */
    data class Error(
        val error: AppError,
        val phoneE164: String,
    ) : LookupState

    /** Number for which no caller information was found. */
    data class Unknown(
        val phoneE164: String,
    ) : LookupState
}
