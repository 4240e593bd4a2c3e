/*
 * Holds a customer's contact and summary data, deriving a display name from first and last name or
 * the company, and avatar initials from that display name.
 */
package pl.evdano.caller.domain.model

/**
 * Dane klienta.
 *
 * Wszystkie rozszerzone pola są opcjonalne.
 */
data class Customer(
    val id: String,
    val firstName: String?,
    val lastName: String?,
    val company: String?,
    val email: String?,
    val phones: List<String> = emptyList(),

    // --- Rozszerzone pola (opcjonalne) ---
    val totalOrders: Int = 0,
    val totalValue: Double? = null,
    val currency: String = "PLN",
    val tags: List<String> = emptyList(),
    val customerSince: String? = null,
    val webUrl: String? = null,
    val note: String? = null,
) {
    /** "Imię Nazwisko", a gdy puste — nazwa firmy. */
    val displayName: String
        get() {
            // Null and blank parts are dropped, so no stray spaces appear.
            val person = listOfNotNull(
                firstName?.takeIf { it.isNotBlank() },
                lastName?.takeIf { it.isNotBlank() },
            ).joinToString(" ")
            // Blank names fall back to a non-blank company, else an empty string, which makes
            // initials return "?".
            return person.ifBlank { company?.takeIf { it.isNotBlank() } ?: "" }
        }

    /** Imię do powitania. */
    val greetingName: String?
        get() = firstName?.takeIf { it.isNotBlank() }

    /** Inicjały do awatara. */
    val initials: String
        get() {
            val parts = displayName.split(" ").filter { it.isNotBlank() }
            // For example, "anna nowak" gives "AN", and a single word like "Acme" gives its first
            // two letters, "AC".
            return when {
                parts.isEmpty() -> "?"
                parts.size == 1 -> parts[0].take(2).uppercase()
                else -> "${parts[0].first()}${parts[1].first()}".uppercase()
            }
        }
}
