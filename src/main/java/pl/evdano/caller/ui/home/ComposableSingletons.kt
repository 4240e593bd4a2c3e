/*
 * Holds reusable composable lambdas that fill home-screen slots: the see-all and grant button
 * labels, a demo badge label and an empty-state card for the recent-calls list. Each lambda is a
 * top-level value, so callers pass the same instance instead of building a new lambda at each call
 * site. String resources are resolved only when a lambda runs inside composition.
 */
package pl.evdano.caller.ui.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CallReceived
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import pl.evdano.caller.R
import pl.evdano.caller.ui.components.EmptyState

// Shared slot contents used by the home screen; the empty-state card content
// must be declared before the list item that embeds it.
internal val seeAllButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.home_see_all))
}

/**
 * Arguments go to EmptyState by position as icon, title, then body text.
 */
internal val recentEmptyCardContent: @Composable ColumnScope.() -> Unit = {
    EmptyState(
        Icons.Outlined.CallReceived, stringResource(R.string.home_recent_empty_title),
        stringResource(R.string.home_recent_empty)
    )
}

/**
 * Its LazyItemScope receiver lets it be passed straight to a lazy list item; the flat, rounded
 * surface card reads recentEmptyCardContent each time it composes.
 */
internal val recentEmptyItem: @Composable LazyItemScope.() -> Unit =
    {
        Card(
            Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(18.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
            content = recentEmptyCardContent
        )
    }

/**
 * The text is always white and draws no background, so whoever hosts this badge must supply a dark
 * enough container.
 */
internal val demoBadgeContent: @Composable () -> Unit = {
    Text(
        stringResource(R.string.home_demo_label), modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
        color = Color.White, style = MaterialTheme.typography.labelSmall
    )
}

/**
 * Used as the label of the button that asks for permissions.
 */
internal val grantButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.perm_grant))
}
