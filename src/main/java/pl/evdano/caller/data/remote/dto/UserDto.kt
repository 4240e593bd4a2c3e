/*
 * Serializable user record whose name may be absent and then defaults to null.
 */
package pl.evdano.caller.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class UserDto(val id: String, val name: String? = null, val email: String)
