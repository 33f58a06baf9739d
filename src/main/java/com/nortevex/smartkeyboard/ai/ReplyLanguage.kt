/*
 * Lists the languages a reply can be written in, each pairing a label for display with an
 * instruction string that goes into the prompt, and maps stored names back to entries.
 */
package com.nortevex.smartkeyboard.ai

enum class ReplyLanguage(
    val displayName: String,
    val promptInstruction: String
) {
    SIMPLIFIED_CHINESE("中文", "请使用简体中文输出 reply。"),
    TRADITIONAL_CHINESE("繁体中文", "请使用繁体中文输出 reply。"),
    ENGLISH("英文", "请使用英文输出 reply。"),
    JAPANESE("日语", "请使用日语输出 reply。"),
    KOREAN("韩语", "请使用韩语输出 reply。");

    companion object {
        val default = SIMPLIFIED_CHINESE

        /**
         * Compares against the exact constant name, so null, unknown or differently cased input
         * falls back to SIMPLIFIED_CHINESE.
         */
        fun fromName(name: String?): ReplyLanguage {
            return entries.firstOrNull { it.name == name } ?: default
        }
    }
}
