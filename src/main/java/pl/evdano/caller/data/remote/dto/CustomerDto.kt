package pl.evdano.caller.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * DTO klienta zwracanego przez zdalne API.
 */
@Serializable
data class CustomerDto(
    val id: String,
    @SerialName("first_name") val firstName: String? = null,
    @SerialName("last_name") val lastName: String? = null,
    val company: String? = null,
    val email: String? = null,
    val phones: List<String> = emptyList(),
    @SerialName("total_orders") val totalOrders: Int = 0,
    @SerialName("total_value") val totalValue: Double? = null,
    val currency: String? = null,
    val tags: List<String> = emptyList(),
    @SerialName("customer_since") val customerSince: String? = null,
    val url: String? = null,
    val note: String? = null,
)
