/*
 * Screen state for call details. It starts out loading, with an empty unsaved note and no record,
 * caller info or error.
 */
package pl.evdano.caller.ui.customer

import pl.evdano.caller.core.AppError
import pl.evdano.caller.domain.model.CallRecord
import pl.evdano.caller.domain.model.CallerInfo

data class CallDetailUiState(
    val isLoading: Boolean = true,
    val record: CallRecord? = null,
    val info: CallerInfo? = null,
    val phoneE164: String? = null,
    val note: String = "",
    val noteSaved: Boolean = false,
    val error: AppError? = null,
    val demoMode: Boolean = false,
)
