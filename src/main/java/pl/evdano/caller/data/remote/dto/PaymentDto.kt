/*
 * Payment fields decoded with kotlinx.serialization; each is optional, so absent JSON keys become
 * null.
 */
package pl.evdano.caller.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PaymentDto(
    val status: String? = null,
    val method: String? = null,
    @SerialName("paid_at")
    val paidAt: String? = null,
)
