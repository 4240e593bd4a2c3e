package pl.evdano.caller

import android.app.Activity
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import pl.evdano.stub.StubServer

/**
 * Start runner: the app from its manifest beside the backend stand-in (stubs/), its first screen in
 * target/screenshots/start.png; with -Dstart.signIn=true it also signs in (start-home.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest : AppTest() {
    @Test
    fun startShowsSignIn() {
        StubServer().use { stub ->
            val (email, password) = stub.firstUser
            println("start: backend stand-in at ${stub.url}, sign in with $email / $password")
            ActivityScenario.launch(MainActivity::class.java).use { sc ->
                sc.onActivity { act ->
                    ComposeProbe.idle()
                    assertTrue(listOf("Zaloguj się do Evdano", "Adres sklepu", "E-mail", "Hasło").all { ComposeProbe.has(act, it) })
                    println("start: first screen in ${Shot.take(act, "start")}")
                    if (System.getProperty("start.signIn") == "true") {
                        signIn(act, stub.url, email, password, "Pulpit")
                        println("start: signed in, Home in ${Shot.take(act, "start-home")}")
                    }
                }
            }
        }
    }
}

/** Types the tenant host, e-mail and password on the sign-in screen, taps "Zaloguj" and waits for [expect]. */
fun signIn(act: Activity, host: String, email: String, password: String, expect: String) {
    ComposeProbe.type(act, "Adres sklepu", host)
    ComposeProbe.type(act, "E-mail", email)
    ComposeProbe.type(act, "Hasło", password)
    ComposeProbe.click(act, "Zaloguj")
    ComposeProbe.waitUntil(what = expect) { ComposeProbe.has(act, expect) }
}
