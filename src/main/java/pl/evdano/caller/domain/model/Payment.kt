/*
 * Payment details with every field optional; paidAt stays a raw string.
 */
package pl.evdano.caller.domain.model

data class Payment(val status: String? = null, val method: String? = null, val paidAt: String? = null)
