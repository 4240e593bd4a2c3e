package pl.evdano.caller.data.remote

import java.io.IOException
import pl.evdano.caller.core.AppError
import pl.evdano.caller.data.remote.dto.CustomerDto
import pl.evdano.caller.data.remote.dto.LookupResponseDto
import pl.evdano.caller.data.remote.dto.OrderDto
import pl.evdano.caller.domain.model.CallerInfo
import pl.evdano.caller.domain.model.Customer
import pl.evdano.caller.domain.model.MatchType
import pl.evdano.caller.domain.model.Order
import pl.evdano.caller.domain.model.OrderItem
import pl.evdano.caller.domain.model.OrderStatus
import pl.evdano.caller.domain.model.Payment
import pl.evdano.caller.domain.model.Shipment
import retrofit2.HttpException

/** Mapowania odpowiedzi API na czysty model domeny. */

fun CustomerDto.toDomain(): Customer = Customer(
    id = id,
    firstName = firstName,
    lastName = lastName,
    company = company,
    email = email,
    phones = phones,
    totalOrders = totalOrders,
    totalValue = totalValue,
    currency = currency ?: "PLN",
    tags = tags,
    customerSince = customerSince,
    webUrl = url,
    note = note,
)

fun OrderDto.toDomain(): Order {
    // A null payment or shipping block stays null in the domain order rather than becoming an
    // empty object.
    val domainPayment = payment?.let { Payment(it.status, it.method, it.paidAt) }
    val domainShipment = shipping?.let {
        Shipment(it.carrier, it.trackingNumber, it.trackingUrl, it.shippedAt, it.deliveredAt)
    }
    // A positive itemsCount is kept as given; zero or a negative value falls back to summing the
    // item quantities, so itemsCount 0 with items of quantity 2 and 3 yields 5.
    val computedCount = if (itemsCount > 0) itemsCount else items.sumOf { it.quantity }
    return Order(
        id = id,
        number = number,
        status = OrderStatus(status.code, status.label, status.color),
        placedAt = placedAt,
        updatedAt = updatedAt,
        total = total,
        currency = currency ?: "PLN",
        payment = domainPayment,
        shipment = domainShipment,
        itemsCount = computedCount,
        items = items.map { OrderItem(it.name, it.sku, it.quantity, it.price) },
        marketplace = marketplace,
        note = note,
        webUrl = url,
    )
}

/**
 * Mapuje lookup + numer, pod którym dokonano zapytania.
 */
fun LookupResponseDto.toDomain(phoneE164: String, fetchedAtMillis: Long = System.currentTimeMillis()): CallerInfo {
    // The match value is compared case-insensitively, so "Exact" and "EXACT" both give EXACT, and
    // any unrecognised string gives NONE.
    val rawMatch = when (match.lowercase()) {
        "exact" -> MatchType.EXACT
        "partial" -> MatchType.PARTIAL
        else -> MatchType.NONE
    }
    val mappedCustomer = customer?.toDomain()
    // Defensywnie: match=none z klientem → traktuj jako partial.
    val effectiveMatch = if (mappedCustomer != null && rawMatch == MatchType.NONE) {
        // Only NONE is upgraded. EXACT and PARTIAL are kept whether or not a customer is present,
        // and a null customer leaves the raw value unchanged.
        MatchType.PARTIAL
    } else rawMatch

    return CallerInfo(
        phoneE164 = phoneE164,
        matchType = effectiveMatch,
        customer = mappedCustomer,
        orders = orders.map { it.toDomain() },
        openTickets = openTickets,
        fetchedAtMillis = fetchedAtMillis,
    )
}

/** Mapowanie wyjątków na błędy domeny. */
fun Throwable.toAppError(): AppError = when (this) {
    is HttpException -> when (code()) {
        // Both 401 and 403 map to Unauthorized. Any other non-404 status, such as 500, becomes
        // Server carrying the code and the HTTP message.
        401, 403 -> AppError.Unauthorized
        404 -> AppError.NotFound
        else -> AppError.Server(code(), message())
    }
    is IOException -> AppError.Network(this)
    else -> AppError.Unknown(this)
}
