package pl.evdano.caller.data.demo

import android.util.Log
import java.util.concurrent.TimeUnit
import pl.evdano.caller.data.local.db.CallRecordDao
import pl.evdano.caller.data.local.db.CallRecordEntity
import pl.evdano.caller.domain.model.CallDirection

/**
 * Zasiewa historię połączeń na PUSTEJ bazie.
 *
 * Część zdarzeń demo ma przypisanego klienta (spójnie z DemoCatalog),
 * część to nieznane numery. Zasiewanie robi się tylko gdy baza jest pusta,
 * więc prawdziwe połączenia nigdy nie są przykrywane. IDEMPOTENTNE.
 */
class DemoHistorySeeder(private val dao: CallRecordDao) {

    suspend fun seedIfEmpty() {
        try {
            // A failed insert partway through leaves the earlier rows in place; the count is then
            // above zero, so later calls do not reseed.
            if (dao.count() > 0) return
            demoCallRecords().forEach { dao.insert(it) }
        } catch (t: Throwable) {
            // Błąd zasiewania jest tylko logowany.
            Log.w(TAG, "Nie udało się zasiać historii demo", t)
        }
    }

    private companion object {
        const val TAG = "DemoSeeder"
    }
}

private fun minutesAgo(min: Long) = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(min)
private fun hoursAgo(h: Long) = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(h)
/**
 * atHour is subtracted as extra hours, not a clock hour: daysAgo(1, 4) is 24 + 4 = 28 hours before
 * now.
 */
private fun daysAgo(d: Long, atHour: Long = 0L) =
    System.currentTimeMillis() - TimeUnit.DAYS.toMillis(d) - TimeUnit.HOURS.toMillis(atHour)

private fun record(
    phone: String,
    startedAt: Long,
    durationSec: Long?,
    direction: CallDirection = CallDirection.INCOMING,
    note: String? = null,
): CallRecordEntity {
    // The first catalog entry with the exact same phone string wins; no match gives no customer,
    // zero orders and matched = false.
    val fixture = DemoCatalog.entries().find { it.first == phone }?.second
    val customer = fixture?.customer
    // Imię i nazwisko; gdy puste => nazwa firmy; gdy i ta pusta => null.
    val customerName = customer?.let {
        // Both name parts null gives "", then company; a null company also gives "", which becomes
        // null.
        listOfNotNull(it.firstName, it.lastName).joinToString(" ").ifBlank {
            it.company ?: ""
        }.ifBlank { null }
    }
    // A null duration makes endedAt equal startedAt, and answered = false marks the call as
    // missed.
    return CallRecordEntity(
        phoneE164 = phone,
        phoneRaw = phone,
        direction = direction.name,
        startedAt = startedAt,
        endedAt = startedAt + (durationSec ?: 0L) * 1000,
        answered = durationSec != null,
        customerId = customer?.id,
        customerName = customerName,
        ordersCount = fixture?.orders?.size ?: 0,
        note = note,
        matched = customer != null,
        synced = true,
    )
}

/** Bieżący "dzień" rozmów demo — od ostatnich minut do kilku dni wstecz. */
fun demoCallRecords(): List<CallRecordEntity> = listOf(
    record("+48600123456", minutesAgo(35), 142, note = "Pytał o termin dostawy fotela. Paczka w InPost, obiecany kontakt kuriera jutro."),
    record("+48668441903", hoursAgo(2), null),
    record("+48226210988", hoursAgo(3), 386, note = "Nowe zamówienie hurtowe, prośba o dostawę na paletach do 14:00."),
    record(DemoCatalog.unknownNumbers[0], hoursAgo(5), 41),
    record("+48691305742", hoursAgo(7), 95, CallDirection.OUTGOING, note = "Oddzwonienie w sprawie nieopłaconego BLIK-a. Klientka opłaci wieczorem."),
    record("+48733400200", daysAgo(1, 4), 268, note = "Reklamacja słuchawek. Wysłana etykieta zwrotna na adres z zamówienia."),
    record("+48505917038", daysAgo(1, 6), 73),
    record("+48785220640", daysAgo(1, 9), null, CallDirection.OUTGOING),
    record(DemoCatalog.unknownNumbers[1], daysAgo(1, 11), null),
    record("+48512888111", daysAgo(2, 5), 157, note = "Zamówienie doniczek — potwierdzona płatność za pobraniem."),
    record("+4915112345678", daysAgo(3, 3), 204, note = "Export DE: klient prosi o fakturę bez VAT, numer VAT UE podany mailem."),
    record("+48600123456", daysAgo(3, 8), 88),
    record("+48577010225", daysAgo(4, 2), 62, note = "Pytanie o dostępność biurek — jeszcze nic nie zamawiała."),
    record("+48668441903", daysAgo(5, 6), 312),
    record("+48226210988", daysAgo(6, 7), null),
)
