/*
 * Supplies a fixed set of demo caller-lookup results, each pairing a phone number with a
 * LookupResponseDto that holds customer data, orders, payments and shipments. entries() calls one
 * private builder per scenario, and each builder assembles its DTOs when called. Every timestamp
 * comes from daysAgo or hoursAgo, so it is an offset from the current clock rather than a stored
 * value. Nothing is cached between calls, so two calls to entries() give equal contents apart from
 * those timestamps. unknownNumbers is kept separate from the entries, and none of its numbers is
 * used as an entry key.
 */
package pl.evdano.caller.data.demo

import java.time.Instant
import java.time.temporal.ChronoUnit
import pl.evdano.caller.data.remote.dto.CustomerDto
import pl.evdano.caller.data.remote.dto.LookupResponseDto
import pl.evdano.caller.data.remote.dto.OrderDto
import pl.evdano.caller.data.remote.dto.OrderItemDto
import pl.evdano.caller.data.remote.dto.OrderStatusDto
import pl.evdano.caller.data.remote.dto.PaymentDto
import pl.evdano.caller.data.remote.dto.ShippingDto

/**
 * Statyczny katalog klientów + zamówień dla trybu demo.
 *
 * Daty są generowane względem chwili obecnej (nie zakodowane na sztywno).
 *
 * Klucz każdej pozycji to numer telefonu w postaci kanonicznej (+48…).
 */
object DemoCatalog {

    // Numery demo, dla których nie ma dopasowanego klienta.
    val unknownNumbers = listOf("+48511764200", "+48224901170")

