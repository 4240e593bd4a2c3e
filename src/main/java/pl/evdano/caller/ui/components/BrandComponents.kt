package pl.evdano.caller.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Empty content for a row actions slot, so nothing is drawn.
 */
private val NoActions: (@Composable RowScope.() -> Unit) = { }
