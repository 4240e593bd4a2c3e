package pl.evdano.caller

import android.app.Application
import pl.evdano.caller.di.ServiceLocator

/** Application entry: wires the [ServiceLocator] before any screen or service runs. */
class EvdanoApp : Application() {
    override fun onCreate() {
        super.onCreate()
        ServiceLocator.init(this)
    }
}
