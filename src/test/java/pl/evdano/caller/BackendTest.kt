/*
 * Runs the app's repositories against StubServer, a local HTTP server created for each test, whose
 * url, first user's credentials, request log and posted calls the tests read back. Each test signs
 * in either through MainActivity's screen with the shared signIn helper or straight through the
 * auth repository. It then checks ServiceLocator's session and what the server received. AppTest
 * resets ServiceLocator after every test, and stopStub closes the server.
 */
package pl.evdano.caller

import androidx.test.core.app.ActivityScenario
import java.net.InetAddress
import java.net.ServerSocket
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import pl.evdano.caller.core.AppError
import pl.evdano.caller.core.Outcome
import pl.evdano.caller.data.repo.LookupState
import pl.evdano.caller.di.ServiceLocator
import pl.evdano.caller.domain.model.CallDirection
import pl.evdano.caller.domain.model.MatchType
import pl.evdano.stub.StubServer

/** The app against the backend stand-in: sign-in, caller lookup, call sync, token refresh, logout. */
class BackendTest : AppTest() {
    /**
     * JUnit makes one instance per test method, so every test gets its own server with an empty
     * request log.
     */
    private val stub = StubServer()
    private val email = stub.firstUser.first

    @After
    fun stopStub() = stub.close()

    /**
     * Launches MainActivity, hands host, the first user's email, password and expect to signIn on
     * the main thread, and closes the scenario afterwards.
     */
    private fun signInOnScreen(host: String, password: String, expect: String) =
        ActivityScenario.launch(MainActivity::class.java).use { sc -> sc.onActivity { signIn(it, host, email, password, expect) } }

    /**
     * The cast makes a failed login fail the test with a ClassCastException instead of carrying on
     * signed out.
     */
    private suspend fun login() =
        ServiceLocator.authRepository.login(stub.url, email, stub.firstUser.second) as Outcome.Success

    private suspend fun lookup(number: String) = (ServiceLocator.callerRepository.lookupOnce(number) as Outcome.Success).data

    @Test
    fun signInLandsOnHomeWithUserAndShop() {
        signInOnScreen(stub.url, stub.firstUser.second, "Pulpit")
        val session = ServiceLocator.sessionStore.session.value!!
        assertEquals("Marta Wiśniewska" to "Sklep Zielony Ogród", session.userName to session.shopName)
    }

    @Test
    fun wrongPasswordShowsCredentialsError() {
        signInOnScreen(stub.url, "nie-to-haslo", "Nieprawidłowy e-mail lub hasło")
        assertNull(ServiceLocator.sessionStore.session.value)
    }

    @Test
    fun hostServingNothingShowsNetworkError() {
        val closedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        signInOnScreen(stub.url.substringBeforeLast(':') + ":$closedPort", "x", "Brak połączenia ze sklepem")
        assertNull(ServiceLocator.sessionStore.session.value)
    }

    @Test
    fun lookupFindsCustomerInAnyFormAndUnknownStaysUnknown() = runBlocking {
        login()
        // Every form, the last one included, must resolve to customer c-100 with an EXACT match;
        // the form itself serves as the assertion message.
        for (number in listOf("+48 600 100 200", "0048600100200", "600 100 200", "0048 22 555 01 02")) {
            val info = lookup(number)
            assertEquals(number, "c-100" to MatchType.EXACT, info.customer?.id to info.matchType)
        }
        // An unmatched number ends the stream in Unknown holding its normalised form: "500 900
        // 800" gains +48 and loses its spaces.
        assertEquals(LookupState.Unknown("+48500900800"), ServiceLocator.callerRepository.lookupStream("500 900 800").last())
    }

    @Test
    fun finishedCallIsPostedOnce() = runBlocking {
        login()
        val calls = ServiceLocator.callHistoryRepository
        // The call finishes 1_065_000 − 1_000_000 = 65_000 ms after it starts, so the server must
        // receive duration_seconds 65.
        calls.finishCall(calls.startCall("+48601200300", "601-200-300", CallDirection.INCOMING, 1_000_000), 1_065_000, true)
        calls.syncPending()
        // A list with a single entry also proves that syncPending posted the call exactly once.
        assertEquals(listOf("+48601200300 65"), stub.postedCalls().map { "${it["phone"]!!.jsonPrimitive.content} ${it["duration_seconds"]}" })
    }

    @Test
    fun noCallIsPostedWhileSyncIsOff() = runBlocking {
        login()
        // Sync is switched off before the call starts; syncPending is never called, so the
        // assertion covers whatever finishCall itself sends.
        ServiceLocator.settings.update { it.copy(syncCallsToEvdano = false) }
        val calls = ServiceLocator.callHistoryRepository
        calls.finishCall(calls.startCall("+48601200300", "601200300", CallDirection.OUTGOING, 1_000_000), 1_005_000, false)
        assertEquals(0, stub.postedCalls().size)
    }

    @Test
    fun expiredAccessTokenIsRefreshedOnceAndTheRequestGoesThrough() = runBlocking {
        val first = login().data
        // The access token is captured after expiry; the lookup must still succeed, after exactly
        // one refresh that yields a new token and leaves the session as login returned it.
        stub.expireAccessTokens()
        val token = ServiceLocator.sessionStore.accessToken
        assertEquals("c-200", lookup("601 200 300").customer?.id)
        assertEquals(1, stub.requests().count { it == "POST auth/refresh" })
        assertNotEquals(token, ServiceLocator.sessionStore.accessToken)
        assertEquals(first, ServiceLocator.sessionStore.session.value)
    }

    @Test
    fun refusedRefreshEndsTheSession() = runBlocking {
        login()
        // Both tokens are ones the server never issued, so the refresh is refused as well: the
        // lookup fails Unauthorized and the session is cleared.
        ServiceLocator.sessionStore.saveTokens("unknown-access", "unknown-refresh", 3600)
        assertEquals(Outcome.Failure(AppError.Unauthorized), ServiceLocator.callerRepository.lookupOnce("601 200 300"))
        assertNull(ServiceLocator.sessionStore.session.value)
    }

    @Test
    fun logoutCallsBackendAndClearsSession() = runBlocking {
        login()
        ServiceLocator.authRepository.logout()
        // The complete request log: only login and logout, in that order.
        assertEquals(listOf("POST auth/login", "POST auth/logout"), stub.requests())
        assertNull(ServiceLocator.sessionStore.session.value)
        assertNull(ServiceLocator.sessionStore.accessToken)
    }
}
