/*
 * Contract for the backend calls. Each call suspends and reports its result as an Outcome;
 * DemoEvdanoSource answers every call with a canned Success.
 */
package pl.evdano.caller.data.remote

import pl.evdano.caller.core.Outcome
import pl.evdano.caller.data.remote.dto.CallLogRequestDto
import pl.evdano.caller.data.remote.dto.LoginResponseDto
import pl.evdano.caller.data.remote.dto.LookupResponseDto

/**
 * Backend operations, each result wrapped in an [Outcome].
 */
interface EvdanoSource {
    suspend fun login(
        host: String,
        email: String,
        password: String,
        deviceName: String,
        appVersion: String,
    ): Outcome<LoginResponseDto>

    suspend fun logout(): Outcome<Unit>

    /**
     * ordersLimit caps how many orders the response carries. The demo source applies it with take.
     */
    suspend fun lookup(
        phoneE164: String,
        rawNumber: String?,
        suffix: String?,
        ordersLimit: Int,
    ): Outcome<LookupResponseDto>

    suspend fun logCall(request: CallLogRequestDto): Outcome<Unit>
}
