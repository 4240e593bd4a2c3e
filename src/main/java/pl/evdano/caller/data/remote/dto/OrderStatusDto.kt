/*
 * Serializable order status pairing a code with a label; color is optional.
 */
package pl.evdano.caller.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class OrderStatusDto(
    val code: String,
    val label: String,
    val color: String? = null
)
