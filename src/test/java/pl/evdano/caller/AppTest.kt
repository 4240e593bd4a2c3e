package pl.evdano.caller

import android.content.Context
import android.view.WindowManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.lang.reflect.Field
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import pl.evdano.caller.di.ServiceLocator

/**
 * Base of the app's Robolectric tests: the manifest's Application (which calls ServiceLocator.init)
 * starts for each test, in a Polish locale on a tall screen. ServiceLocator is a process-wide
 * object and Robolectric keeps one class loader for many tests, so after each test its lazy parts
 * are made uninitialised again, as a new process would find them.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "pl-w411dp-h2400dp")
abstract class AppTest {
    /** Overlay windows outlive the service that shows them: a new process starts without them. */
    @After
    fun removeOverlayWindows() {
        val wm = ApplicationProvider.getApplicationContext<Context>().getSystemService(WindowManager::class.java)!!
        Shadow.extract<ShadowWindowManagerImpl>(wm).views.toList().forEach { wm.removeView(it) }
    }

    @After
    fun resetServiceLocator() {
        val uninitialized = Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null)
        for ((name, lazy) in lazies()) {
            if (lazy.isInitialized()) {
                when (val value = lazy.value) {
                    is CoroutineScope -> value.cancel()
                    is androidx.room.RoomDatabase -> value.close()
                }
            }
            field(lazy, "initializer").set(lazy, initializers.getValue(name))
            field(lazy, "_value").set(lazy, uninitialized)
        }
    }

    companion object {
        private val initializers = HashMap<String, Any>()

        private fun field(lazy: Lazy<*>, name: String): Field = lazy.javaClass.getDeclaredField(name).apply { isAccessible = true }

        private fun lazies(): List<Pair<String, Lazy<*>>> =
            ServiceLocator::class.java.declaredFields.filter { Lazy::class.java.isAssignableFrom(it.type) }.map {
                it.isAccessible = true
                it.name to it.get(ServiceLocator) as Lazy<*>
            }

        /** Runs before the first Application of the class loader, while every lazy still has its initializer. */
        @JvmStatic
        @BeforeClass
        fun keepInitializers() {
            for ((name, lazy) in lazies()) field(lazy, "initializer").get(lazy)?.let { initializers.putIfAbsent(name, it) }
        }
    }
}
