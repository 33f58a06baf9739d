/*
 * Holds entries in a plain in-process map, so values last only as long as this instance and
 * unknown keys read as null.
 */
package com.nortevex.smartkeyboard.data

class MemoryKeyValueStore : KeyValueStore {
    private val values = mutableMapOf<String, String>()

    override fun getString(key: String): String? = values[key]

    override fun putString(key: String, value: String) {
        values[key] = value
    }

    override fun remove(key: String) {
        values.remove(key)
    }
}
