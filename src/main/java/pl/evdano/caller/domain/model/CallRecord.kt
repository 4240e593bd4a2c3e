package pl.evdano.caller.domain.model

/**
 * Połączenie zapisane w historii.
 *
 * Parametr [synced] oznacza, czy połączenie zostało już zsynchronizowane.
 */
data class CallRecord(
    val id: Long = 0,
    val phoneE164: String,
    val phoneRaw: String?,
    val direction: CallDirection,
    val startedAtMillis: Long,
    val endedAtMillis: Long?,
    val answered: Boolean,
    val customerId: String?,
    val customerName: String?,
    val ordersCount: Int,
    val note: String?,
    val matched: Boolean,
    /** Czy połączenie zostało zsynchronizowane. */
    val synced: Boolean = false,
) {
    /**
     * Null while the call has no end time. Division truncates and an end before the start is
     * clamped to 0, e.g. 1500 to 4700 ms gives 3.
     */
    val durationSeconds: Long?
        get() = endedAtMillis?.let { ((it - startedAtMillis) / 1000).coerceAtLeast(0) }
}
