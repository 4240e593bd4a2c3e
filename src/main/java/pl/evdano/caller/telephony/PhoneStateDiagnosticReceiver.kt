/*
 * Logs every phone-state broadcast with a readable state name and whether the app currently holds
 * the call-screening role. It only writes to EventLog and changes no app state.
 */
package pl.evdano.caller.telephony

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import pl.evdano.caller.core.EventLog
import pl.evdano.caller.util.Permissions

/**
 * Diagnostyka: loguje broadcast `TelephonyManager.ACTION_PHONE_STATE_CHANGED`
 * wraz z informacją, czy aplikacja ma rolę identyfikacji dzwoniącego.
 */
class PhoneStateDiagnosticReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts with any other action are ignored.
        if (intent.action != TelephonyManager.ACTION_PHONE_STATE_CHANGED) return

        val rawState = intent.getStringExtra(TelephonyManager.EXTRA_STATE)
        // A missing state extra is logged as "nieznany"; an unrecognised non-null value is logged
        // as its raw string.
        val stateName = when (rawState) {
            TelephonyManager.EXTRA_STATE_RINGING -> "dzwoni"
            TelephonyManager.EXTRA_STATE_OFFHOOK -> "rozmowa"
            TelephonyManager.EXTRA_STATE_IDLE -> "zakończone"
            null -> "nieznany"
            else -> rawState
        }
        // If the role check throws, it is reported as "NIE" instead of failing inside the
        // receiver.
        val hasRole = runCatching { Permissions.hasCallScreeningRole(context) }.getOrDefault(false)

        EventLog.log(
            TAG,
            "PHONE_STATE: $stateName (rola identyfikacji: ${if (hasRole) "TAK" else "NIE"})"
        )
    }

    private companion object {
        const val TAG = "PhoneState"
    }
}
