/*
 * A user-defined reply style that converts to an AiReplyStyle.
 */
package com.nortevex.smartkeyboard.ai

data class CustomStyle(
    val id: String,
    val name: String,
    val emoji: String,
    val prompt: String,
    val enabled: Boolean,
) {
    /**
     * The prompt fills both the fourth and fifth arguments.
     */
    fun toReplyStyle(): AiReplyStyle = AiReplyStyle(id, emoji, name, prompt, prompt, enabled)

    /**
     * Name and emoji print with no separator.
     */
    override fun toString(): String =
        "CustomStyle(id=$id, name=$name$emoji, prompt=$prompt, enabled=$enabled)"
}