    // Znaczniki czasu ISO-8601 (UTC, z dokładnością do sekund) względem chwili obecnej.
    private fun daysAgo(days: Long): String =
        Instant.now().minus(days, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString()
    /**
     * Works like daysAgo but with hours, and it reads Instant.now() again on each call. Two values
     * written with the same offset in one builder can therefore differ by one second if a second
     * boundary passes between the calls, as with placedAt and the paid date in frequentBuyer. For
     * example, if now is 14:30:15.789Z, hoursAgo(20) gives the previous day at 18:30:15Z, because
     * truncation drops the milliseconds before toString formats the value.
     */
    private fun hoursAgo(hours: Long): String =
        Instant.now().minus(hours, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString()

    /**
     * Returns ten pairs in a fixed order, one per builder below, and the ten keys are all
     * distinct. It is a list rather than a map, so any lookup by number is left to the caller, and
     * toMap() would lose no entry. Each builder runs again on every call, so the DTOs and
     * timestamps are rebuilt each time. A customer's extra phone numbers are not keys: the
     * florist's second number +48224410099 appears only inside its phones list.
     */
    fun entries(): List<Pair<String, LookupResponseDto>> = listOf(
        vipRetail(), florist(), complaint(), wholesale(), firstPurchase(),
        cancelledOrder(), accounting(), frequentBuyer(), foreignCustomer(), noOrdersYet(),
    )

    // Detaliczny klient VIP: cztery zamówienia, w tym wysłane, zrealizowane i zwrot.
    private fun vipRetail(): Pair<String, LookupResponseDto> {
        // p1 equals the sum of the shipped order's two item lines, 1099.0 + 200.0 = 1299.0, each
        // with quantity 1.
        val p1 = 1299.0
        // p2 is both the order total and the price of its single item with quantity 1, so the two
        // cannot drift apart.
        val p2 = 349.0
        // p3 is the total of the returned, refunded order. It is still counted in the customer's
        // totalValue below.
        val p3 = 1899.0
        // This order has items = emptyList() and itemsCount = 3, so p4 is shown only as the order total.
        val p4 = 147.5
        // The key is the only number in phones. totalValue 3694.5 is the sum of the four order
        // totals, 1299.0 + 349.0 + 1899.0 + 147.5, and totalOrders 4 matches the four orders
        // listed.
        return "+48600123456" to LookupResponseDto(
            match = "exact",
            customer = CustomerDto(
                id = "cust-1001", firstName = "Piotr", lastName = "Nowak", company = null,
                email = "piotr.nowak@example.com", phones = listOf("+48600123456"),
                totalOrders = 4, totalValue = 3694.5, currency = "PLN",
                tags = listOf("VIP", "Allegro"), customerSince = daysAgo(680),
                url = "https://demo.shop.example/klienci/cust-1001", note = null,
            ),
            orders = listOf(
                OrderDto(
                    id = "ord-5521", number = "BRL/2026/09/1042",
                    status = OrderStatusDto("shipped", "Wysłane", "#1565C0"),
                    placedAt = daysAgo(2), updatedAt = hoursAgo(20), total = p1, currency = "PLN",
                    payment = PaymentDto("paid", "Przelewy24", daysAgo(2)),
                    shipping = ShippingDto("InPost", "6200123456789", "https://inpost.pl/sledzenie-przesylek?number=6200123456789", hoursAgo(20), null),
                    itemsCount = 2, items = listOf(
                        OrderItemDto("Fotel biurowy ERGO 300", "ERG-300-BK", 1, 1099.0),
                        OrderItemDto("Podkładka pod krzesło 120x90", "MAT-120", 1, 200.0),
                    ), marketplace = "Sklep", note = null,
                    url = "https://demo.shop.example/zamowienia/ord-5521",
                ),
                OrderDto(
                    id = "ord-5398", number = "BRL/2026/08/0912",
                    status = OrderStatusDto("completed", "Zrealizowane", "#1E8E5A"),
                    placedAt = daysAgo(31), updatedAt = null, total = p2, currency = "PLN",
                    payment = PaymentDto("paid", "BLIK", daysAgo(31)),
                    shipping = ShippingDto("DPD", "0000345678901", null, daysAgo(30), daysAgo(29)),
                    itemsCount = 1, items = listOf(OrderItemDto("Lampa biurkowa LED Nova", "LMP-LED-01", 1, p2)),
                    marketplace = "Allegro", note = null, url = null,
                ),
                OrderDto(
                    id = "ord-5102", number = "BRL/2026/06/0455",
                    status = OrderStatusDto("returned", "Zwrot przyjęty", "#E08600"),
                    placedAt = daysAgo(96), updatedAt = null, total = p3, currency = "PLN",
                    payment = PaymentDto("refunded", "Karta", daysAgo(96)), shipping = null,
                    itemsCount = 1, items = listOf(OrderItemDto("Biurko regulowane 140x70", "DSK-140", 1, p3)),
                    marketplace = "Sklep",
                    note = "Zwrot: niewłaściwy kolor blatu, klient wybrał dąb zamiast orzecha.", url = null,
                ),
                OrderDto(
                    id = "ord-4870", number = "BRL/2026/03/0187",
                    status = OrderStatusDto("completed", "Zrealizowane", "#1E8E5A"),
                    placedAt = daysAgo(190), updatedAt = null, total = p4, currency = "PLN",
                    payment = null, shipping = null, itemsCount = 3, items = emptyList(),
                    marketplace = "Sklep", note = null, url = null,
                ),
            ),
            openTickets = 0,
        )
    }

    // Kwiaciarnia: klient B2B z dwoma numerami telefonu, zamówienie płatne za pobraniem.
    private fun florist(): Pair<String, LookupResponseDto> = "+48512888111" to LookupResponseDto(
        match = "exact",
        customer = CustomerDto(
            "cust-2044", "Anna", "Kowalska", "Kwiaciarnia Anna", "biuro@kwiaciarnia-anna.example",
            listOf("+48512888111", "+48224410099"), 2, 612.0, "PLN",
            listOf("B2B"), daysAgo(120), null, null,
        ),
        orders = listOf(
            OrderDto(
                id = "ord-5590", number = "BRL/2026/09/1101",
                status = OrderStatusDto("processing", "W realizacji", "#6A3FA0"),
                placedAt = hoursAgo(5), updatedAt = null, total = 412.0, currency = "PLN",
                payment = PaymentDto("pending", "Za pobraniem", null), shipping = null,
                itemsCount = 4, items = listOf(OrderItemDto("Doniczka ceramiczna 25 cm", "DON-25", 4, 103.0)),
                marketplace = "Sklep", note = null, url = null,
            ),
            OrderDto(
                id = "ord-5310", number = "BRL/2026/08/0844",
                status = OrderStatusDto("completed", "Zrealizowane", "#1E8E5A"),
                placedAt = daysAgo(40), updatedAt = null, total = 200.0, currency = "PLN",
                payment = null, shipping = null, itemsCount = 2, items = emptyList(),
                marketplace = "Sklep", note = null, url = null,
            ),
        ),
        openTickets = 1,
    )

    // Świeża reklamacja: zamówienie w statusie complaint z notatką, dopasowanie częściowe.
    private fun complaint(): Pair<String, LookupResponseDto> {
        // The customer has one order, so p is used as the customer's totalValue, the order
        // total and the single item's price, keeping all three equal.
        val p = 259.99
        // The key is the canonical "+48733400200", while the customer's phones list holds the
        // spaced form "733 400 200". This is the only entry whose match is "partial".
        return "+48733400200" to LookupResponseDto(
            match = "partial",
            customer = CustomerDto(
                "cust-3311", "Marek", "Wiśniewski", null, "m.wisniewski@example.com",
                listOf("733 400 200"), 1, p, "PLN", listOf("Reklamacja"), daysAgo(14), null, null,
            ),
            orders = listOf(
                OrderDto(
                    id = "ord-5570", number = "BRL/2026/09/1078",
                    status = OrderStatusDto("complaint", "Reklamacja w toku", "#C62828"),
                    placedAt = daysAgo(12), updatedAt = hoursAgo(30), total = p, currency = "PLN",
                    payment = PaymentDto("paid", "PayPal", daysAgo(12)),
                    shipping = ShippingDto("Poczta Polska", "PX123456789PL", null, daysAgo(11), daysAgo(9)),
                    itemsCount = 1, items = listOf(OrderItemDto("Słuchawki bezprzewodowe X20", "HP-X20", 1, p)),
                    marketplace = "Allegro",
                    note = "Klient zgłasza trzeszczenie w prawym kanale. Wysłana etykieta zwrotna.", url = null,
                ),
            ),
            openTickets = 1,
        )
    }

    // Hurtownia B2B: duże wartości i liczne pozycje.
    private fun wholesale(): Pair<String, LookupResponseDto> = "+48226210988" to LookupResponseDto(
        match = "exact",
        customer = CustomerDto(
            "cust-4100", "Katarzyna", "Zielińska", "Hurtownia Mobilis sp. z o.o.",
            "zamowienia@mobilis.example", listOf("+48226210988"), 12, 48720.0, "PLN",
            listOf("B2B", "Płatność odroczona", "Faktura"), daysAgo(1120), null, null,
        ),
        orders = listOf(
            OrderDto(
                id = "ord-5601", number = "BRL/2026/09/1120",
                status = OrderStatusDto("new", "Nowe", "#546E7A"),
                placedAt = hoursAgo(2), updatedAt = null, total = 8420.0, currency = "PLN",
                payment = PaymentDto("pending", "Przelew 14 dni", null), shipping = null,
                itemsCount = 24, items = emptyList(), marketplace = "Sklep",
                note = "Prośba o dostawę na paletach, rozładunek do 14:00.", url = null,
            ),
            OrderDto(
                id = "ord-5540", number = "BRL/2026/09/1055",
                status = OrderStatusDto("shipped", "Wysłane", "#1565C0"),
                placedAt = daysAgo(4), updatedAt = null, total = 12300.0, currency = "PLN",
                payment = PaymentDto("paid", "Przelew 14 dni", daysAgo(3)),
                shipping = ShippingDto("DHL", "JD0140123456", null, daysAgo(3), null),
                itemsCount = 40, items = emptyList(), marketplace = "Sklep", note = null, url = null,
            ),
            OrderDto(
                id = "ord-5210", number = "BRL/2026/07/0688",
                status = OrderStatusDto("completed", "Zrealizowane", "#1E8E5A"),
                placedAt = daysAgo(62), updatedAt = null, total = 9150.0, currency = "PLN",
                payment = null, shipping = null, itemsCount = 30, items = emptyList(), marketplace = "Sklep",
                note = null, url = null,
            ),
        ),
        openTickets = 0,
    )

    // Nowy klient: pierwsze zamówienie, oczekuje na płatność BLIK.
    private fun firstPurchase(): Pair<String, LookupResponseDto> {
        // p equals the sum of the two item lines: 89.0 + 100.0 = 189.0. It is also the customer's
        // totalValue, since this is the first and only order.
        val p = 189.0
        // customerSince is hoursAgo(20) and placedAt is hoursAgo(19), so the account is one hour
        // older than its first order. The payment is pending with a null paid date, in line with
        // the awaiting_payment status. totalOrders 1 matches the single order.
        return "+48691305742" to LookupResponseDto(
            match = "exact",
            customer = CustomerDto(
                "cust-5520", "Magdalena", "Lewandowska", null, "m.lewandowska@example.com",
                listOf("+48691305742"), 1, p, "PLN", listOf("Nowy klient"), hoursAgo(20), null, null,
            ),
            orders = listOf(
                OrderDto(
                    id = "ord-5612", number = "BRL/2026/09/1131",
                    status = OrderStatusDto("awaiting_payment", "Oczekuje na płatność", "#546E7A"),
                    placedAt = hoursAgo(19), updatedAt = null, total = p, currency = "PLN",
                    payment = PaymentDto("pending", "BLIK", null), shipping = null,
                    itemsCount = 2, items = listOf(
                        OrderItemDto("Organizer na biurko", "ORG-02", 1, 89.0),
                        OrderItemDto("Zestaw długopisów Pro", "PEN-SET", 1, 100.0),
                    ), marketplace = "Erli", note = null, url = null,
                ),
            ),
            openTickets = 0,
        )
    }

    // Anulowane: dwa zamówienia (anulowane + dostarczone wcześniej), notka o powodzie.
    private fun cancelledOrder(): Pair<String, LookupResponseDto> = "+48785220640" to
        LookupResponseDto(
            match = "exact",
            customer = CustomerDto(
                "cust-6015", "Tomasz", "Zawadzki", null, "t.zawadzki@example.com",
                listOf("+48785220640"), 2, 640.0, "PLN", listOf("Amazon"), daysAgo(210), null, null,
            ),
            orders = listOf(
                run {
                    // The run block keeps p1 local to this order's expression, so the next block
                    // can declare its own value without a clash. The order total and the one
                    // item's price, at quantity 1, both come from p1 and so stay equal at 320.0.
                    val p1 = 320.0
                    // updatedAt is one day after placedAt (3 days ago vs 2 days ago), so the
                    // cancellation shows as later than the order. The payment has no paid date
                    // because it is cancelled.
                    OrderDto(
                        id = "ord-5588", number = "BRL/2026/09/1099",
                        status = OrderStatusDto("cancelled", "Anulowane", "#C62828"),
                        placedAt = daysAgo(3), updatedAt = daysAgo(2), total = p1, currency = "PLN",
                        payment = PaymentDto("cancelled", "Karta", null), shipping = null,
                        itemsCount = 1, items = listOf(OrderItemDto("Klawiatura mechaniczna K80", "KB-K80", 1, p1)),
                        marketplace = "Amazon",
                        note = "Anulowane na życzenie klienta — znalazł model z podświetleniem.",
                        url = null,
                    )
                },
                run {
                    // Same amount as the cancelled order above. The customer's totalValue of
                    // 640.0 equals 2 × 320.0, and totalOrders 2 matches the two orders listed.
                    val p = 320.0
                    // Delivered order with items = emptyList(), so only the total and itemsCount describe
                    // its contents. The shipping dates run 28 and then 26 days ago, both after the
                    // order date of 29 days ago.
                    OrderDto(
                        id = "ord-5401", number = "BRL/2026/08/0920",
                        status = OrderStatusDto("delivered", "Dostarczone", "#1E8E5A"),
                        placedAt = daysAgo(29), updatedAt = null, total = p, currency = "PLN",
                        payment = PaymentDto("paid", "Karta", daysAgo(29)),
                        shipping = ShippingDto("GLS", "77012345678", null, daysAgo(28), daysAgo(26)),
                        itemsCount = 1, items = emptyList(), marketplace = "Amazon", note = null, url = null,
                    )
                },
            ),
            openTickets = 0,
        )

    // Biuro rachunkowe: wiele pozycji w zamówieniu, B2B, faktura.
    private fun accounting(): Pair<String, LookupResponseDto> = "+48505917038" to LookupResponseDto(
        match = "exact",
        customer = CustomerDto(
            "cust-7203", "Ewa", "Dąbrowska", "Biuro Rachunkowe Kontura", "biuro@kontura.example",
            listOf("+48505917038"), 7, 11480.0, "PLN", listOf("B2B", "Faktura"), daysAgo(830), null, null,
        ),
        orders = listOf(
            OrderDto(
                id = "ord-5595", number = "BRL/2026/09/1108",
                status = OrderStatusDto("packing", "Pakowanie", "#6A3FA0"),
                placedAt = daysAgo(1), updatedAt = null, total = 2340.0, currency = "PLN",
                payment = PaymentDto("paid", "Przelew", daysAgo(1)), shipping = null,
                itemsCount = 5, items = listOf(
                    OrderItemDto("Segregator A4 szeroki", "SEG-A4", 20, 24.0),
                    OrderItemDto("Papier ksero A4 80g (ryza)", "PAP-A4-80", 15, 28.0),
                    OrderItemDto("Niszczarka Pro 12", "NSZ-P12", 1, 899.0),
                    OrderItemDto("Tonery zamienne HD (komplet)", "TON-HD-4", 2, 320.0),
                    OrderItemDto("Zszywacz biurowy Heavy", "ZSZ-HV", 3, 47.0),
                ), marketplace = "Sklep", note = null, url = null,
            ),
            OrderDto(
                id = "ord-5450", number = "BRL/2026/08/0961",
                status = OrderStatusDto("completed", "Zrealizowane", "#1E8E5A"),
                placedAt = daysAgo(22), updatedAt = null, total = 1870.0, currency = "PLN",
                payment = null, shipping = ShippingDto("DPD", "0000998877665", null, daysAgo(21), daysAgo(20)),
                itemsCount = 8, items = emptyList(), marketplace = "Sklep", note = null, url = null,
            ),
        ),
        openTickets = 0,
    )

    // Stały klient z własną notatką.
    private fun frequentBuyer(): Pair<String, LookupResponseDto> = "+48668441903" to LookupResponseDto(
        match = "exact",
        customer = CustomerDto(
            "cust-8110", "Krzysztof", "Malinowski", null, "k.malinowski@example.com",
            listOf("+48668441903"), 9, 7260.0, "PLN", listOf("VIP", "Stały klient"), daysAgo(430), null,
            "Preferuje odbiór w paczkomacie, prosi o kontakt SMS zamiast telefonu.",
        ),
        orders = listOf(
            OrderDto(
                id = "ord-5607", number = "BRL/2026/09/1126",
                status = OrderStatusDto("processing", "W realizacji", "#6A3FA0"),
                placedAt = hoursAgo(9), updatedAt = null, total = 780.0, currency = "PLN",
                payment = PaymentDto("paid", "BLIK", hoursAgo(9)), shipping = null,
                itemsCount = 3, items = emptyList(), marketplace = "Allegro", note = null, url = null,
            ),
            OrderDto(
                id = "ord-5533", number = "BRL/2026/09/1049",
                status = OrderStatusDto("shipped", "Wysłane", "#1565C0"),
                placedAt = daysAgo(5), updatedAt = null, total = 1240.0, currency = "PLN",
                payment = null,
                shipping = ShippingDto("InPost", "6209988776655", "https://inpost.pl/sledzenie-przesylek?number=6209988776655", daysAgo(4), null),
                itemsCount = 2, items = emptyList(), marketplace = "Allegro", note = null, url = null,
            ),
            OrderDto(
                id = "ord-5299", number = "BRL/2026/07/0731",
                status = OrderStatusDto("returned", "Zwrot w toku", "#E08600"),
                placedAt = daysAgo(55), updatedAt = null, total = 430.0, currency = "PLN",
                payment = null, shipping = null, itemsCount = 1, items = emptyList(), marketplace = "Sklep",
                note = "Zwrot w drodze do magazynu.", url = null,
            ),
        ),
        openTickets = 2,
    )

    // Klient zagraniczny: inna waluta (EUR), wysyłka międzynarodowa.
    private fun foreignCustomer(): Pair<String, LookupResponseDto> = "+4915112345678" to LookupResponseDto(
        match = "exact",
        customer = CustomerDto(
            "cust-9004", "Stefan", "Brandt", "Brandt Büromöbel GmbH", "s.brandt@brandt-buero.example",
            listOf("+4915112345678"), 3, 2140.0, "EUR", listOf("Export", "B2B"), daysAgo(300), null, null,
        ),
        orders = listOf(
            OrderDto(
                id = "ord-5599", number = "BRL/2026/09/1112",
                status = OrderStatusDto("shipped", "Wysłane", "#1565C0"),
                placedAt = daysAgo(2), updatedAt = null, total = 980.0, currency = "EUR",
                payment = PaymentDto("paid", "Przelew SEPA", daysAgo(2)),
                shipping = ShippingDto("DHL", "JD0140998877", null, daysAgo(1), null),
                itemsCount = 6, items = emptyList(), marketplace = "eBay", note = null, url = null,
            ),
            OrderDto(
                id = "ord-5320", number = "BRL/2026/08/0850",
                status = OrderStatusDto("completed", "Zrealizowane", "#1E8E5A"),
                placedAt = daysAgo(38), updatedAt = null, total = 1160.0, currency = "EUR",
                payment = null, shipping = null, itemsCount = 9, items = emptyList(), marketplace = "eBay",
                note = null, url = null,
            ),
        ),
        openTickets = 0,
    )

    // Zarejestrowany bez zamówień — wzorzec „tylko konto, nic nie kupił".
    private fun noOrdersYet(): Pair<String, LookupResponseDto> = "+48577010225" to LookupResponseDto(
        match = "exact",
        customer = CustomerDto(
            "cust-1050", "Julia", "Sikora", null, "j.sikora@example.com", listOf("+48577010225"),
            0, 0.0, "PLN", listOf("Newsletter"), daysAgo(9), null, null,
        ),
        orders = emptyList(),
        openTickets = 0,
    )
}
