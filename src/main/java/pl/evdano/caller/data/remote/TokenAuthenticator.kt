package pl.evdano.caller.data.remote

import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import pl.evdano.caller.data.local.SessionStore
import pl.evdano.caller.data.remote.dto.RefreshRequestDto
import retrofit2.HttpException

/**
 * Answers a 401 by refreshing the access token with the stored refresh token and retrying the
 * request once. A refused refresh (401 / 403) ends the session; a network failure leaves it as it
 * is.
 */
class TokenAuthenticator(
    private val sessionStore: SessionStore,
    private val api: () -> EvdanoApi,
) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        // Only one retry: a second 401 for the retried request is final.
        if (response.priorResponse != null) return null
        val sentToken = response.request.header("Authorization")?.removePrefix("Bearer ")
        synchronized(this) {
            // Another request may have refreshed the token meanwhile: retry with that one.
            val current = sessionStore.accessToken
            if (current != null && current != sentToken) return withToken(response.request, current)
            val refreshToken = sessionStore.refreshToken ?: return null
            val refreshed = try {
                runBlocking { api().refresh(RefreshRequestDto(refreshToken)) }
            } catch (e: HttpException) {
                if (e.code() == 401 || e.code() == 403) sessionStore.clear()
                return null
            } catch (e: Exception) {
                return null
            }
            sessionStore.saveTokens(refreshed.accessToken, refreshed.refreshToken, refreshed.expiresIn)
            return withToken(response.request, refreshed.accessToken)
        }
    }

    private fun withToken(request: Request, token: String): Request =
        request.newBuilder().header("Authorization", "Bearer $token").build()
}
