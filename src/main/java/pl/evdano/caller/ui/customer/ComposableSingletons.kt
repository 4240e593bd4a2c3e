/*
 * Holds fixed pieces of Compose UI as lambda values inside a singleton object, so each lambda is
 * built once and can be handed to a parent composable as its content slot. The receiver type of
 * each lambda decides where it fits: the RowScope ones fill button rows, the LazyItemScope ones
 * become lazy list items, and the one with no receiver suits a plain slot. None of them takes
 * parameters or holds state. Each reads only string resources, Material icons and the current
 * MaterialTheme, so the text and colours follow the locale and theme at the point where the lambda
 * is composed.
 */
package pl.evdano.caller.ui.customer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import pl.evdano.caller.R

// Shared, capture-free composable content used by the call detail screen.
object ComposableSingletons {
    /**
     * The icon has a null content description because the Text next to it already gives the button
     * its label. The 18.dp icon and 8.dp gap are the same in the Evdano button below.
     */
    internal val callButtonContent: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.Filled.Call, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = stringResource(R.string.customer_call))
    }
    internal val openInEvdanoButtonContent: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.Filled.OpenInNew, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = stringResource(R.string.customer_open_in_evdano))
    }
    /**
     * The Row fills the full width so the 28.dp spinner sits horizontally centred in the list
     * rather than at the start edge.
     */
    internal val loadingItem: @Composable LazyItemScope.() -> Unit = {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
            CircularProgressIndicator(modifier = Modifier.size(28.dp), strokeWidth = 3.dp)
        }
    }
    internal val retryButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.common_retry))
    }
    /**
     * The onSurfaceVariant colour shows this line as muted secondary text, and the orders empty
     * state below uses the same style.
     */
    internal val unknownCallerItem: @Composable LazyItemScope.() -> Unit = {
        Text(text = stringResource(R.string.overlay_unknown_desc), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
    }
    internal val ordersTitle: @Composable LazyItemScope.() -> Unit = {
        Text(text = stringResource(R.string.customer_orders), style = MaterialTheme.typography.titleMedium)
    }
    internal val noOrdersItem: @Composable LazyItemScope.() -> Unit = {
        Text(text = stringResource(R.string.customer_no_orders), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
    }
    /**
     * Having no receiver lets this fit a slot typed as a plain composable lambda, such as a text
     * field's placeholder or label.
     */
    internal val noteHint: @Composable () -> Unit = {
        Text(text = stringResource(R.string.postcall_note_hint))
    }
    internal val saveNoteButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.postcall_save))
    }
    /**
     * It uses a smaller 16.dp icon and 6.dp gap than the call buttons, which suits a more compact
     * per-order action.
     */
    internal val copyTrackingButtonContent: @Composable RowScope.() -> Unit = {
        Icon(modifier = Modifier.size(16.dp), imageVector = Icons.Filled.ContentCopy, contentDescription = null)
        Spacer(modifier = Modifier.width(6.dp))
        Text(text = stringResource(R.string.order_copy_tracking))
    }
    internal val trackButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.order_track))
    }
}
