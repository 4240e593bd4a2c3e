package pl.evdano.caller.ui.history

import androidx.compose.runtime.Composable

// TEMP skeleton: replaced by the History screen.
@Composable
fun HistoryScreen(onOpenRecord: (Long) -> Unit) {
}
