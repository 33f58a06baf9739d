package com.nortevex.smartkeyboard.ai

/**
 * Escapes a value for use inside a JSON string literal.
 */
internal fun escapeJson(value: String): String {
    // The 16 extra chars only presize the buffer, which grows as escapes need.
    val builder = StringBuilder(value.length + 16)
    value.forEach { char ->
        when (char) {
            '\\' -> builder.append("\\\\")
            '"' -> builder.append("\\\"")
            '\n' -> builder.append("\\n")
            '\r' -> builder.append("\\r")
            '\t' -> builder.append("\\t")
            else -> if (char < ' ') builder.append("\\u%04x".format(char.code)) else builder.append(char)
        }
    }
    return builder.toString()
}
