/*
 * Returns canned data without touching the network. Each call suspends for a fixed delay and then
 * returns a Success built from constants or from DemoCatalog, so no call here ever reports a
 * failure.
 */
package pl.evdano.caller.data.remote

import kotlinx.coroutines.delay
import pl.evdano.caller.core.Outcome
import pl.evdano.caller.core.PhoneNumbers
import pl.evdano.caller.data.demo.DemoCatalog
import pl.evdano.caller.data.remote.dto.CallLogRequestDto
import pl.evdano.caller.data.remote.dto.LoginResponseDto
import pl.evdano.caller.data.remote.dto.LookupResponseDto
import pl.evdano.caller.data.remote.dto.ShopDto
import pl.evdano.caller.data.remote.dto.UserDto

/**
 * Offline source returning canned demo data after a short delay.
 */
class DemoEvdanoSource : EvdanoSource {
    override suspend fun login(
        host: String,
        email: String,
        password: String,
        deviceName: String,
        appVersion: String,
    ): Outcome<LoginResponseDto> {
        // Host, password, device name and app version are never checked, so any credentials
        // succeed after 600 ms.
        delay(600)
        // expiresIn works out to 60*60*24*30 = 2,592,000. ifBlank turns a blank email such as "  "
        // into an empty string.
        return Outcome.Success(
            LoginResponseDto(
                accessToken = "demo-access-token",
                refreshToken = "demo-refresh-token",
                expiresIn = 60L * 60 * 24 * 30,
                user = UserDto(id = "demo-user", name = "Konto demo", email = email.ifBlank { "" }),
                shop = ShopDto(id = "demo-shop", name = "Sklep demo"),
            ),
        )
    }

    override suspend fun lookup(
        phoneE164: String,
        rawNumber: String?,
        suffix: String?,
        ordersLimit: Int,
    ): Outcome<LookupResponseDto> {
        delay(450)
        // A number that yields no suffix gets an empty response, not a "none" match.
        val key = PhoneNumbers.suffix(phoneE164) ?: return Outcome.Success(LookupResponseDto())
        // Catalog keys are compared by suffix only, and the first entry that matches wins.
        val match = DemoCatalog.entries().firstOrNull { (phoneKey, _) ->
            PhoneNumbers.suffix(phoneKey) == key
        }?.second
        if (match == null) {
            return Outcome.Success(LookupResponseDto(match = "none"))
        }
        // Orders are cut to ordersLimit; for example, a limit of 2 on five orders keeps the first
        // two. rawNumber and suffix play no part in the lookup.
        return Outcome.Success(match.copy(orders = match.orders.take(ordersLimit)))
    }

    override suspend fun logCall(request: CallLogRequestDto): Outcome<Unit> {
        delay(150)
        return Outcome.Success(Unit)
    }

    /**
     * Unlike the other calls, logout returns at once, with no delay.
     */
    override suspend fun logout(): Outcome<Unit> = Outcome.Success(Unit)
}
