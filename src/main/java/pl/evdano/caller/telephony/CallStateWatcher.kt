/*
 * Reports phone call phase changes to the `onState` callback as RINGING, ACTIVE or IDLE, but only
 * after confirming READ_PHONE_STATE. `start` registers a TelephonyCallback on API 31+ or a
 * PhoneStateListener below that, and keeps the registered object in a field so `stop` can
 * unregister it later. Both paths pass the raw telephony state through `dispatch`, which maps it
 * and calls `onState`. `stop` clears both fields whether or not unregistering succeeds.
 */
package pl.evdano.caller.telephony

import android.Manifest
import android.content.Context
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import java.util.concurrent.Executor
import pl.evdano.caller.util.Permissions

/**
 * Śledzenie fazy połączenia: dzwoni, rozmowa, brak połączenia.
 *
 * Wymaga uprawnienia `READ_PHONE_STATE`.
 */
@Suppress("DEPRECATION")
class CallStateWatcher(
    private val context: Context,
    private val executor: Executor,
    private val onState: (CallState) -> Unit
) {

    /**
     * IDLE also stands for any raw state that is neither ringing nor off-hook (see `dispatch`).
     */
    enum class CallState { RINGING, ACTIVE, IDLE }

    private var legacyListener: PhoneStateListener? = null
    /**
     * Held as `Any` so the field's type does not name TelephonyCallback. `unregisterModern` casts
     * it back.
     */
    private var modernCallback: Any? = null  // TelephonyCallback na API 31+

    /**
     * Rejestruje nasłuch. Jeśli uprawnienie niewydane — zwraca `false` i nic nie robi.
     * Zwraca też `false`, gdy brak TelephonyManager lub rejestracja się nie powiedzie.
     */
    fun start(): Boolean {
        // Checked before either registration path runs. Without the permission, no listener is
        // created or stored and the caller gets false.
        if (!Permissions.isGranted(context, Manifest.permission.READ_PHONE_STATE)) {
            Log.w(TAG, "Brak READ_PHONE_STATE — nie wykryjemy końca rozmowy")
            return false
        }
        val telephony = ContextCompat.getSystemService(context, TelephonyManager::class.java) ?: return false
        // A throwing registration becomes a logged error and a false result. Both register helpers
        // assign their field only after the register call returns, so a failure leaves the field
        // null.
        return runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                registerModern(telephony)
            } else {
                registerLegacy(telephony)
            }
            true
        }.getOrElse { e ->
            Log.e(TAG, "Nie udało się zarejestrować nasłuchu stanu połączenia", e)
            false
        }
    }

    /**
     * If `start` was never called or failed, both fields are null and each unregister step does
     * nothing.
     */
    fun stop() {
        val telephony = ContextCompat.getSystemService(context, TelephonyManager::class.java)
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                unregisterModern(telephony)
            }
            // Runs on every API level. On 31+ `legacyListener` is never set by `start`, so this is
            // a no-op there.
            unregisterLegacy(telephony)
        }.onFailure { Log.w(TAG, "Nie udało się wyrejestrować nasłuchu", it) }
        // Cleared even when unregistering threw, so a repeated `stop` does not retry the same
        // objects.
        modernCallback = null
        legacyListener = null
    }

    @RequiresApi(Build.VERSION_CODES.S)
    private fun registerModern(telephony: TelephonyManager) {
        // Implementing CallStateListener is what subscribes this callback to call-state changes.
        val callback = object : TelephonyCallback(),
            TelephonyCallback.CallStateListener {
            override fun onCallStateChanged(state: Int) {
                dispatch(state)
            }
        }
        // On this path, `executor` decides which thread `dispatch` and `onState` run on.
        telephony.registerTelephonyCallback(executor, callback)
        modernCallback = callback
    }

    @RequiresApi(Build.VERSION_CODES.S)
    private fun unregisterModern(telephony: TelephonyManager?) {
        (modernCallback as? TelephonyCallback)?.let { telephony?.unregisterTelephonyCallback(it) }
    }

    /**
     * Used below API 31, where TelephonyCallback is unavailable.
     */
    private fun registerLegacy(telephony: TelephonyManager) {
        val listener = object : PhoneStateListener() {
            // The `phoneNumber` argument is ignored; only the state is forwarded.
            override fun onCallStateChanged(state: Int, phoneNumber: String?) {
                dispatch(state)
            }
        }
        @Suppress("DEPRECATION")
        telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE)
        legacyListener = listener
    }

    @Suppress("DEPRECATION")
    private fun unregisterLegacy(telephony: TelephonyManager?) {
        // LISTEN_NONE stops all events for this listener.
        legacyListener?.let { telephony?.listen(it, PhoneStateListener.LISTEN_NONE) }
    }

    /**
     * Example: CALL_STATE_OFFHOOK maps to ACTIVE, while CALL_STATE_IDLE or any unrecognised value
     * maps to IDLE.
     */
    private fun dispatch(state: Int) {
        val mapped = when (state) {
            TelephonyManager.CALL_STATE_RINGING -> CallState.RINGING
            TelephonyManager.CALL_STATE_OFFHOOK -> CallState.ACTIVE
            else -> CallState.IDLE
        }
        onState(mapped)
    }

    private companion object {
        const val TAG = "CallStateWatcher"
    }
}
