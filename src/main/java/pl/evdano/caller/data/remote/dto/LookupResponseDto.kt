package pl.evdano.caller.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Caller lookup answer: match is "exact", "partial" or "none"; an empty object reads as no match.
 */
@Serializable
data class LookupResponseDto(
    val match: String = "none",
    val customer: CustomerDto? = null,
    val orders: List<OrderDto> = emptyList(),
    @SerialName("open_tickets") val openTickets: Int = 0,
)
