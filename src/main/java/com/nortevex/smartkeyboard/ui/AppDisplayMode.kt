/*
 * Lists the display modes; fromName turns a stored name back into a mode, and null or unknown
 * names give FOLLOW_SYSTEM.
 */
package com.nortevex.smartkeyboard.ui

enum class AppDisplayMode {
    FOLLOW_SYSTEM,
    LIGHT,
    DARK;

    companion object {
        val default = FOLLOW_SYSTEM

        fun fromName(name: String?): AppDisplayMode = entries.firstOrNull { it.name == name } ?: default
    }
}
