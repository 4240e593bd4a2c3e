package pl.evdano.caller.ui.diagnostics

import androidx.compose.runtime.Composable

// TEMP skeleton: replaced by the diagnostics screen.
@Composable
fun DiagnosticsScreen(onBack: () -> Unit) {
}
