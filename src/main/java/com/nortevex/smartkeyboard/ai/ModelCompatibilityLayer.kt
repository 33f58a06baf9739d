/*
 * Names the protocol styles a custom model endpoint can use. CLAUDE_ANTHROPIC is the one entry
 * with isAnthropic set. fromName maps stored names back, defaulting to OPENAI_COMPATIBLE.
 */
package com.nortevex.smartkeyboard.ai

enum class ModelCompatibilityLayer(
    val isAnthropic: Boolean
) {
    OPENAI_COMPATIBLE(isAnthropic = false),
    OPENAI_RELAY(isAnthropic = false),
    OPENROUTER(isAnthropic = false),
    CLAUDE_ANTHROPIC(isAnthropic = true),
    LOCAL_OPENAI(isAnthropic = false);

    companion object {
        val default = OPENAI_COMPATIBLE

        fun fromName(name: String?): ModelCompatibilityLayer {
            return entries.firstOrNull { it.name == name } ?: default
        }
    }
}
