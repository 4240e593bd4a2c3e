/*
 * Shared Compose pieces drawn in the brand and Material theme colours: a header bar, an uppercase
 * section label, a centred empty-state placeholder and one row of call history. None of them keep
 * state. Each draws only from its arguments and composition locals. CallRecordRow uses the
 * isMissed extension for its icon, tint and detail line. When a record has no customer name, the
 * row shows the phone number formatted with the default country code from the ServiceLocator
 * settings.
 */
package pl.evdano.caller.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.CallMade
import androidx.compose.material.icons.automirrored.outlined.CallMissed
import androidx.compose.material.icons.automirrored.outlined.CallReceived
import androidx.compose.material.icons.automirrored.outlined.StickyNote2
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import pl.evdano.caller.R
import pl.evdano.caller.core.PhoneNumbers
import pl.evdano.caller.di.ServiceLocator
import pl.evdano.caller.domain.model.CallDirection
import pl.evdano.caller.domain.model.CallRecord
import pl.evdano.caller.ui.theme.LocalBrandSurfaces

/**
 * A shared empty default, so a header built without actions draws nothing after the title.
 */
private val NoActions: (@Composable RowScope.() -> Unit) = { }

/** Brand header bar: title, an optional back button and actions drawn in the header colours. */
@Composable
fun BrandHeader(
    title: String,
    onBack: (() -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = NoActions,
) {
    // The header colour fills the bar, and onHeader tints both the back arrow and the title.
    val brand = LocalBrandSurfaces.current
    // The background is applied before statusBarsPadding, so the header colour also fills the area
    // behind the status bar while the content sits below it.
    Row(
        Modifier.fillMaxWidth().background(brand.header).statusBarsPadding().padding(horizontal = 8.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The back button appears only when onBack is given; without it the title starts at the
        // bar's own padding.
        if (onBack != null) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.common_back), tint = brand.onHeader)
            }
        }
        // weight(1f) gives the title all the width left over, which pushes any actions to the end
        // of the row.
        Text(
            title,
            Modifier.weight(1f).padding(horizontal = 8.dp, vertical = 10.dp),
            color = brand.onHeader,
            style = MaterialTheme.typography.titleLarge,
        )
        actions()
    }
}

@Composable
fun SectionLabel(text: String, modifier: Modifier = Modifier) {
    // Kotlin's uppercase() ignores the device locale, so the label is converted the same way on
    // every device.
    Text(
        text.uppercase(),
        modifier.padding(vertical = 4.dp),
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.labelMedium,
    )
}

@Composable
fun EmptyState(icon: ImageVector, title: String, body: String) {
    Column(
        Modifier.fillMaxWidth().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The icon has no content description because the title and body below it carry the
        // meaning.
        Icon(icon, null, Modifier.size(40.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(title, style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
        Text(body, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
    }
}

/** A call that ended without being answered. */
val CallRecord.isMissed: Boolean get() = !answered && endedAtMillis != null

/**
 * One call of the history: the customer's name or the number, [timeText], direction, missed and
 * a mark when the call has a note.
 */
@Composable
fun CallRecordRow(record: CallRecord, timeText: String, onClick: () -> Unit) {
    // This is computed once and drives the icon, the icon tint and the colour of the detail line.
    val missed = record.isMissed
    // Missed is checked first, so a missed outgoing call shows the missed icon rather than the
    // outgoing one.
    val icon = when {
        missed -> Icons.AutoMirrored.Outlined.CallMissed
        record.direction == CallDirection.OUTGOING -> Icons.AutoMirrored.Outlined.CallMade
        else -> Icons.AutoMirrored.Outlined.CallReceived
    }
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Icon(icon, null, tint = if (missed) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary)
        Column(Modifier.weight(1f)) {
            // The customer name wins when present; otherwise the number is formatted, and orEmpty
            // turns a null result into an empty line.
            Text(
                record.customerName
                    ?: PhoneNumbers.formatForDisplay(record.phoneE164, ServiceLocator.settings.current.defaultCountryCode).orEmpty(),
                style = MaterialTheme.typography.bodyLarge,
            )
            // listOfNotNull drops the missed label for answered calls, so they show just timeText,
            // while missed ones show timeText, a dot and the label.
            val details = listOfNotNull(timeText, stringResource(R.string.call_missed).takeIf { missed })
            Text(
                details.joinToString(" · "),
                color = if (missed) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // The note mark needs a note with at least one non-whitespace character; its description
        // reuses the note label for accessibility.
        if (!record.note.isNullOrBlank()) {
            Icon(Icons.AutoMirrored.Outlined.StickyNote2, stringResource(R.string.postcall_note_label), tint = MaterialTheme.colorScheme.secondary)
        }
    }
}
