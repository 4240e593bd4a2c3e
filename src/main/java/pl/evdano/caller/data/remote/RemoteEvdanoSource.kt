/*
 * Login reaches the API through an explicitly given host, while lookup, logCall and logout use
 * apiFactory.current(). Those three calls therefore need a tenant to have been configured before
 * they run. Every method goes through call, which moves the work to Dispatchers.IO and returns
 * either Success or Failure instead of throwing.
 */
package pl.evdano.caller.data.remote

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pl.evdano.caller.core.AppError
import pl.evdano.caller.core.Outcome
import pl.evdano.caller.data.remote.dto.CallLogRequestDto
import pl.evdano.caller.data.remote.dto.LoginRequestDto
import pl.evdano.caller.data.remote.dto.LoginResponseDto
import pl.evdano.caller.data.remote.dto.LookupResponseDto

/**
 * Implementacja [EvdanoSource] ponad per-tenant Retrofit. Każde wywołanie
 * przekształca wyjątki (sieć / HTTP / brak tenanta) w [Outcome].
 */
class RemoteEvdanoSource(
    private val apiFactory: ApiFactory,
) : EvdanoSource {

    override suspend fun login(
        host: String,
        email: String,
        password: String,
        deviceName: String,
        appVersion: String,
    ): Outcome<LoginResponseDto> = call {
        apiFactory.forHost(host).login(LoginRequestDto(email, password, deviceName, appVersion))
    }

    override suspend fun lookup(
        phoneE164: String,
        rawNumber: String?,
        suffix: String?,
        ordersLimit: Int,
    ): Outcome<LookupResponseDto> = call { requireApi().lookup(phoneE164, rawNumber, suffix, ordersLimit) }

    override suspend fun logCall(request: CallLogRequestDto): Outcome<Unit> = call {
        requireApi().logCall(request)
    }

    /**
     * The inner runCatching swallows every failure, including a missing tenant, so logout resolves
     * to Success(Unit) whatever the server does.
     */
    override suspend fun logout(): Outcome<Unit> = call {
        // Błędy wylogowania są ignorowane.
        runCatching { requireApi().logout() }
        Unit
    }

    /**
     * When there is no current API, error() throws an IllegalStateException carrying NO_TENANT,
     * which call turns into AppError.Configuration.
     */
    private fun requireApi(): EvdanoApi =
        apiFactory.current() ?: error(NO_TENANT)

    /**
     * The catch order matters. Cancellation is rethrown first so coroutine cancellation still
     * propagates instead of becoming a Failure. The IllegalStateException clause must come before
     * the Throwable clause, and any IllegalStateException from block, not only the missing-tenant
     * one, ends up as Configuration. All remaining exceptions go through toAppError.
     */
    private suspend fun <T> call(block: suspend () -> T): Outcome<T> =
        withContext(Dispatchers.IO) {
            try {
                Outcome.Success(block())
            } catch (c: CancellationException) {
                throw c
            } catch (e: IllegalStateException) {
                // brak tenanta → typowy błąd konfiguracji
                Outcome.Failure(AppError.Configuration(e.message ?: NO_TENANT))
            } catch (t: Throwable) {
                Outcome.Failure(t.toAppError())
            }
        }

    private companion object {
        const val NO_TENANT = "Brak skonfigurowanej instancji Berlinetty"
    }
}
