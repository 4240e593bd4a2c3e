package pl.evdano.caller.overlay

import pl.evdano.caller.BuildConfig
import pl.evdano.caller.data.repo.LookupState

/**
 * Only rawNumber has no default. New states start expanded, loading and in DURING_CALL mode.
 */
data class OverlayUiState(
    val rawNumber: String?,
    val lookup: LookupState = LookupState.Loading,
    val ordersLimit: Int = 3,
    val expanded: Boolean = true,
    val countryCode: String = BuildConfig.DEFAULT_COUNTRY_CODE,
    val mode: OverlayMode = OverlayMode.DURING_CALL,
    /** Length of the call in seconds, or null if not known. */
    val durationSeconds: Long? = null,
    /** Whether the call was answered. */
    val answered: Boolean = false
)
