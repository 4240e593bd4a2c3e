/*
 * Holds reusable composable lambdas for the diagnostics screen: two button labels, plus a header
 * item and a placeholder item for a lazy event-log list. The header row shows the log title next
 * to a clear button that uses clearLabel as its content; tapping it empties EventLog. logEmpty
 * renders a muted placeholder text.
 */
package pl.evdano.caller.ui.diagnostics

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import pl.evdano.caller.R
import pl.evdano.caller.core.EventLog
import pl.evdano.caller.ui.theme.LocalBrandSurfaces

internal object ComposableSingletons {
    /**
     * Takes its color from LocalBrandSurfaces' onHeader at the call site, so the label follows
     * whatever brand surfaces are provided there.
     */
    val copyLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.diagnostics_copy), color = LocalBrandSurfaces.current.onHeader)
    }

    /**
     * No explicit color, so the text takes the content color that TextButton supplies.
     */
    val clearLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.diagnostics_log_clear))
    }

    val logHeader: @Composable LazyItemScope.() -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // weight(1f) gives the title all width left over, which pushes the button to the row's
            // end despite Arrangement.Start.
            Text(
                text = stringResource(id = R.string.diagnostics_log_title),
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.titleMedium
            )
            // Clearing happens directly on click, with no confirmation step.
            TextButton(
                onClick = { EventLog.clear() },
                content = clearLabel
            )
        }
    }

    val logEmpty: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.diagnostics_log_empty),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
