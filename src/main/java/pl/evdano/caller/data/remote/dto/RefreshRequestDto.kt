/*
 * Serializes to a JSON body holding one required refresh_token string.
 */
package pl.evdano.caller.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RefreshRequestDto(
    @SerialName("refresh_token") val refreshToken: String,
)
