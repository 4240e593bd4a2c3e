package pl.evdano.caller.core

import android.content.Context
import android.util.Log
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Diagnostic event log shown on the diagnostics screen. Entries are kept in memory and in a file
 * in the app's private storage, so they survive a restart of the process; the oldest are dropped
 * past [MAX_ENTRIES].
 */
object EventLog {
    data class Entry(val timeMillis: Long, val tag: String, val message: String)

    private const val MAX_ENTRIES = 300

    private val _entries = MutableStateFlow<List<Entry>>(emptyList())

    /** Oldest first, as they were written. */
    val entries: StateFlow<List<Entry>> = _entries.asStateFlow()

    @Volatile
    private var file: File? = null

    fun init(context: Context) {
        val target = File(context.filesDir, "event_log.txt")
        file = target
        val stored = runCatching { target.readLines() }.getOrDefault(emptyList()).mapNotNull { line ->
            val parts = line.split('\t', limit = 3)
            val time = parts.firstOrNull()?.toLongOrNull() ?: return@mapNotNull null
            if (parts.size < 3) null else Entry(time, parts[1], parts[2])
        }
        _entries.value = stored.takeLast(MAX_ENTRIES)
    }

    fun log(tag: String, message: String) {
        Log.i(tag, message)
        val entry = Entry(System.currentTimeMillis(), tag, message)
        synchronized(this) {
            _entries.value = (_entries.value + entry).takeLast(MAX_ENTRIES)
            persist()
        }
    }

    fun clear() {
        synchronized(this) {
            _entries.value = emptyList()
            persist()
        }
    }

    private fun persist() {
        val target = file ?: return
        runCatching { target.writeText(_entries.value.joinToString("") { "${it.timeMillis}\t${it.tag}\t${it.message.replace('\n', ' ')}\n" }) }
    }
}
