/*
 * Keeps a single API key in a KeyValueStore. The key is trimmed on save, and a blank stored value
 * is treated as absent by both get and hasKey.
 */
package com.nortevex.smartkeyboard.data

class ApiKeyStore(private val store: KeyValueStore) {
    fun save(apiKey: String) {
        store.putString(KEY_API_KEY, apiKey.trim())
    }

    fun get(): String? = store.getString(KEY_API_KEY)?.takeIf { it.isNotBlank() }

    fun clear() {
        store.remove(KEY_API_KEY)
    }

    fun hasKey(): Boolean = get().isNullOrBlank().not()

    companion object {
        private const val KEY_API_KEY = "deepseek_api_key"
    }
}
