/*
 * Lists the selectable DeepSeek models, pairing each display label with the id sent as "model" in
 * the request body.
 */
package com.nortevex.smartkeyboard.ai

enum class DeepSeekModel(
    val displayName: String,
    val apiName: String,
    val description: String
) {
    FLASH(
        displayName = "Flash",
        apiName = "deepseek-v4-flash",
        description = ""
    ),
    PRO(
        displayName = "",
        apiName = "deepseek-v4-pro",
        description = ""
    );

    companion object {
        val default: DeepSeekModel = FLASH

        fun fromName(name: String?): DeepSeekModel {
            // Matches the enum constant name, not apiName, so null or unknown stored values
            // resolve to FLASH.
            return entries.firstOrNull { it.name == name } ?: default
        }
    }
}
