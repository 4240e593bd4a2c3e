/*
 * Drives call screening under Robolectric the way the system would: EvdanoCallScreeningService
 * screens a call's details and may start CallMonitorService, then the tests step the shadow phone
 * state through ringing, off-hook and idle. The checks read overlay windows, the newest history
 * row, posted notifications and the intents that open PostCallActivity. Sign-in is the demo one,
 * and every test starts with phone-state permission and overlay drawing allowed.
 */
package pl.evdano.caller

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.net.Uri
import android.telecom.Call
import android.telephony.TelephonyManager
import android.view.MotionEvent
import android.view.WindowManager
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.CallDetailsBuilder
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.util.ReflectionHelpers
import pl.evdano.caller.di.ServiceLocator
import pl.evdano.caller.domain.model.CallRecord
import pl.evdano.caller.overlay.showTestOverlay
import pl.evdano.caller.telephony.CallMonitorService
import pl.evdano.caller.telephony.EvdanoCallScreeningService
import pl.evdano.caller.ui.postcall.PostCallActivity
import pl.evdano.caller.util.Formatters

/** Call screening as the system drives it: screening, phone states, overlay, history and post-call step. */
class CallScreeningTest : AppTest() {
    /**
     * Every test shares the same application context, and AppTest removes its overlay windows
     * after each test.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Both getters fetch the shadow anew on each read, so windows always lists the views attached
     * at that moment.
     */
    private val telephony get() = shadowOf(app.getSystemService(TelephonyManager::class.java))
    private val windows get() = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views

    @Before
    fun phone() {
        // Granted in every test, including the one without a session, so there nothing starts only
        // for lack of a session.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        ShadowSettings.setCanDrawOverlays(true)
    }

    private fun login() = runBlocking { ServiceLocator.authRepository.loginDemo() }

    /** Screens a call that started 42 s ago, then starts the monitor the screening asked for, if any. */
    private fun screen(direction: Int = Call.Details.DIRECTION_INCOMING): Boolean {
        // The handle is the demo customer's number, which the demo lookup matches.
        val details = CallDetailsBuilder.newBuilder().setHandle(Uri.parse("tel:+48600123456")).setCallDirection(direction).build()
        // Backdating the creation time by 42 s fixes the lower bound of the duration checked
        // later.
        ReflectionHelpers.setField(details, "mCreationTimeMillis", System.currentTimeMillis() - 42_000)
        Robolectric.buildService(EvdanoCallScreeningService::class.java).create().get().onScreenCall(details)
        // No started service means screening chose not to monitor the call, so screen returns
        // false.
        val started = shadowOf(app).nextStartedService ?: return false
        assertEquals(CallMonitorService::class.java.name, started.component!!.className)
        // Runs the monitor with the very intent screening sent: onCreate, then onStartCommand with
        // flags 0 and start id 1.
        Robolectric.buildService(CallMonitorService::class.java, started).create().startCommand(0, 1)
        return true
    }

    /** The newest history row: the screened call, 42 s old, is newer than the demo history. */
    private fun record(): CallRecord? = runBlocking { ServiceLocator.callHistoryRepository.observeRecent(1).first() }.firstOrNull()

    @Test
    fun incomingCallFromCustomerShowsOverlayAndPostCallStep() {
        login()
        screen()
        // The overlay is the last window added; its text must include the demo customer's name.
        ComposeProbe.waitUntil(what = "overlay with the customer") {
            windows.isNotEmpty() && ComposeProbe.allText(windows.last()).any { "Piotr Nowak" in it }
        }
        val overlay = windows.last()
        ComposeProbe.byText(overlay, "+48 600 123 456")
        ComposeProbe.byText(overlay, "BRL/2026/09/1042")
        ComposeProbe.byText(overlay, "i 1 zamówienie więcej w historii")
        // The matched customer id shows that the lookup result reached the history row.
        ComposeProbe.waitUntil(what = "matched record") { record()?.customerId == "cust-1001" }

        // Going through off-hook before idle is what makes the call count as answered.
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING)
        telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK)
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE)
        ComposeProbe.waitUntil(what = "closed record") { record()?.endedAtMillis != null }
        val call = record()!!
        assertTrue(call.answered && call.matched)
        // At least the backdated 42 s; the upper bound leaves room for the time the test itself
        // takes.
        assertTrue(call.durationSeconds!! in 42L..99L)
        // The overlay, still open after the call, shows the duration formatted as the app formats
        // it.
        ComposeProbe.byText(overlay, "Czas rozmowy: ${Formatters.duration(call.durationSeconds)}")

        ComposeProbe.click(overlay, "Dodaj notatkę")
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(PostCallActivity::class.java.name, opened.component!!.className)
        // The note screen opens for the same history row, and the overlay is gone once it opens.
        assertEquals(call.id, opened.getLongExtra("extra_record_id", -1))
        assertTrue(windows.isEmpty())
    }

    @Test
    fun outgoingCallIsSkippedWhileOptionOff() {
        login()
        // Outgoing calls are screened but, with the option off by default, no monitor starts.
        assertFalse(screen(Call.Details.DIRECTION_OUTGOING))
    }

    @Test
    fun withoutSessionNothingStarts() {
        // Without signing in, screening starts no monitor.
        assertFalse(screen())
    }

    @Test
    fun withOverlayOffMissedCallGivesNotification() {
        login()
        ServiceLocator.settings.update { it.copy(overlayEnabled = false) }
        assertTrue(screen())
        // State changes are only seen once the monitor has registered its callback, so the test
        // waits for it first.
        ComposeProbe.waitUntil(what = "call state listener") { telephony.lastTelephonyCallback != null }
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING)
        // Ringing straight to idle, never off-hook, leaves the call unanswered.
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        ComposeProbe.waitUntil(what = "closed record") { record()?.endedAtMillis != null }
        assertFalse(record()!!.answered)
        assertTrue(windows.isEmpty())
        // single fails if no notification, or more than one, has this title.
        val posted = notifications.allNotifications.single { it.extras.getString("android.title") == "Połączenie zakończone" }
        // The notification's tap opens the note screen for the same closed row.
        val open = shadowOf(posted.contentIntent).savedIntent
        assertEquals(PostCallActivity::class.java.name, open.component!!.className)
        assertEquals(record()!!.id, open.getLongExtra("extra_record_id", -1))
    }

    @Test
    fun testOverlayMovesByDragAndShowsAtTheSavedPlace() {
        // The test overlay needs no call or sign-in; idle lets it compose and attach its window.
        showTestOverlay(app)
        ComposeProbe.idle()
        val view = windows.single()
        val y = (view.layoutParams as WindowManager.LayoutParams).y
        val at = ComposeProbe.byText(view, "Piotr Nowak").boundsInWindow.center
        // Down, move and up at the text's centre drag the overlay 60 px down.
        for ((action, dy) in listOf(MotionEvent.ACTION_DOWN to 0, MotionEvent.ACTION_MOVE to 60, MotionEvent.ACTION_UP to 60)) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.x, at.y + dy, 0))
        }
        // The drag is saved as the window's start y plus 60.
        assertEquals(y + 60, ServiceLocator.settings.current.overlayOffsetY)
        ComposeProbe.click(view, "Zamknij")
        assertTrue(windows.isEmpty())
        // Reopened, the overlay is placed at the saved offset, not its earlier y.
        showTestOverlay(app)
        ComposeProbe.idle()
        assertEquals(y + 60, (windows.single().layoutParams as WindowManager.LayoutParams).y)
        ComposeProbe.click(windows.single(), "Zamknij")
    }
}
