package pl.evdano.caller

import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import pl.evdano.caller.di.ServiceLocator

/**
 * Base of the app's tests: Robolectric starts the manifest's Application (which calls
 * ServiceLocator.init) for each test, in a Polish locale. ServiceLocator is a process-wide object
 * and Robolectric keeps one class loader for many tests, so after each test its lazy parts are
 * reset, as a new process would find them.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "pl-w411dp-h1600dp")
abstract class AppTest {
    @After
    fun resetServiceLocator() {
        val uninitialized = Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null)
        ServiceLocator::class.java.declaredFields.filter { Lazy::class.java.isAssignableFrom(it.type) }.forEach { field ->
            field.isAccessible = true
            val lazy = field.get(ServiceLocator) as Lazy<*>
            if (lazy.isInitialized()) {
                when (val value = lazy.value) {
                    is kotlinx.coroutines.CoroutineScope -> value.cancel()
                    is androidx.room.RoomDatabase -> value.close()
                }
            }
            val valueField = lazy.javaClass.getDeclaredField("_value")
            valueField.isAccessible = true
            valueField.set(lazy, uninitialized)
        }
    }
}
