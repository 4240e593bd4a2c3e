package pl.evdano.caller.ui.diagnostics

import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.launch
import pl.evdano.caller.R
import pl.evdano.caller.core.EventLog
import pl.evdano.caller.ui.components.BrandHeader
import pl.evdano.caller.util.Formatters

/** The event log, newest first; copied whole to the clipboard from the header, cleared from the list. */
@Composable
fun DiagnosticsScreen(onBack: () -> Unit) {
    val entries by EventLog.entries.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbar = remember { SnackbarHostState() }
    val copied = stringResource(R.string.common_copied)
    val title = stringResource(R.string.diagnostics_log_title)

    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize()) {
            BrandHeader(stringResource(R.string.settings_event_log), onBack = onBack) {
                TextButton(
                    onClick = {
                        // Oldest first, one line an entry, as the log was written.
                        val text = entries.joinToString("\n") { "${Formatters.dateTime(it.timeMillis)}\t${it.tag}\t${it.message}" }
                        context.getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText(title, text))
                        scope.launch { snackbar.showSnackbar(copied) }
                    },
                    content = ComposableSingletons.copyLabel,
                )
            }
            LazyColumn(
                Modifier.fillMaxSize().navigationBarsPadding(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                item(content = ComposableSingletons.logHeader)
                if (entries.isEmpty()) {
                    item(content = ComposableSingletons.logEmpty)
                } else {
                    items(entries.asReversed()) { entry ->
                        Column {
                            Text(
                                "${Formatters.dateTime(entry.timeMillis)} · ${entry.tag}",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.labelSmall,
                            )
                            Text(entry.message, style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                }
            }
        }
        SnackbarHost(snackbar, Modifier.align(Alignment.BottomCenter).navigationBarsPadding().padding(16.dp))
    }
}
