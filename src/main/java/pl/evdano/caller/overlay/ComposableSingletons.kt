/*
 * Holds reusable composable lambdas for the call overlay: a small progress spinner, two 18dp
 * status icons, and the label content of three buttons. Colors and strings are read from the theme
 * and resources each time a lambda runs inside composition, not when the object is created.
 */
package pl.evdano.caller.overlay

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForwardIos
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material.icons.outlined.PersonSearch
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import pl.evdano.caller.R

/**
 * Static composable singletons (no captured state) so they are not recreated on
 * every overlay recomposition.
 */
internal object ComposableSingletons {
    val circularProgress: @Composable () -> Unit = {
        CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
    }

    val personSearchIcon: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.PersonSearch,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * The tint comes from the theme's error color, so it follows the current color scheme; the
     * null description hides the icon from accessibility services.
     */
    val errorIcon: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.ErrorOutline,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.error
        )
    }

    /**
     * The RowScope receiver lets this be passed directly as a button's row content; the arrow is
     * auto-mirrored, so it flips in right-to-left layouts.
     */
    val openCustomerButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.overlay_open_customer))
        Spacer(Modifier.width(6.dp))
        Icon(Icons.AutoMirrored.Filled.ArrowForwardIos, null, modifier = Modifier.size(12.dp))
    }

    /**
     * The label uses the muted onSurfaceVariant color rather than the button's default content
     * color.
     */
    val closeButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.overlay_close), color = MaterialTheme.colorScheme.onSurfaceVariant)
    }

    val postCallNoteButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.postcall_note_short))
    }
}
