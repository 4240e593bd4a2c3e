/*
 * Handles each call passed to the screening service: it lets the call through unconditionally,
 * then decides whether to start CallMonitorService for it. The checks run in order. An outgoing
 * call needs the `showForOutgoing` setting, every call needs a logged-in session, and every call
 * needs a non-blank number taken from the call handle. The first failing check logs a reason and
 * returns. Numbers reach the log only through `PhoneNumbers.masked`.
 */
package pl.evdano.caller.telephony

import android.net.Uri
import android.telecom.Call
import android.telecom.CallScreeningService
import pl.evdano.caller.core.EventLog
import pl.evdano.caller.core.PhoneNumbers
import pl.evdano.caller.di.ServiceLocator
import pl.evdano.caller.domain.model.CallDirection

/**
 * Usługa identyfikacji połączeń: zawsze dopuszcza połączenie, a dla zalogowanej sesji
 * i połączenia z numerem uruchamia [CallMonitorService].
 */
class EvdanoCallScreeningService : CallScreeningService() {

    /**
     * The allow response is sent before any check. The call therefore proceeds regardless of
     * settings, session or number, and the early returns below cannot leave it without a response.
     */
    override fun onScreenCall(callDetails: Call.Details) {
        // Zawsze dopuszczamy połączenie.
        respondToCall(callDetails, CallResponse.Builder().build())

        val rawDirection = callDetails.callDirection
        val number = extractNumber(callDetails.handle)
        EventLog.log(TAG, "onScreenCall: kierunek=${directionName(rawDirection)}, numer=${PhoneNumbers.masked(number)}")

        // Any value other than DIRECTION_OUTGOING, including an unknown direction, is treated as
        // incoming.
        val direction = when (rawDirection) {
            Call.Details.DIRECTION_OUTGOING -> CallDirection.OUTGOING
            else -> CallDirection.INCOMING
        }

        if (direction == CallDirection.OUTGOING) {
            // Incoming calls skip this setting and go straight to the session check.
            if (!ServiceLocator.settings.current.showForOutgoing) {
                EventLog.log(TAG, "Pomijam: połączenie wychodzące, opcja wyłączona w ustawieniach")
                return
            }
        }

        if (!ServiceLocator.sessionStore.isLoggedIn) {
            EventLog.log(TAG, "Pomijam: brak zalogowanej sesji")
            return
        }

        // Null here means there was no handle, or a non-tel/sip handle without digits. Blank
        // covers an empty tel or sip part.
        if (number.isNullOrBlank()) {
            EventLog.log(TAG, "Pomijam: połączenie bez numeru (zastrzeżony lub brak identyfikacji)")
            return
        }

        EventLog.log(TAG, "Uruchamiam CallMonitorService dla ${PhoneNumbers.masked(number)}")
        // The call's creation time is passed through as its start time.
        CallMonitorService.startForCall(
            context = this,
            phoneNumber = number,
            direction = direction,
            callStartMillis = callDetails.creationTimeMillis
        )
    }

    /**
     * Wyciąga numer z handle: dla schematów `tel`/`sip` dekoduje część zależną od schematu,
     * dla pozostałych zwraca ją tylko wtedy, gdy zawiera cyfry.
     */
    private fun extractNumber(handle: Uri?): String? {
        if (handle == null) return null
        val scheme = handle.scheme?.lowercase()
        // Example: `tel:%2B48123` decodes to `+48123`. A sip handle such as `sip:user@host` is
        // returned as `user@host` even though it has no digits.
        return if (scheme == "tel" || scheme == "sip") {
            Uri.decode(handle.schemeSpecificPart)
        } else {
            // Other schemes are kept only if the decoded part has at least one digit; otherwise
            // the result is null.
            handle.schemeSpecificPart?.let { Uri.decode(it) }?.takeIf { it.any { c -> c.isDigit() } }
        }
    }

    /**
     * Used only for the log message; unknown values keep their raw number.
     */
    private fun directionName(direction: Int): String = when (direction) {
        Call.Details.DIRECTION_INCOMING -> "przychodzące"
        Call.Details.DIRECTION_OUTGOING -> "wychodzące"
        else -> "nieznany($direction)"
    }

    private companion object {
        const val TAG = "CallScreening"
    }
}
