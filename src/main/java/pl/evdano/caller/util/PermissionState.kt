package pl.evdano.caller.util

/** Snapshot of the permissions and roles the app checks. */
data class PermissionState(
    /** Default "Caller ID & spam app" role, used by [android.telecom.CallScreeningService]. */
    val hasCallScreeningRole: Boolean,
    /** "Draw over other apps", needed for [android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY]. */
    val canDrawOverlay: Boolean,
    /** READ_PHONE_STATE granted. */
    val hasPhoneState: Boolean,
    /** POST_NOTIFICATIONS granted (always true below API 33). */
    val hasNotifications: Boolean,
    /** Battery optimization exemption. */
    val ignoresBatteryOptimizations: Boolean,
) {
    /** True when both the call-screening role and the overlay permission are granted. */
    val isOperational: Boolean
        get() = hasCallScreeningRole && canDrawOverlay

    /**
     * Adds phone state and notifications on top of isOperational. The battery exemption is not
     * required by either flag.
     */
    val isFullyConfigured: Boolean
        get() = isOperational && hasPhoneState && hasNotifications
}
