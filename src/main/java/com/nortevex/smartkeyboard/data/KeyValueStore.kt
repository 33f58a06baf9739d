/*
 * Minimal string key-value storage that ApiKeyStore and CustomStyleRepository read and write
 * through, which lets them run against any implementation.
 */
package com.nortevex.smartkeyboard.data

interface KeyValueStore {
    fun getString(key: String): String?
    fun putString(key: String, value: String)
    fun remove(key: String)
}
