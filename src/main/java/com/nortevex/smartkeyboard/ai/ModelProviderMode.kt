/*
 * Chooses DeepSeek or a custom provider; null or unknown stored names resolve to DEEPSEEK.
 */
package com.nortevex.smartkeyboard.ai

enum class ModelProviderMode {
    DEEPSEEK,
    CUSTOM;

    companion object {
        val default = DEEPSEEK

        fun fromName(name: String?): ModelProviderMode {
            return entries.firstOrNull { it.name == name } ?: default
        }
    }
}
