/*
 * Holds ready-made composable lambdas for the settings screen: four section headers for lazy-list
 * items and the text of a cancel button. Because each is a top-level val, every lambda is created
 * once and the same instance is reused wherever it is passed.
 */
package pl.evdano.caller.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import pl.evdano.caller.R
import pl.evdano.caller.ui.components.SectionLabel

/**
 * The account header has no padding, unlike the three headers below it.
 */
internal val accountSectionLabel: @Composable LazyItemScope.() -> Unit = {
    SectionLabel(stringResource(R.string.settings_account))
}

/**
 * Behaviour, lookup and diagnostics headers each add 8 dp above the label to separate them from
 * the rows before.
 */
internal val behaviourSectionLabel: @Composable LazyItemScope.() -> Unit = {
    SectionLabel(stringResource(R.string.settings_behaviour), Modifier.padding(top = 8.dp))
}

internal val lookupSectionLabel: @Composable LazyItemScope.() -> Unit = {
    SectionLabel(stringResource(R.string.settings_lookup), Modifier.padding(top = 8.dp))
}

internal val diagnosticsSectionLabel: @Composable LazyItemScope.() -> Unit = {
    SectionLabel(stringResource(R.string.settings_diagnostics), Modifier.padding(top = 8.dp))
}

/**
 * Its RowScope receiver matches the content slot of Material3 buttons.
 */
internal val cancelButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.common_cancel))
}
