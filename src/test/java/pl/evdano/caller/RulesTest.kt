/*
 * Exercises pure conversion rules without Android: phone numbers to E.164 and comparing them,
 * lookup DTOs to domain match types, order item counts, and HTTP or I/O exceptions to AppError.
 * Each test builds its inputs inline and calls the mapping directly.
 */
package pl.evdano.caller

import java.io.IOException
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import pl.evdano.caller.core.AppError
import pl.evdano.caller.core.PhoneNumbers
import pl.evdano.caller.data.remote.dto.CustomerDto
import pl.evdano.caller.data.remote.dto.LookupResponseDto
import pl.evdano.caller.data.remote.dto.OrderDto
import pl.evdano.caller.data.remote.dto.OrderItemDto
import pl.evdano.caller.data.remote.dto.OrderStatusDto
import pl.evdano.caller.data.remote.toAppError
import pl.evdano.caller.data.remote.toDomain
import pl.evdano.caller.domain.model.MatchType
import retrofit2.HttpException
import retrofit2.Response

/** Plain JVM rules the lookups rest on: number forms, match rules, item counts, error mapping. */
class RulesTest {
    @Test
    fun phoneNumbersNormaliseEveryFormToOneKey() {
        // Spaces, a 00 prefix, dashes and brackets all reduce to the same +48 key when no country
        // is given.
        for (form in listOf("+48 600 123 456", "0048600123456", "600-123-456", "(600) 123 456")) {
            assertEquals(form, "+48600123456", PhoneNumbers.toE164(form))
        }
        // A leading zero on ten digits is a trunk prefix; on nine it is kept.
        assertEquals("+48600123456", PhoneNumbers.toE164("0600123456"))
        // Nine digits with a leading zero keep that zero under the given country, so 49 plus
        // 060012345.
        assertEquals("+49060012345", PhoneNumbers.toE164("060012345", "49"))
        // Too few digits, or no digits at all, give null rather than a key.
        assertNull(PhoneNumbers.toE164("12345"))
        assertNull(PhoneNumbers.toE164("abc"))
        assertEquals(true, PhoneNumbers.sameNumber("+48 600 123 456", "600123456"))
        // A null side never matches, even against an empty string.
        assertEquals(false, PhoneNumbers.sameNumber(null, ""))
    }

    private val status = OrderStatusDto("shipped", "Wysłane")

    @Test
    fun matchIsCaseInsensitiveAndACustomerLiftsNoneToPartial() {
        val customer = CustomerDto(id = "c1", firstName = "Jan")
        assertEquals(MatchType.EXACT, LookupResponseDto(match = "EXACT", customer = customer).toDomain("+48600123456").matchType)
        // The match is not "EXACT", but a customer is present, so it is lifted to PARTIAL.
        assertEquals(MatchType.PARTIAL, LookupResponseDto(match = "none", customer = customer).toDomain("+48600123456").matchType)
        val nobody = LookupResponseDto(match = "weird").toDomain("+48600123456")
        assertEquals(MatchType.NONE, nobody.matchType)
        assertEquals(false, nobody.isKnown)
    }

    @Test
    fun itemsCountFallsBackToSummedQuantities() {
        val items = listOf(OrderItemDto("a", quantity = 2), OrderItemDto("b", quantity = 3))
        // itemsCount 0 falls back to 2 + 3 = 5 from the items; a nonzero 7 is kept as sent.
        assertEquals(5, OrderDto("o1", "1", status, itemsCount = 0, items = items).toDomain().itemsCount)
        assertEquals(7, OrderDto("o1", "1", status, itemsCount = 7, items = items).toDomain().itemsCount)
    }

    /**
     * The empty body leaves the status code as the only input to the mapping.
     */
    private fun http(code: Int) = HttpException(Response.error<Unit>(code, "".toResponseBody()))

    @Test
    fun errorsMapToAppErrors() {
        assertEquals(AppError.Unauthorized, http(401).toAppError())
        assertEquals(AppError.Unauthorized, http(403).toAppError())
        assertEquals(AppError.NotFound, http(404).toAppError())
        assertEquals(500, (http(500).toAppError() as AppError.Server).code)
        val io = IOException("down")
        assertEquals(AppError.Network(io), io.toAppError())
        // For Unknown, only the class is compared.
        assertEquals(AppError.Unknown::class, IllegalArgumentException().toAppError()::class)
    }
}
