package pl.evdano.caller.data.remote

import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response
import pl.evdano.caller.BuildConfig
import pl.evdano.caller.data.local.SessionStore

/**
 * Adds `Authorization: Bearer …` to outgoing calls and a few helpful headers.
 * The interceptor reads the token from the [SessionStore] so the value is
 * always the live one even after a token rotation.
 */
class AuthInterceptor(private val sessionStore: SessionStore) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
            .header("Accept", "application/json")
            .header("X-Evdano-Client", "android")
            .header("X-Evdano-Client-Version", BuildConfig.VERSION_NAME)
            .header("X-Evdano-Device", Build.MANUFACTURER + " " + Build.MODEL)

        val token = sessionStore.accessToken
        if (token != null && (chain.request().header("X-Skip-Auth") == null)) {
            builder.header("Authorization", "Bearer $token")
        }
        builder.removeHeader("X-Skip-Auth")
        return chain.proceed(builder.build())
    }
}
