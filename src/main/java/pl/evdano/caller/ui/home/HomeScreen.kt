package pl.evdano.caller.ui.home

import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Logout
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import pl.evdano.caller.R
import pl.evdano.caller.ui.components.BrandHeader
import pl.evdano.caller.ui.components.CallRecordRow
import pl.evdano.caller.ui.settings.cancelButtonContent
import pl.evdano.caller.ui.theme.LocalBrandSurfaces
import pl.evdano.caller.util.PermissionState
import pl.evdano.caller.util.Permissions
import pl.evdano.caller.util.Formatters

/** One setup step of the dashboard and how its grant button asks for it. */
private enum class SetupItem(val title: Int, val desc: Int) {
    ROLE(R.string.perm_role_title, R.string.perm_role_desc),
    OVERLAY(R.string.perm_overlay_title, R.string.perm_overlay_desc),
    PHONE(R.string.perm_phone_title, R.string.perm_phone_desc),
    NOTIFICATIONS(R.string.perm_notifications_title, R.string.perm_notifications_desc),
    BATTERY(R.string.perm_battery_title, R.string.perm_battery_desc),
    ;

    fun granted(p: PermissionState): Boolean = when (this) {
        ROLE -> p.hasCallScreeningRole
        OVERLAY -> p.canDrawOverlay
        PHONE -> p.hasPhoneState
        NOTIFICATIONS -> p.hasNotifications
        BATTERY -> p.ignoresBatteryOptimizations
    }
}

/** Dashboard: setup status, missing permissions, the latest calls and the demo badge. */
@Composable
fun HomeScreen(
    onOpenRecord: (Long) -> Unit,
    onSeeAll: () -> Unit,
    vm: HomeViewModel = viewModel(factory = HomeViewModel.Factory),
) {
    val context = LocalContext.current
    val permissions by vm.permissions.collectAsStateWithLifecycle()
    val recent by vm.recentCalls.collectAsStateWithLifecycle()
    val demo by vm.isDemoMode.collectAsStateWithLifecycle()
    var confirmLogout by rememberSaveable { mutableStateOf(false) }

    // Settings screens and permission dialogs come back here: the state is read again each time.
    LifecycleResumeEffect(Unit) {
        vm.refreshPermissions()
        onPauseOrDispose { }
    }
    val settingsLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        vm.refreshPermissions()
    }
    val runtimeLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        vm.refreshPermissions()
    }
    val grant: (SetupItem) -> Unit = { item ->
        val intent: Intent? = when (item) {
            SetupItem.ROLE -> Permissions.requestCallScreeningRoleIntent(context) ?: Permissions.callScreeningSettingsIntent()
            SetupItem.OVERLAY -> Permissions.overlaySettingsIntent(context)
            SetupItem.BATTERY -> Permissions.batteryOptimizationSettingsIntent()
            SetupItem.PHONE, SetupItem.NOTIFICATIONS -> null
        }
        if (intent == null) runtimeLauncher.launch(Permissions.runtimePermissions()) else settingsLauncher.launch(intent)
    }
    val missing = SetupItem.entries.filterNot { it.granted(permissions) }

    Column(Modifier.fillMaxSize()) {
        BrandHeader(stringResource(R.string.home_title)) {
            if (demo) {
                Surface(color = MaterialTheme.colorScheme.secondary, shape = RoundedCornerShape(50), content = demoBadgeContent)
            }
            IconButton(onClick = { confirmLogout = true }) {
                Icon(Icons.AutoMirrored.Outlined.Logout, stringResource(R.string.settings_logout), tint = LocalBrandSurfaces.current.onHeader)
            }
        }
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item { StatusCard(permissions, granted = SetupItem.entries.size - missing.size, total = SetupItem.entries.size) }
            if (missing.isNotEmpty()) {
                item { Text(stringResource(R.string.home_setup_title), style = MaterialTheme.typography.titleMedium) }
                items(missing) { item -> SetupRow(item) { grant(item) } }
            }
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.home_recent_title), Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
                    TextButton(onClick = onSeeAll, content = seeAllButtonContent)
                }
            }
            if (recent.isEmpty()) {
                item(content = recentEmptyItem)
            } else {
                items(recent, key = { it.id }) { record ->
                    CallRecordRow(record, Formatters.relativeTimestamp(record.startedAtMillis)) { onOpenRecord(record.id) }
                }
            }
        }
    }

    if (confirmLogout) {
        AlertDialog(
            onDismissRequest = { confirmLogout = false },
            text = { Text(stringResource(R.string.settings_logout_confirm)) },
            confirmButton = {
                TextButton(onClick = { confirmLogout = false; vm.logout {} }) { Text(stringResource(R.string.settings_logout)) }
            },
            dismissButton = { TextButton(onClick = { confirmLogout = false }, content = cancelButtonContent) },
        )
    }
}

@Composable
private fun StatusCard(permissions: PermissionState, granted: Int, total: Int) {
    val ready = permissions.isOperational
    Card(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (ready) Color(0xFFE3F4EA) else Color(0xFFFFF1E0),
        ),
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(
                stringResource(if (ready) R.string.home_status_ready_title else R.string.home_status_incomplete_title),
                style = MaterialTheme.typography.titleMedium,
            )
            Text(
                stringResource(if (ready) R.string.home_status_ready else R.string.home_status_incomplete),
                style = MaterialTheme.typography.bodyMedium,
            )
            if (!permissions.isFullyConfigured || granted < total) {
                LinearProgressIndicator(progress = { granted.toFloat() / total }, modifier = Modifier.fillMaxWidth())
                Text(
                    stringResource(R.string.home_setup_progress, granted, total),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

@Composable
private fun SetupRow(item: SetupItem, onGrant: () -> Unit) {
    Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp)) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(stringResource(item.title), style = MaterialTheme.typography.bodyLarge)
                Text(
                    stringResource(item.desc),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Button(onClick = onGrant, content = grantButtonContent)
        }
    }
}
