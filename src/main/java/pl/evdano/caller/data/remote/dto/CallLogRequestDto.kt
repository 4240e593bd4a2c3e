/*
 * Serializable request body describing one phone call, with snake_case JSON keys for its start
 * time, duration and customer fields.
 */
package pl.evdano.caller.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only phone, direction and startedAt must be supplied when constructing it.
 */
@Serializable
data class CallLogRequestDto(
    val phone: String,
    val direction: String,
    @SerialName("started_at") val startedAt: String,
    @SerialName("duration_seconds") val durationSeconds: Long? = null,
    val answered: Boolean = false,
    @SerialName("customer_id") val customerId: String? = null,
    val note: String? = null,
)
