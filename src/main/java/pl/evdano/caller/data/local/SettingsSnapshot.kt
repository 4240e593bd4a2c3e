/*
 * Holds one immutable set of caller settings, each with a default value; the default country code
 * comes from the build configuration.
 */
package pl.evdano.caller.data.local

import pl.evdano.caller.BuildConfig

data class SettingsSnapshot(
    val overlayEnabled: Boolean = true,
    val postCallEnabled: Boolean = true,
    val showForOutgoing: Boolean = false,
    val ordersInOverlay: Int = 3,
    val defaultCountryCode: String = BuildConfig.DEFAULT_COUNTRY_CODE,
    val cacheTtlMinutes: Int = 60,
    val demoMode: Boolean = false,
    val syncCallsToEvdano: Boolean = true,
    val overlayOffsetY: Int = -1,
)
