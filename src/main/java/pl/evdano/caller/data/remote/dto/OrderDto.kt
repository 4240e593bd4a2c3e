/*
 * Holds one order decoded by kotlinx.serialization, mapping snake_case keys like placed_at onto
 * properties.
 */
package pl.evdano.caller.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, number and status lack defaults, so decoding fails without them; absent optional keys
 * become null, 0 or an empty list.
 */
@Serializable
data class OrderDto(
    val id: String,
    val number: String,
    val status: OrderStatusDto,
    @SerialName("placed_at") val placedAt: String? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
    val total: Double? = null,
    val currency: String? = null,
    val payment: PaymentDto? = null,
    val shipping: ShippingDto? = null,
    @SerialName("items_count") val itemsCount: Int = 0,
    val items: List<OrderItemDto> = emptyList(),
    val marketplace: String? = null,
    val note: String? = null,
    val url: String? = null,
)
