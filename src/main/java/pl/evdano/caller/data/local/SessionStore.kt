package pl.evdano.caller.data.local

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import pl.evdano.caller.domain.model.Session

/**
 * The signed-in session, its tenant host and tokens, kept in the [SecureStore] so they outlive the
 * process.
 */
class SessionStore(private val store: SecureStore) {

    private val _session = MutableStateFlow(readSession())
    val session: StateFlow<Session?> = _session.asStateFlow()

    /** A session and an access token are both needed. */
    val isLoggedIn: Boolean get() = _session.value != null && accessToken != null

    val tenantHost: String? get() = store.getString(KEY_HOST)

    val accessToken: String? get() = store.getString(KEY_ACCESS)

    val refreshToken: String? get() = store.getString(KEY_REFRESH)

    fun setTenantHost(host: String?) = store.putString(KEY_HOST, host)

    /** [expiresIn] in seconds from now, as the backend sends it; stored as an epoch-millis expiry. */
    fun saveTokens(accessToken: String, refreshToken: String?, expiresIn: Long) {
        store.putString(KEY_ACCESS, accessToken)
        // A refresh answer without a new refresh token keeps the old one.
        if (refreshToken != null) store.putString(KEY_REFRESH, refreshToken)
        store.putLong(KEY_EXPIRES_AT, System.currentTimeMillis() + expiresIn * 1000)
    }

    fun saveSession(session: Session) {
        store.putString(KEY_HOST, session.tenantHost)
        store.putString(KEY_USER_ID, session.userId)
        store.putString(KEY_USER_NAME, session.userName)
        store.putString(KEY_USER_EMAIL, session.userEmail)
        store.putString(KEY_SHOP_ID, session.shopId)
        store.putString(KEY_SHOP_NAME, session.shopName)
        _session.value = session
    }

    /** Forgets the session, the tokens and the tenant host. */
    fun clear() {
        store.clear()
        _session.value = null
    }

    private fun readSession(): Session? {
        val userId = store.getString(KEY_USER_ID) ?: return null
        return Session(
            tenantHost = store.getString(KEY_HOST) ?: return null,
            userId = userId,
            userName = store.getString(KEY_USER_NAME).orEmpty(),
            userEmail = store.getString(KEY_USER_EMAIL).orEmpty(),
            shopId = store.getString(KEY_SHOP_ID),
            shopName = store.getString(KEY_SHOP_NAME),
        )
    }

    private companion object {
        const val KEY_HOST = "tenant_host"
        const val KEY_ACCESS = "access_token"
        const val KEY_REFRESH = "refresh_token"
        const val KEY_EXPIRES_AT = "access_expires_at"
        const val KEY_USER_ID = "user_id"
        const val KEY_USER_NAME = "user_name"
        const val KEY_USER_EMAIL = "user_email"
        const val KEY_SHOP_ID = "shop_id"
        const val KEY_SHOP_NAME = "shop_name"
    }
}
