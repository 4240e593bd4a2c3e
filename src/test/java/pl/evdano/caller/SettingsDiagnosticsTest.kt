/*
 * Checks the Settings screen end to end: toggles persist across recreation, a typed country code
 * reaches the next lookup, clearing the cache, logging out and leaving demo each ask first, and
 * the event log shows phone-state broadcasts newest first. Every test enters through inSettings,
 * and confirm checks a dialog's question before pressing a button in it.
 */
package pl.evdano.caller

import android.app.Activity
import android.content.Intent
import android.telephony.TelephonyManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import pl.evdano.caller.ComposeProbe.click
import pl.evdano.caller.ComposeProbe.has
import pl.evdano.caller.ComposeProbe.waitUntil
import pl.evdano.caller.core.EventLog
import pl.evdano.caller.core.Outcome
import pl.evdano.caller.di.ServiceLocator

class SettingsDiagnosticsTest : AppTest() {
    /**
     * onActivity runs its block before returning, so act is set when demoTab switches to
     * "Ustawienia"; waiting for "Konto demo" makes sure the screen is drawn before block runs.
     */
    private fun inSettings(block: (ActivityScenario<MainActivity>, Activity) -> Unit) {
        ActivityScenario.launch(MainActivity::class.java).use { sc ->
            lateinit var act: Activity
            sc.onActivity { act = it }
            demoTab(act, "Ustawienia")
            waitUntil(what = "settings") { has(act, "Konto demo") }
            block(sc, act)
        }
    }

    /** Checks the open dialog says [question], then clicks [button] in it. */
    private fun confirm(question: String, button: String) {
        val root = ComposeProbe.dialog()
        assertTrue(ComposeProbe.allText(root).contains(question))
        click(root, button)
    }

    /**
     * Reads the cached entry keyed by the E.164 form, blocking the test thread until it is loaded.
     */
    private fun cached() = runBlocking { ServiceLocator.database.callerCacheDao().get("+48600123456") }

    @Test
    fun switchedSettingIsStoredAndStaysOnAfterRecreate() = inSettings { sc, act ->
        click(act, "Także połączenia wychodzące")
        assertTrue(ServiceLocator.settings.current.showForOutgoing)
        // Recreating rebuilds the activity, so the switch state below must come from the stored
        // setting, not from the old composition.
        sc.recreate()
        sc.onActivity { again ->
            waitUntil { has(again, "Także połączenia wychodzące") }
            val row = ComposeProbe.byText(again.window.decorView, "Także połączenia wychodzące")
            assertEquals(ToggleableState.On, row.config[SemanticsProperties.ToggleableState])
        }
    }

    @Test
    fun typedCountryCodeIsUsedByNextLookup() = inSettings { _, act ->
        ComposeProbe.type(act, "Domyślny kierunkowy", "+49")
        click(act, "OK")
        assertTrue(has(act, "Zapisano"))
        // A bare nine-digit number takes the default code, so +49 from settings gives
        // +49600123456, not +48.
        val result = runBlocking { ServiceLocator.callerRepository.lookupOnce("600123456") }
        assertEquals("+49600123456", (result as Outcome.Success).data.phoneE164)
    }

    @Test
    fun clearCacheAsksThenEmptiesCallerCache() = inSettings { _, act ->
        runBlocking { ServiceLocator.callerRepository.lookupOnce("+48600123456") }
        click(act, "Wyczyść pamięć podręczną")
        // The entry is still there because the confirmation dialog has not been answered yet.
        assertNotNull(cached())
        confirm("Usunąć zapamiętane dane dzwoniących?", "OK")
        waitUntil(what = "cache emptied") { cached() == null }
    }

    @Test
    fun logoutAsksThenReturnsToSignIn() = inSettings { _, act ->
        click(act, "Wyloguj")
        // The session survives the first click; only the dialog's own "Wyloguj" ends it.
        assertNotNull(ServiceLocator.authRepository.session.value)
        confirm("Wylogować z tego sklepu?", "Wyloguj")
        waitUntil(what = "sign-in") { has(act, "Zaloguj się do Evdano") }
        assertNull(ServiceLocator.authRepository.session.value)
    }

    @Test
    fun demoSwitchAsksAndCancelKeepsDemo() = inSettings { _, act ->
        val question = "Zmiana trybu demo wyloguje bieżące konto. Kontynuować?"
        click(act, "Tryb demo")
        // Cancel must leave demo mode and the demo account in place; only OK switches demo off and
        // signs out.
        confirm(question, "Anuluj")
        assertTrue(ServiceLocator.settings.current.demoMode && has(act, "Konto demo"))
        click(act, "Tryb demo")
        confirm(question, "OK")
        waitUntil(what = "sign-in") { has(act, "Zaloguj się do Evdano") }
        assertFalse(ServiceLocator.settings.current.demoMode)
    }

    @Test
    fun eventLogListsNewestFirstCopiesAndClears() = inSettings { _, act ->
        for (state in listOf(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE)) {
            // Ringing is sent before idle, so idle's "zakończone" entry is the newest and must be
            // listed above "dzwoni".
            act.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state))
        }
        click(act, "Dziennik zdarzeń")
        waitUntil(what = "log") { has(act, "PHONE_STATE: dzwoni") }
        val lines = ComposeProbe.allText(act)
        assertTrue(lines.indexOfFirst { "zakończone" in it } < lines.indexOfFirst { "dzwoni" in it })
        click(act, "Kopiuj")
        assertTrue(has(act, "Skopiowano") && "PHONE_STATE: zakończone" in clipText())
        click(act, "Wyczyść")
        // The empty-log text appears only after recomposition, so it is polled.
        waitUntil(what = "empty log") { has(act, "Dziennik jest pusty.") }
        assertTrue(EventLog.entries.value.isEmpty())
    }
}
