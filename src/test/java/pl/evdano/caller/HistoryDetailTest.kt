/*
 * Drives the history tab and the call detail screen of MainActivity after a demo sign-in made
 * through the UI. demoTab and clipText are shared with other tests in the package; inHistory opens
 * the tab, waits for seeded rows and runs a test's checks on the main thread. The tests cover the
 * filter chips, a matched call's orders, copying, dialling, saving a note, and an unknown caller.
 */
package pl.evdano.caller

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import pl.evdano.caller.ComposeProbe.click
import pl.evdano.caller.ComposeProbe.has
import pl.evdano.caller.ComposeProbe.waitUntil
import pl.evdano.caller.di.ServiceLocator

/** Signs in with demo as a person would and opens [tab] ("Historia", "Ustawienia") once Home shows. */
internal fun demoTab(act: Activity, tab: String) {
    // The demo button may not be composed yet right after launch.
    waitUntil { has(act, "Wypróbuj demo") }
    click(act, "Wypróbuj demo")
    // Home counts as shown only when the recent-calls list already holds the demo customer.
    waitUntil(what = "home") { has(act, "Ostatnie połączenia") && has(act, "Piotr Nowak") }
    click(act, tab)
}

/**
 * The text of the clipboard's first item; it fails if nothing was copied.
 */
internal fun clipText() = getApplicationContext<android.app.Application>()
    .getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()

class HistoryDetailTest : AppTest() {
    // The scenario is closed after the block, and the block runs inside onActivity, on the main
    // thread.
    private fun inHistory(block: (Activity) -> Unit) {
        ActivityScenario.launch(MainActivity::class.java).use { sc ->
            sc.onActivity { act ->
                demoTab(act, "Historia")
                // The history header and one unknown number must both show before the block runs.
                waitUntil(what = "history") { has(act, "Historia połączeń") && has(act, "+48 511 764 200") }
                block(act)
            }
        }
    }

    private fun openPiotr(act: Activity) {
        click(act, "Piotr Nowak")
        // The order number shows that the customer's orders have loaded.
        waitUntil(what = "orders") { has(act, "BRL/2026/09/1042") }
    }

    @Test
    fun chipsShowMatchedOrUnknownCalls() = inHistory { act ->
        click(act, "Rozpoznane")
        // Each chip is followed by a wait, since filtering recomposes asynchronously.
        waitUntil(what = "matched only") { !has(act, "+48 511 764 200") && has(act, "Piotr Nowak") }
        click(act, "Nieznane")
        waitUntil(what = "unknown only") { has(act, "+48 511 764 200") && !has(act, "Piotr Nowak") }
        assertTrue(has(act, "+48 224 901 170"))
    }

    @Test
    fun matchedCallShowsOrdersCopiesTrackingAndDials() = inHistory { act ->
        openPiotr(act)
        // The order line, its status and the order count all have to be on screen.
        assertTrue(has(act, "1 × Fotel biurowy ERGO 300") && has(act, "Wysłane") && has(act, "4 zamówienia"))
        // Takes the node whose whole text is exactly this, where click would take the last node
        // only containing it.
        ComposeProbe.nodes(act).first { ComposeProbe.text(it) == "Kopiuj numer" }.config[SemanticsActions.OnClick].action!!()
        waitUntil { has(act, "Skopiowano") }
        assertEquals("6200123456789", clipText())

        val app = shadowOf(act.application)
        // The first tap starts a dial intent for the number in E.164 form and shows no error.
        click(act, "Oddzwoń")
        val dial = app.nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to "tel:+48600123456", dial.action to dial.dataString)
        assertFalse(has(act, "Brak aplikacji do dzwonienia."))
        // With checkActivities on, Robolectric resolves intents against registered activities, so
        // dialling finds none and the error text must appear.
        app.checkActivities(true)
        click(act, "Oddzwoń")
        waitUntil(what = "no dialer") { has(act, "Brak aplikacji do dzwonienia.") }
    }

    @Test
    fun savedNoteMarksRowAndWaitsForSync() {
        // Sync is off before launch, so the saved note must stay unsynced.
        ServiceLocator.settings.update { it.copy(syncCallsToEvdano = false) }
        inHistory { act ->
            val rows = { ComposeProbe.allText(act).filter { it.contains("Piotr Nowak") } }
            // The demo history is seeded one row at a time: wait for both of his calls.
            waitUntil(what = "both rows") { rows().size == 2 }
            // Before saving, at least one of the two rows lacks the note mark.
            assertFalse(rows().all { it.contains("Notatka") })
            openPiotr(act)
            ComposeProbe.type(act, "Notatka", "Oddzwonić w piątek")
            click(act, "Zapisz notatkę")
            waitUntil(what = "saved") { has(act, "Zapisano") }
            click(act, "Wstecz")
            // Both of the customer's rows must show the mark after going back.
            waitUntil(what = "note mark on both rows") { rows().size == 2 && rows().all { it.contains("Notatka") } }
            val record = runBlocking { ServiceLocator.callHistoryRepository.observeRecent().first() }
                .single { it.note == "Oddzwonić w piątek" }
            // Only one stored record holds the note, and it stays unsynced with sync off.
            assertFalse(runBlocking { ServiceLocator.callHistoryRepository.byId(record.id)!! }.synced)
        }
    }

    @Test
    fun unknownNumberShowsUnknownCaller() = inHistory { act ->
        click(act, "+48 511 764 200")
        // The detail screen shows the unknown-number heading and the no-customer message.
        waitUntil(what = "unknown caller") { has(act, "Nieznany numer") && has(act, "Brak klienta z tym numerem w sklepie.") }
        // No orders section is shown for an unknown caller.
        assertFalse(has(act, "Zamówienia"))
    }
}
