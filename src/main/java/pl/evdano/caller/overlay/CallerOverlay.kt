package pl.evdano.caller.overlay

import android.content.Context

// TEMP skeleton: replaced by the caller overlay (issue 8).
fun showTestOverlay(context: Context) {
}
