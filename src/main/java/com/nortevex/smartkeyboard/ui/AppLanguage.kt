/*
 * Lists the interface languages; fromName restores a stored choice, and resolve turns
 * FOLLOW_SYSTEM into a concrete language.
 */
package com.nortevex.smartkeyboard.ui

import java.util.Locale

enum class AppLanguage {
    FOLLOW_SYSTEM,
    SIMPLIFIED_CHINESE,
    ENGLISH;

    companion object {
        val default = FOLLOW_SYSTEM

        fun fromName(name: String?): AppLanguage = entries.firstOrNull { it.name == name } ?: default

        fun resolve(language: AppLanguage, systemLocale: Locale = Locale.getDefault()): AppLanguage {
            if (language != FOLLOW_SYSTEM) return language
            // Only the language code is checked, so zh_TW also gives SIMPLIFIED_CHINESE and every
            // other language gives ENGLISH.
            return if (systemLocale.language.equals("zh", ignoreCase = true)) SIMPLIFIED_CHINESE else ENGLISH
        }
    }
}
