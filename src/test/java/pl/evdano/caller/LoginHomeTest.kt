package pl.evdano.caller

import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertTrue
import org.junit.Test
import pl.evdano.caller.di.ServiceLocator

class LoginHomeTest : AppTest() {
    @Test
    fun launcherShowsSignInAndDemoLandsOnHome() {
        ActivityScenario.launch(MainActivity::class.java).use { sc ->
            sc.onActivity { act ->
                ComposeProbe.idle()
                assertTrue(ComposeProbe.has(act, "Zaloguj się do Evdano"))
                ComposeProbe.click(act, "Wypróbuj demo")
                ComposeProbe.waitUntil(what = "home with recent calls") {
                    ComposeProbe.has(act, "Ostatnie połączenia") && ComposeProbe.has(act, "Piotr Nowak")
                }
                assertTrue(ComposeProbe.has(act, "DEMO"))
                assertTrue(ServiceLocator.settings.current.demoMode)
            }
        }
    }
}
