package pl.evdano.caller.data.local

import android.content.Context

/**
 * Key-value storage for credentials, private to the app and left out of backups
 * (res/xml/backup_rules.xml).
 */
class SecureStore(context: Context) {
    private val prefs = context.getSharedPreferences("evdano_secure", Context.MODE_PRIVATE)

    fun getString(key: String): String? = prefs.getString(key, null)

    /** A null value removes the key. */
    fun putString(key: String, value: String?) {
        prefs.edit().apply { if (value == null) remove(key) else putString(key, value) }.apply()
    }

    fun putLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    fun clear() {
        prefs.edit().clear().apply()
    }
}
