/*
 * Exercises the repositories as ServiceLocator wires them, in demo mode with no server. Demo
 * sign-in stores a session and seeds history; lookups accept several number forms, a repeated
 * lookup answers from cache first, settings and session outlive a rebuilt ServiceLocator, logout
 * wipes stored data, and an expired cache entry is skipped online yet used when the source fails.
 */
package pl.evdano.caller

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import pl.evdano.caller.core.AppError
import pl.evdano.caller.core.Outcome
import pl.evdano.caller.data.local.db.CallerCacheEntity
import pl.evdano.caller.data.remote.EvdanoSource
import pl.evdano.caller.data.repo.CallerRepository
import pl.evdano.caller.data.repo.LookupState
import pl.evdano.caller.di.ServiceLocator

/** The data path as ServiceLocator joins it: demo sign-in, lookups, cache, persistence, logout. */
class DataPathTest : AppTest() {
    /**
     * Demo sign-in needs no server.
     */
    private fun demoSignIn() = runBlocking { ServiceLocator.authRepository.loginDemo() }

    @Test
    fun demoSignInStoresSessionAndSeedsHistory() {
        assertTrue(demoSignIn() is Outcome.Success)
        assertTrue(ServiceLocator.sessionStore.isLoggedIn)
        val history = runBlocking { ServiceLocator.callHistoryRepository.observeRecent().first() }
        // The demo seed holds 15 rows, with both matched and unmatched calls.
        assertEquals(15, history.size)
        assertTrue(history.any { it.matched } && history.any { !it.matched })
    }

    @Test
    fun demoLookupFindsCatalogCustomerInAnyFormAndUnknownOtherwise() {
        demoSignIn()
        // All four forms normalise to +48600123456, and each returns the same customer with 4
        // orders.
        for (form in listOf("+48600123456", "0048 600 123 456", "600 123 456", "600-123-456")) {
            val info = (runBlocking { ServiceLocator.callerRepository.lookupOnce(form) } as Outcome.Success).data
            assertEquals(form, "Piotr Nowak", info.customer?.displayName)
            assertEquals(4, info.orders.size)
        }
        // last() drains the stream; an unmatched number ends in Unknown holding its E.164 form.
        val unknown = runBlocking { ServiceLocator.callerRepository.lookupStream("+48 511 764 200").last() }
        assertEquals(LookupState.Unknown("+48511764200"), unknown)
        // A number that has no E.164 form comes back unknown, as it was given.
        assertEquals(LookupState.Unknown("12345"), runBlocking { ServiceLocator.callerRepository.lookupStream("12345").last() })
    }

    @Test
    fun secondLookupAnswersFromCacheFirst() {
        demoSignIn()
        // The first lookup is drained only to fill the cache.
        runBlocking { ServiceLocator.callerRepository.lookupStream("600123456").last() }
        // The repeated lookup streams Loading, then the cached result, then the fresh one, in that
        // order.
        val states = runBlocking { ServiceLocator.callerRepository.lookupStream("600123456").toList() }
        assertEquals(LookupState.Loading, states[0])
        assertTrue((states[1] as LookupState.Loaded).fromCache)
        assertTrue(!(states[2] as LookupState.Loaded).fromCache)
    }

    @Test
    fun settingsAndSessionSurviveProcessRestart() {
        demoSignIn()
        ServiceLocator.settings.update { it.copy(defaultCountryCode = "+49", cacheTtlMinutes = 5) }
        // resetServiceLocator makes every lazy uninitialised again and init rebuilds them as a new
        // process would, so the values below must come from storage.
        resetServiceLocator()
        ServiceLocator.init(ApplicationProvider.getApplicationContext())
        assertEquals("+49", ServiceLocator.settings.current.defaultCountryCode)
        assertEquals(5, ServiceLocator.settings.current.cacheTtlMinutes)
        assertEquals("demo-user", ServiceLocator.authRepository.session.value?.userId)
        assertTrue(ServiceLocator.sessionStore.isLoggedIn)
    }

    @Test
    fun logoutClearsSessionCacheAndHistory() {
        demoSignIn()
        runBlocking {
            // The lookup puts an entry in the cache first, so the cache check after logout tests
            // something.
            ServiceLocator.callerRepository.lookupOnce("600123456")
            ServiceLocator.authRepository.logout()
            assertNull(ServiceLocator.authRepository.session.value)
            // The cache is keyed by the E.164 form.
            assertNull(ServiceLocator.database.callerCacheDao().get("+48600123456"))
            assertEquals(0, ServiceLocator.database.callRecordDao().count())
            // Logout also turns demo mode off.
            assertTrue(!ServiceLocator.settings.current.demoMode)
        }
    }

    /** A backend that is down: the cache's TTL and the fallback decide what the lookup gives. */
    @Test
    fun expiredCacheIsSkippedWhileOnlineButServesAsFallbackWhenDown() {
        demoSignIn()
        val dao = ServiceLocator.database.callerCacheDao()
        runBlocking { ServiceLocator.callerRepository.lookupOnce("600123456") }
        // The entry that lookupOnce just cached; its payload is reused below with only the time
        // moved back.
        val fresh = runBlocking { dao.get("+48600123456")!! }
        // 61 minutes old, against the default TTL of 60.
        runBlocking { dao.put(CallerCacheEntity(fresh.phoneE164, fresh.payload, System.currentTimeMillis() - 61 * 60_000L)) }
        // Delegates everything to the real source except lookup, which always fails with a network
        // error.
        val down = object : EvdanoSource by ServiceLocator.source() {
            override suspend fun lookup(phoneE164: String, rawNumber: String?, suffix: String?, ordersLimit: Int) =
                Outcome.Failure(AppError.Network())
        }
        // A repository of its own, over the same cache DAO and settings, that sees only the
        // failing source.
        val repo = CallerRepository({ down }, dao, ServiceLocator.settings)
        val streamed = runBlocking { repo.lookupStream("600123456").toList() }
        // The stream skips the expired entry: Loading, then the error with the E.164 number, and
        // no Loaded state.
        assertEquals(listOf(LookupState.Loading, LookupState.Error(AppError.Network(), "+48600123456")), streamed)
        // lookupOnce falls back to the expired entry when the source fails.
        val once = runBlocking { repo.lookupOnce("600123456") } as Outcome.Success
        assertEquals("Piotr Nowak", once.data.customer?.displayName)
    }
}
