/*
 * Logs a user in against a chosen tenant host or the fixed demo host, keeps the tokens and the
 * resulting Session in SessionStore, and clears them again on logout. Each login writes the tenant
 * host to the store before the remote call through source(), and resets it to null if that call
 * fails. Demo login also switches demoMode on in settings and runs onDemoLogin once the session is
 * saved. Logout calls the remote logout, clears the store, invalidates the ApiFactory, turns demo
 * mode off and then runs onLoggedOut.
 */
package pl.evdano.caller.data.repo

import android.os.Build
import kotlinx.coroutines.flow.StateFlow
import pl.evdano.caller.BuildConfig
import pl.evdano.caller.core.AppError
import pl.evdano.caller.core.Outcome
import pl.evdano.caller.data.local.AppSettings
import pl.evdano.caller.data.local.SessionStore
import pl.evdano.caller.data.remote.ApiFactory
import pl.evdano.caller.data.remote.EvdanoSource
import pl.evdano.caller.domain.model.Session

/**
 * Authentication + session.
 */
class AuthRepository(
    private val sessionStore: SessionStore,
    private val settings: AppSettings,
    private val apiFactory: ApiFactory,
    private val source: () -> EvdanoSource,
    private val onDemoLogin: suspend () -> Unit,
    private val onLoggedOut: suspend () -> Unit,
) {
    val session: StateFlow<Session?> = sessionStore.session
    /**
     * Read from the store on each access, not cached here.
     */
    val isLoggedIn: Boolean get() = sessionStore.isLoggedIn

    suspend fun login(host: String, email: String, password: String): Outcome<Session> {
        // A malformed host fails at once, before any stored state is touched.
        if (!ApiFactory.looksLikeHost(host)) return Outcome.Failure(AppError.Configuration("Niepoprawny adres instancji"))
        val normalizedHost = ApiFactory.normalizeHost(host)
        apiFactory.invalidate()
        // The normalized host is stored before the login request and set back to null if the
        // request fails.
        sessionStore.setTenantHost(normalizedHost)
        val result = source().login(
            host = normalizedHost,
            email = email.trim(),
            password = password,
            deviceName = "${Build.MANUFACTURER} ${Build.MODEL}",
            appVersion = BuildConfig.VERSION_NAME,
        )
        if (result is Outcome.Failure) {
            sessionStore.setTenantHost(null)
            apiFactory.invalidate()
            return result
        }
        // Any result other than Failure is cast to Success; the cast throws if it is neither.
        val payload = (result as Outcome.Success).data
        sessionStore.saveTokens(payload.accessToken, payload.refreshToken, payload.expiresIn)
        val s = Session(
            tenantHost = normalizedHost,
            userId = payload.user.id,
            userName = payload.user.name ?: payload.user.email,
            userEmail = payload.user.email,
            shopId = payload.shop?.id,
            shopName = payload.shop?.name,
        )
        sessionStore.saveSession(s)
        return Outcome.Success(s)
    }

    suspend fun loginDemo(): Outcome<Session> {
        // The demo flag is set before the request and reverted if it fails.
        settings.update { it.copy(demoMode = true) }
        sessionStore.setTenantHost(DEMO_HOST)
        val result = source().login(DEMO_HOST, "demo@tenant.example", "demo", Build.MODEL, BuildConfig.VERSION_NAME)
        if (result is Outcome.Failure) {
            // As in login, a failed demo login leaves neither the demo flag nor its host behind.
            sessionStore.setTenantHost(null)
            settings.update { it.copy(demoMode = false) }
            return result
        }
        val payload = (result as Outcome.Success).data
        sessionStore.saveTokens(payload.accessToken, payload.refreshToken, payload.expiresIn)
        val s = Session(
            tenantHost = DEMO_HOST,
            userId = payload.user.id,
            userName = payload.user.name ?: "Demo",
            userEmail = payload.user.email,
            shopId = payload.shop?.id,
            shopName = payload.shop?.name,
        )
        sessionStore.saveSession(s)
        onDemoLogin()
        return Outcome.Success(s)
    }

    suspend fun logout() {
        // The remote logout runs first, while the tokens are still in the store.
        source().logout()
        sessionStore.clear()
        apiFactory.invalidate()
        settings.update { it.copy(demoMode = false) }
        onLoggedOut()
    }

    companion object {
        const val DEMO_HOST = "https://demo.tenant.example/"
    }
}
