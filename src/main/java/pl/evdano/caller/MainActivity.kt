package pl.evdano.caller

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import pl.evdano.caller.di.ServiceLocator
import pl.evdano.caller.ui.customer.CallDetailScreen
import pl.evdano.caller.ui.diagnostics.DiagnosticsScreen
import pl.evdano.caller.ui.history.HistoryScreen
import pl.evdano.caller.ui.home.HomeScreen
import pl.evdano.caller.ui.login.LoginScreen
import pl.evdano.caller.ui.settings.SettingsScreen
import pl.evdano.caller.ui.theme.EvdanoTheme

/**
 * Launcher: the sign-in screen while nobody is signed in, then Home / History / Settings, from
 * which the call detail and the event log open.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContent { EvdanoTheme { MainContent() } }
    }
}

private const val TAB_HOME = 0
private const val TAB_HISTORY = 1
private const val TAB_SETTINGS = 2

@Composable
private fun MainContent() {
    val session by ServiceLocator.authRepository.session.collectAsStateWithLifecycle()
    if (session == null) {
        LoginScreen()
        return
    }
    // Keyed on the user, so a new sign-in starts on Home with nothing open.
    key(session?.userId) {
        var tab by rememberSaveable { mutableIntStateOf(TAB_HOME) }
        var openRecordId by rememberSaveable { mutableStateOf<Long?>(null) }
        var diagnosticsOpen by rememberSaveable { mutableStateOf(false) }

        val recordId = openRecordId
        when {
            recordId != null -> {
                BackHandler { openRecordId = null }
                CallDetailScreen(recordId, null, onBack = { openRecordId = null })
            }
            diagnosticsOpen -> {
                BackHandler { diagnosticsOpen = false }
                DiagnosticsScreen(onBack = { diagnosticsOpen = false })
            }
            else -> Scaffold(
                bottomBar = {
                    NavigationBar {
                        listOf(
                            Triple(TAB_HOME, R.string.nav_home, Icons.Outlined.Home),
                            Triple(TAB_HISTORY, R.string.nav_history, Icons.Outlined.History),
                            Triple(TAB_SETTINGS, R.string.nav_settings, Icons.Outlined.Settings),
                        ).forEach { (index, label, icon) ->
                            NavigationBarItem(
                                selected = tab == index,
                                onClick = { tab = index },
                                icon = { Icon(icon, null) },
                                label = { Text(stringResource(label)) },
                            )
                        }
                    }
                },
            ) { padding ->
                if (tab != TAB_HOME) BackHandler { tab = TAB_HOME }
                Box(Modifier.fillMaxSize().padding(bottom = padding.calculateBottomPadding())) {
                    when (tab) {
                        TAB_HOME -> HomeScreen(onOpenRecord = { openRecordId = it }, onSeeAll = { tab = TAB_HISTORY })
                        TAB_HISTORY -> HistoryScreen(onOpenRecord = { openRecordId = it })
                        else -> SettingsScreen(onOpenEventLog = { diagnosticsOpen = true })
                    }
                }
            }
        }
    }
}
