/*
 * Backs KeyValueStore with a private SharedPreferences file of the given name, opened from the
 * application context. Writes use apply(), which updates the in-memory values at once and persists
 * them to disk in the background, so a read right after a put sees the new value.
 */
package com.nortevex.smartkeyboard.data

import android.content.Context
import android.content.SharedPreferences

class SharedPreferencesKeyValueStore(
    context: Context,
    name: String
) : KeyValueStore {
    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)

    override fun getString(key: String): String? {
        return preferences.getString(key, null)
    }

    override fun putString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    override fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }
}
