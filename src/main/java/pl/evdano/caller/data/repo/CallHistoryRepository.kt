/*
 * Records phone calls in a local Room table and, when the call-sync setting is on, sends finished
 * ones to the server. startCall returns the row id that attachCustomer, finishCall and saveNote
 * then take. finishCall and saveNote both end by calling syncPending. The read methods map DAO
 * entities to domain CallRecord objects.
 */
package pl.evdano.caller.data.repo

import java.time.Instant

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

import pl.evdano.caller.core.Outcome
import pl.evdano.caller.data.local.AppSettings
import pl.evdano.caller.data.local.db.CallRecordDao
import pl.evdano.caller.data.local.db.CallRecordEntity
import pl.evdano.caller.data.remote.EvdanoSource
import pl.evdano.caller.data.remote.dto.CallLogRequestDto
import pl.evdano.caller.domain.model.CallDirection
import pl.evdano.caller.domain.model.CallRecord

/**
 * Rejestruje połączenia w lokalnej bazie Room. Gdy synchronizacja połączeń jest
 * włączona w ustawieniach, zakończone rekordy oczekujące na wysyłkę idą na serwer.
 */
class CallHistoryRepository(
    private val dao: CallRecordDao,
    private val source: () -> EvdanoSource,
    private val settings: AppSettings,
) {

    fun observeRecent(limit: Int = 200): Flow<List<CallRecord>> = dao.observeRecent(limit).map { list -> list.map { it.toDomain() } }

    /**
     * A null matched means no filter, so it falls back to observeRecent; true or false selects
     * only matched or only unmatched records.
     */
    fun observeFiltered(matched: Boolean?, limit: Int = 200): Flow<List<CallRecord>> =
        if (matched == null) {
            observeRecent(limit)
        } else {
            dao.observeByMatch(matched, limit).map { list -> list.map { it.toDomain() } }
        }

    suspend fun byId(id: Long): CallRecord? = dao.byId(id)?.toDomain()

    /** Zapisuje rekord na starcie połączenia (`endedAt = null`) i zwraca jego id w Roomie. */
    suspend fun startCall(phoneE164: String, phoneRaw: String, direction: CallDirection, startedAtMillis: Long): Long =
        dao.insert(
            CallRecordEntity(
                phoneE164 = phoneE164,
                phoneRaw = phoneRaw,
                direction = direction.name,
                startedAt = startedAtMillis,
                endedAt = null,
                answered = false,
                customerId = null,
                customerName = null,
                ordersCount = 0,
                note = null,
                matched = false,
            ),
        )

    /** Dokleja dane klienta do wcześniej zaczętego rekordu. */
    suspend fun attachCustomer(id: Long, customerId: String?, customerName: String?, ordersCount: Int) {
        // An unknown id is ignored silently, so customer data for a missing row is dropped.
        val existing = dao.byId(id) ?: return
        // The copy keeps the existing id, and matched is derived solely from whether customerId is
        // non-null.
        dao.insert(
            existing.copy(
                customerId = customerId,
                customerName = customerName,
                ordersCount = ordersCount,
                matched = customerId != null,
            ),
        )
    }

    /** Zamyka rekord i od razu próbuje zsynchronizować oczekujące rekordy na serwer. */
    suspend fun finishCall(id: Long, endedAtMillis: Long, answered: Boolean) {
        dao.closeCall(id, endedAtMillis, answered)
        // Sync runs right after closing, so the record just ended is eligible in this same pass.
        syncPending()
    }

    suspend fun saveNote(id: Long, note: String?) {
        // Blank or whitespace-only notes are stored as null, which clears any earlier note.
        dao.updateNote(id, note?.takeIf { it.isNotBlank() })
        syncPending()
    }

    suspend fun clear() = dao.clear()

    /**
     * Wysyła zakończone rekordy oczekujące na synchronizację i oznacza wysłane jako
     * zsynchronizowane. Przerywa przy pierwszym nieudanym wysłaniu.
     */
    suspend fun syncPending() {
        // With sync disabled nothing is sent or marked synced, so records wait for a later call
        // made while it is enabled.
        if (!settings.current.syncCallsToEvdano) return
        // A failing DAO read is treated as an empty list, so this pass does nothing instead of
        // throwing.
        val pending = runCatching { dao.pendingSync() }.getOrDefault(emptyList())
        for (record in pending) {
            // Records still in progress are skipped but kept in the pending set.
            if (record.endedAt == null) continue
            // The source factory is invoked anew for every record sent. Duration uses integer
            // division: startedAt 1000 and endedAt 62500 give 61 seconds, and a negative gap
            // becomes 0.
            val outcome = source().logCall(
                CallLogRequestDto(
                    phone = record.phoneE164,
                    direction = record.direction.lowercase(),
                    startedAt = Instant.ofEpochMilli(record.startedAt).toString(),
                    durationSeconds = ((record.endedAt - record.startedAt) / 1000).coerceAtLeast(0L),
                    answered = record.answered,
                    customerId = record.customerId,
                    note = record.note,
                ),
            )
            // The first failure ends the pass, leaving that record and all later ones unsynced for
            // the next call.
            if (outcome is Outcome.Success) dao.markSynced(record.id) else return
        }
    }

    /**
     * A direction string that is not a CallDirection name maps to INCOMING instead of failing.
     */
    private fun CallRecordEntity.toDomain() =
        CallRecord(
            id = id,
            phoneE164 = phoneE164,
            phoneRaw = phoneRaw,
            direction = runCatching { CallDirection.valueOf(direction) }.getOrDefault(CallDirection.INCOMING),
            startedAtMillis = startedAt,
            endedAtMillis = endedAt,
            answered = answered,
            customerId = customerId,
            customerName = customerName,
            ordersCount = ordersCount,
            note = note,
            matched = matched,
            synced = synced,
        )
}
