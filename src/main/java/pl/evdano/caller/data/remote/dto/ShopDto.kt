package pl.evdano.caller.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ShopDto(val id: String, val name: String? = null)
