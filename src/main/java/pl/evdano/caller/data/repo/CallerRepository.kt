package pl.evdano.caller.data.repo

import android.util.Log
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.json.Json
import pl.evdano.caller.core.AppError
import pl.evdano.caller.core.Outcome
import pl.evdano.caller.core.PhoneNumbers
import pl.evdano.caller.data.local.AppSettings
import pl.evdano.caller.data.local.db.CallerCacheDao
import pl.evdano.caller.data.local.db.CallerCacheEntity
import pl.evdano.caller.data.remote.EvdanoSource
import pl.evdano.caller.data.remote.dto.LookupResponseDto
import pl.evdano.caller.data.remote.toDomain
import pl.evdano.caller.domain.model.CallerInfo

/**
 * Repozytorium wyszukiwarki — offline-first z <b>cache-then-network</b>.
 *
 * [lookupStream] emituje stan popupu reaktywnie: najpierw Loading, potem (gdy jest lokalny wpis)
 * Loaded z cache, a gdy Evdano odpowie — świeże dane i nadpisanie cache.
 */
class CallerRepository(
    private val source: () -> EvdanoSource,
    private val cacheDao: CallerCacheDao,
    private val settings: AppSettings,
) {
    private val json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
        explicitNulls = false
    }

    /** Strumień stanu popupu dla podanego (surowego) numeru. */
    fun lookupStream(rawNumber: String?): Flow<LookupState> = flow {
        emit(LookupState.Loading)

        // The settings are read once, so the country code and TTL stay consistent within one
        // lookup.
        val snapshot = settings.current
        val number = PhoneNumbers.toE164(rawNumber, snapshot.defaultCountryCode)
        if (number == null) {
            // Numer nie daje się sprowadzić do E.164 — zwracamy go jako nieznany.
            emit(LookupState.Unknown(phoneE164 = rawNumber ?: ""))
            return@flow
        }

        val cached = readCache(number, snapshot.cacheTtlMinutes)

        // 1) Cache — natychmiastowy (przefiltrowany) wynik z oznaczeniem, że to cache.
        if (cached != null) {
            emit(LookupState.Loaded(cached, fromCache = true))
        }

        // 2) Evdano — zawsze spróbuj odświeżyć; fallback na cache przy błędzie.
        val response = source().lookup(number, rawNumber = rawNumber, suffix = PhoneNumbers.suffix(number), ordersLimit = MAX_ORDERS_FETCHED)

        when (response) {
            is Outcome.Success -> {
                // The raw DTO is cached even for unknown callers; readCache then filters those
                // rows out.
                writeCache(number, response.data)
                val caller = response.data.toDomain(phoneE164 = number)
                if (caller.isKnown) emit(LookupState.Loaded(caller, fromCache = false))
                else emit(LookupState.Unknown(number))
            }
            is Outcome.Failure -> {
                // Brak dopasowania to nie awaria — to „nieznany rozmówca” (popup „Brak historii”).
                if (response.error is AppError.NotFound) {
                    // This replaces an earlier cached Loaded, because the source reported no
                    // match.
                    emit(LookupState.Unknown(number))
                    return@flow
                }

                // When cached data was already emitted, a network failure leaves that Loaded as
                // the final state.
                if (cached == null) {
                    emit(LookupState.Error(response.error, number))
                }
                // Jeśli mieliśmy cache i emitowaliśmy Loaded — zostawiamy to (dane pokazane).
                // W razie pustego cache i błędu — pojawia się Error.
            }
        }
    }

    /**
     * Jednorazowe (niereaktywne) wyszukiwanie.
     * Zwraca wynik sieci; przy błędzie sięga po cache, jeśli istnieje.
     */
    suspend fun lookupOnce(rawNumber: String?): Outcome<CallerInfo> {
        val number = PhoneNumbers.toE164(rawNumber, settings.current.defaultCountryCode)
            ?: return Outcome.Failure(AppError.Configuration("Niepoprawny numer telefonu"))

        val response = source().lookup(number, rawNumber = rawNumber, suffix = PhoneNumbers.suffix(number), ordersLimit = MAX_ORDERS_FETCHED)
        return when (response) {
            is Outcome.Success -> {
                writeCache(number, response.data)
                Outcome.Success(response.data.toDomain(phoneE164 = number))
            }
            is Outcome.Failure -> {
                val fallback = readCache(number, ttlMinutes = Int.MAX_VALUE)
                if (fallback != null) Outcome.Success(fallback) else response
            }
        }
    }

    /** Usuwa cały lokalny cache. */
    suspend fun clearCache() {
        cacheDao.clear()
    }

    private suspend fun readCache(e164: String, ttlMinutes: Int): CallerInfo? {
        // A DAO exception is treated as a cache miss; a cancelled lookup stays cancelled.
        val row = runCatching { cacheDao.get(e164) }.onFailure { if (it is CancellationException) throw it }.getOrNull() ?: return null
        val ageMs = System.currentTimeMillis() - row.fetchedAt
        // The TTL is capped at MAX_TTL_MINUTES, so a setting of 2000 minutes still expires after
        // 1440 × 60 000 = 86 400 000 ms.
        val ttlMs = (ttlMinutes.toLong().coerceAtMost(MAX_TTL_MINUTES)) * 60_000L
        // Int.MAX_VALUE skips the age check entirely, so lookupOnce can fall back to a cache entry
        // of any age.
        if (ttlMinutes != Int.MAX_VALUE && ageMs > ttlMs) return null // wpis przeterminowany
        val info = runCatching {
            json.decodeFromString(LookupResponseDto.serializer(), row.payload)
                .toDomain(phoneE164 = e164, fetchedAtMillis = row.fetchedAt)
        }.onFailure { Log.w(TAG, "Nieczytelny wpis cache dla $e164", it) }.getOrNull()
        // Rows that decode to an unknown caller count as a miss, so the cache never produces
        // Unknown by itself.
        return info?.takeIf { it.isKnown }
    }

    private suspend fun writeCache(e164: String, dto: LookupResponseDto) {
        // Cache write failures are only logged and never change the lookup result.
        runCatching {
            cacheDao.put(
                CallerCacheEntity(
                    phoneE164 = e164,
                    payload = json.encodeToString(LookupResponseDto.serializer(), dto),
                    fetchedAt = System.currentTimeMillis(),
                ),
            )
            // Every successful write also deletes rows older than 7 days, which bounds even the
            // unlimited-age fallback.
            cacheDao.evictOlderThan(System.currentTimeMillis() - CACHE_RETENTION_MILLIS)
        }.onFailure { Log.w(TAG, "Nie udało się zapisać cache dla $e164", it) }
    }

    private companion object {
        const val TAG = "CallerRepository"
        /**
         * 7 × 24 × 60 × 60 × 1000 = 604 800 000 ms.
         */
        const val CACHE_RETENTION_MILLIS = 7L * 24 * 60 * 60 * 1000 // 7 dni
        const val MAX_ORDERS_FETCHED = 10
        const val MAX_TTL_MINUTES = 24L * 60
    }
}
