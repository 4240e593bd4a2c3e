package pl.evdano.caller.data.remote

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import pl.evdano.caller.BuildConfig
import pl.evdano.caller.data.local.SessionStore
import retrofit2.Retrofit

/**
 * Builds (and caches) the Retrofit API for the host currently stored in the
 * [SessionStore].
 */
class ApiFactory(private val sessionStore: SessionStore) {

    private val json = Json {
        // Lenient with unknown fields, coerced values and missing nulls.
        ignoreUnknownKeys = true
        coerceInputValues = true
        explicitNulls = false
        isLenient = true
    }

    /** The host and its API in one volatile field, so a reader never pairs one host with another's API. */
    @Volatile
    private var cached: Pair<String, EvdanoApi>? = null

    private val lock = Any()

    fun current(): EvdanoApi? {
        val host = sessionStore.tenantHost ?: return null
        return forHost(host)
    }

    fun forHost(host: String): EvdanoApi {
        val normalizedHost = normalizeHost(host)
        cached?.let { (cachedHost, api) ->
            if (cachedHost == normalizedHost) return api
        }

        synchronized(lock) {
            cached?.let { (cachedHost, api) ->
                if (cachedHost == normalizedHost) return api
            }
            val api = build(normalizedHost, withAuthenticator = true)
            cached = normalizedHost to api
            return api
        }
    }

    fun invalidate() {
        synchronized(lock) {
            cached = null
        }
    }

    private fun build(normalizedHost: String, withAuthenticator: Boolean): EvdanoApi {
        val client = OkHttpClient.Builder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(12, TimeUnit.SECONDS)
            .writeTimeout(12, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .addInterceptor(AuthInterceptor(sessionStore))
            .addInterceptor(
                HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC },
            )
            .apply {
                if (withAuthenticator) {
                    // Refresh calls go through a separate API without an authenticator.
                    val refreshed = lazy { build(normalizedHost, withAuthenticator = false) }
                    authenticator(TokenAuthenticator(sessionStore) { refreshed.value })
                }
            }
            .build()

        return Retrofit.Builder()
            .baseUrl(normalizedHost + BuildConfig.API_PATH.removePrefix("/"))
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(EvdanoApi::class.java)
    }

    companion object {
        /**
         * Coerces partial typed-in hosts into a fully-qualified URL ending with `/`.
         *
         * Accepted forms:
         *  - `evdano` → `https://evdano/`
         *  - `shop.example` → `https://shop.example/`
         *  - `http://shop.example:8080` → `http://shop.example:8080/`
         *  - `https://shop.example/foo` → strips path
         */
        fun normalizeHost(input: String): String {
            var trimmed = input.trim().trimEnd('/')
            if (!trimmed.startsWith("http://", ignoreCase = true) &&
                !trimmed.startsWith("https://", ignoreCase = true)
            ) {
                trimmed = "https://$trimmed"
            }
            val schemeEnd = trimmed.indexOf("://") + 3
            val pathStart = trimmed.indexOf('/', startIndex = schemeEnd)
            val authority = if (pathStart > 0) trimmed.substring(0, pathStart) else trimmed
            val scheme = authority.substring(0, schemeEnd).lowercase()
            val host = authority.substring(schemeEnd).lowercase()
            return "$scheme$host/"
        }

        // A host needs a dot and must not contain spaces or '@'.
        fun looksLikeHost(input: String): Boolean {
            val raw = normalizeHost(input).removePrefix("https://").removePrefix("http://")
            val authority = raw.trimEnd('/')
            if (authority.isBlank() || !authority.contains('.') || authority.contains(' ')) return false
            if (authority.any { it == '@' }) return false
            return true
        }
    }
}
