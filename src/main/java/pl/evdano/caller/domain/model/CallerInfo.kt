/*
 * Bundles the match result, customer, orders and ticket count for one number, stamping the fetch
 * time at construction; unknown() gives the no-match case.
 */
package pl.evdano.caller.domain.model

/**
 * Kompletny obraz "kim dzwoni" — wynik dopasowania, dane klienta i zamówienia.
 */
data class CallerInfo(
    val phoneE164: String,
    val matchType: MatchType,
    val customer: Customer?,
    val orders: List<Order> = emptyList(),
    val openTickets: Int = 0,
    val fetchedAtMillis: Long = System.currentTimeMillis(),
) {
    /**
     * Requires both a customer and a real match type.
     */
    val isKnown: Boolean get() = customer != null && matchType != MatchType.NONE

    companion object {
        fun unknown(phoneE164: String) = CallerInfo(
            phoneE164 = phoneE164,
            matchType = MatchType.NONE,
            customer = null,
        )
    }
}
