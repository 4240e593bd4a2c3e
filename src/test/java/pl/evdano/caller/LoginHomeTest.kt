/*
 * Drives MainActivity from launch through sign-in to the Home dashboard and back, checking screen
 * text through ComposeProbe and app state through ServiceLocator. Three tests share demoHome,
 * which first asserts the sign-in screen and then calls demoTab with "Start"; the e-mail test
 * launches directly so it stays on sign-in.
 */
package pl.evdano.caller

import android.app.Activity
import android.content.Context
import android.os.PowerManager
import android.provider.Settings
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import pl.evdano.caller.di.ServiceLocator

/** Sign-in and the Home dashboard, driven through the launcher activity. */
class LoginHomeTest : AppTest() {
    /**
     * Runs test inside onActivity, so every assertion happens on the main thread while the
     * activity is alive; use then closes the scenario.
     */
    private fun demoHome(test: (MainActivity) -> Unit): Unit = ActivityScenario.launch(MainActivity::class.java).use { sc ->
        sc.onActivity { act ->
            ComposeProbe.idle()
            assertTrue(ComposeProbe.has(act, "Zaloguj się do Evdano"))
            demoTab(act, "Start")
            test(act)
        }
        // use returns the block's last value, and onActivity returns the scenario, so this Unit
        // makes the result match the declared type.
        Unit
    }

    @Test
    fun launcherShowsSignInAndDemoLandsOnHome() = demoHome { act ->
        assertTrue(ComposeProbe.has(act, "DEMO"))
        assertTrue(ComposeProbe.has(act, "Ostatnie połączenia"))
        assertTrue(ServiceLocator.settings.current.demoMode)
    }

    @Test
    fun grantButtonFiresItsIntentAndAGrantedItemLeavesTheList() = demoHome { act ->
        // The last setup row is the battery exemption.
        ComposeProbe.click(act, "Nadaj")
        val started = shadowOf(act).nextStartedActivityForResult
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, started.intent.action)
        val power = act.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Marks the exemption granted before the result arrives, so the screen already sees it
        // granted when it handles the result.
        shadowOf(power).setIgnoringBatteryOptimizations(act.packageName, true)
        shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, null)
        // Removing the row may need recomposition, so this polls instead of asserting at once; the
        // overlay row checked next must still be listed.
        ComposeProbe.waitUntil(what = "battery row gone") { !ComposeProbe.has(act, "Optymalizacja baterii") }
        assertTrue(ComposeProbe.has(act, "Wyświetlanie nad aplikacjami"))
    }

    @Test
    fun emailWithoutAtShowsItsErrorAndSendsNothing() {
        ActivityScenario.launch(MainActivity::class.java).use { sc ->
            sc.onActivity { act ->
                ComposeProbe.idle()
                ComposeProbe.type(act, "Adres sklepu", "sklep.example.pl")
                // There is no '@' here, so only the e-mail check fails, the password error stays
                // hidden and no tenant host is saved.
                ComposeProbe.type(act, "E-mail", "jan.example.pl")
                ComposeProbe.type(act, "Hasło", "tajne")
                ComposeProbe.click(act, "Zaloguj")
                assertTrue(ComposeProbe.has(act, "Podaj poprawny adres e-mail"))
                assertFalse(ComposeProbe.has(act, "Podaj hasło"))
                assertNull(ServiceLocator.sessionStore.tenantHost)
            }
        }
    }

    @Test
    fun logoutFromHomeReturnsToSignIn() = demoHome { act ->
        ComposeProbe.click(act, "Wyloguj")
        ComposeProbe.click(ComposeProbe.dialog(), "Wyloguj")
        ComposeProbe.waitUntil(what = "sign-in") { ComposeProbe.has(act, "Zaloguj się do Evdano") }
        assertNull(ServiceLocator.authRepository.session.value)
    }
}
