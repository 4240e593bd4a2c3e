/*
 * Serializable order line where only name is required and quantity defaults to one.
 */
package pl.evdano.caller.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class OrderItemDto(
    val name: String,
    val sku: String? = null,
    val quantity: Int = 1,
    val price: Double? = null
)
