/*
 * Describes one order with its status, optional payment, shipment and items; only id, number,
 * status and placedAt must be given, and currency defaults to PLN.
 */
package pl.evdano.caller.domain.model

data class Order(
    val id: String,
    val number: String,
    val status: OrderStatus,
    val placedAt: String?,
    val updatedAt: String? = null,
    val total: Double? = null,
    val currency: String = "PLN",
    val payment: Payment? = null,
    val shipment: Shipment? = null,
    val itemsCount: Int = 0,
    val items: List<OrderItem> = emptyList(),
    val marketplace: String? = null,
    val note: String? = null,
    val webUrl: String? = null,
)
