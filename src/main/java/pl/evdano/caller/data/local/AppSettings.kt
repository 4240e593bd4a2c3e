package pl.evdano.caller.data.local

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * App settings kept in SharedPreferences; [state] follows every [update], and a new process reads
 * back what was stored.
 */
class AppSettings(context: Context) {
    private val prefs = context.getSharedPreferences("evdano_settings", Context.MODE_PRIVATE)

    private val _state = MutableStateFlow(read())
    val state: StateFlow<SettingsSnapshot> = _state.asStateFlow()

    val current: SettingsSnapshot get() = _state.value

    fun update(transform: (SettingsSnapshot) -> SettingsSnapshot) {
        synchronized(this) {
            val next = transform(_state.value)
            write(next)
            _state.value = next
        }
    }

    private fun read(): SettingsSnapshot {
        val d = SettingsSnapshot()
        return SettingsSnapshot(
            overlayEnabled = prefs.getBoolean("overlay_enabled", d.overlayEnabled),
            postCallEnabled = prefs.getBoolean("post_call_enabled", d.postCallEnabled),
            showForOutgoing = prefs.getBoolean("show_for_outgoing", d.showForOutgoing),
            ordersInOverlay = prefs.getInt("orders_in_overlay", d.ordersInOverlay),
            defaultCountryCode = prefs.getString("default_country_code", null) ?: d.defaultCountryCode,
            cacheTtlMinutes = prefs.getInt("cache_ttl_minutes", d.cacheTtlMinutes),
            demoMode = prefs.getBoolean("demo_mode", d.demoMode),
            syncCallsToEvdano = prefs.getBoolean("sync_calls", d.syncCallsToEvdano),
            overlayOffsetY = prefs.getInt("overlay_offset_y", d.overlayOffsetY),
        )
    }

    private fun write(s: SettingsSnapshot) {
        prefs.edit()
            .putBoolean("overlay_enabled", s.overlayEnabled)
            .putBoolean("post_call_enabled", s.postCallEnabled)
            .putBoolean("show_for_outgoing", s.showForOutgoing)
            .putInt("orders_in_overlay", s.ordersInOverlay)
            .putString("default_country_code", s.defaultCountryCode)
            .putInt("cache_ttl_minutes", s.cacheTtlMinutes)
            .putBoolean("demo_mode", s.demoMode)
            .putBoolean("sync_calls", s.syncCallsToEvdano)
            .putInt("overlay_offset_y", s.overlayOffsetY)
            .apply()
    }
}
