package pl.evdano.caller.domain.model

/** Shipment of an order; every field may be missing. */
data class Shipment(
    val carrier: String?,
    val trackingNumber: String?,
    val trackingUrl: String?,
    val shippedAt: String?,
    val deliveredAt: String?,
)
