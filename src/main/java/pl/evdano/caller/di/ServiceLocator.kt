/*
 * Builds the app's object graph on demand: each service except the source selector is created on
 * first access through a lazy delegate and then reused for the process lifetime. init must run
 * first, because the stores, settings and database read appContext. Repositories receive the
 * source selector function rather than a fixed source, so each call picks the demo or remote
 * source from the current settings. After init stores the context, background work on appScope
 * seeds demo history and syncs pending call records.
 */
package pl.evdano.caller.di

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import pl.evdano.caller.core.EventLog
import pl.evdano.caller.data.demo.DemoHistorySeeder
import pl.evdano.caller.data.local.AppSettings
import pl.evdano.caller.data.local.SecureStore
import pl.evdano.caller.data.local.SessionStore
import pl.evdano.caller.data.local.db.EvdanoDatabase
import pl.evdano.caller.data.remote.ApiFactory
import pl.evdano.caller.data.remote.EvdanoSource
import pl.evdano.caller.data.remote.DemoEvdanoSource
import pl.evdano.caller.data.remote.RemoteEvdanoSource
import pl.evdano.caller.data.repo.AuthRepository
import pl.evdano.caller.data.repo.CallHistoryRepository
import pl.evdano.caller.data.repo.CallerRepository

/**
 * Minimal manual dependency-injection container — the app's data sources and
 * repositories, wired lazily.
 */
object ServiceLocator {

    /**
     * Set only by init; any lazy service that reads it before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context

    /** Application-lifetime scope for background work such as history sync. */
    val appScope: CoroutineScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Default) }

    // ── Core infrastructure ───────────────────────────────────

    val secureStore: SecureStore by lazy { SecureStore(appContext) }

    val sessionStore: SessionStore by lazy { SessionStore(secureStore) }

    val settings: AppSettings by lazy { AppSettings(appContext) }

    val database: EvdanoDatabase by lazy { EvdanoDatabase.build(appContext) }

    val apiFactory: ApiFactory by lazy { ApiFactory(sessionStore) }

    // ── Remote data sources (strategy, selected at call time) ─

    private val remoteSource: EvdanoSource by lazy { RemoteEvdanoSource(apiFactory) }

    private val demoSource: EvdanoSource by lazy { DemoEvdanoSource() }

    /**
     * Evaluated on every invocation, so toggling demoMode switches the data source without
     * rebuilding the repositories that hold this function.
     */
    val source: () -> EvdanoSource = {
        if (settings.current.demoMode) demoSource else remoteSource
    }

    // ── Seeders ───────────────────────────────────────────────

    val demoHistorySeeder: DemoHistorySeeder by lazy {
        DemoHistorySeeder(database.callRecordDao())
    }

    // ── Repositories ──────────────────────────────────────────

    val authRepository: AuthRepository by lazy {
        // A demo login calls seedIfEmpty on the history seeder, and logout clears both the caller
        // cache table and the call record table.
        AuthRepository(
            sessionStore = sessionStore,
            settings = settings,
            apiFactory = apiFactory,
            source = source,
            onDemoLogin = { demoHistorySeeder.seedIfEmpty() },
            onLoggedOut = {
                database.callerCacheDao().clear()
                database.callRecordDao().clear()
            },
        )
    }

    val callerRepository: CallerRepository by lazy {
        CallerRepository(
            source = source,
            cacheDao = database.callerCacheDao(),
            settings = settings,
        )
    }

    val callHistoryRepository: CallHistoryRepository by lazy {
        CallHistoryRepository(
            dao = database.callRecordDao(),
            source = source,
            settings = settings,
        )
    }

    // ── Lifecycle ─────────────────────────────────────────────

    fun init(context: Context) {
        // Keeping the application context instead of the passed context avoids holding an Activity
        // for the lifetime of this singleton.
        appContext = context.applicationContext
        EventLog.init(appContext)
        // Runs on Dispatchers.Default, so init returns without waiting for seeding or sync.
        appScope.launch {
            // Seed demo history if the DB is empty (only in demo mode).
            if (settings.current.demoMode) {
                // runCatching keeps a seeding failure from ending the coroutine, so the sync step
                // below still runs.
                runCatching { demoHistorySeeder.seedIfEmpty() }
            }
            // Sync any pending call records.
            runCatching { callHistoryRepository.syncPending() }
        }
    }
}
