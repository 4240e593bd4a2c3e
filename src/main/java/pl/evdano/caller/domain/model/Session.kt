package pl.evdano.caller.domain.model

/** User and shop context of a session. */
data class Session(
    val tenantHost: String,
    val userId: String,
    val userName: String,
    val userEmail: String,
    val shopId: String?,
    val shopName: String?,
)
