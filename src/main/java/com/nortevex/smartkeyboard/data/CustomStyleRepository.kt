/*
 * Persists up to five custom styles as one string in a KeyValueStore. Each style is one record,
 * and records and fields are joined by ASCII control characters, with backslash escaping so that
 * any field text can be read back unchanged. upsert and delete each read the full list with
 * getAll, change it, and rewrite the whole string through saveAll, which trims and truncates every
 * style first.
 */
package com.nortevex.smartkeyboard.data

import com.nortevex.smartkeyboard.ai.CustomStyle

class CustomStyleRepository(private val store: KeyValueStore) {
    fun getAll(): List<CustomStyle> {
        val raw = store.getString(KEY_CUSTOM_STYLES).orEmpty()
        if (raw.isBlank()) return emptyList()
        // Malformed records and those with a blank name or prompt never come back, so any later
        // saveAll erases them from storage. Disabled styles come back; callers filter on enabled.
        return raw.split(RECORD_SEPARATOR)
            .mapNotNull(::decode)
            .take(MAX_STYLES)
    }

    fun saveAll(styles: List<CustomStyle>) {
        // Styles beyond the fifth are dropped without notice; name is cut to 24 characters, emoji
        // to 4, and prompt to 300.
        val valid = styles.take(MAX_STYLES).map(::normalize)
        store.putString(
            KEY_CUSTOM_STYLES,
            valid.joinToString(RECORD_SEPARATOR.toString(), transform = ::encode)
        )
    }

    /**
     * A matching id is replaced in place and keeps its position. A new id is added only when fewer
     * than five styles are stored; otherwise the method returns false and nothing is written.
     */
    fun upsert(style: CustomStyle): Boolean {
        val current = getAll().toMutableList()
        val index = current.indexOfFirst { it.id == style.id }
        if (index >= 0) {
            current[index] = normalize(style)
        } else {
            if (current.size >= MAX_STYLES) return false
            current.add(normalize(style))
        }
        saveAll(current)
        return true
    }

    fun delete(id: String) {
        saveAll(getAll().filterNot { it.id == id })
    }

    private fun normalize(style: CustomStyle): CustomStyle {
        return style.copy(
            name = style.name.trim().take(MAX_NAME_LENGTH),
            emoji = style.emoji.trim().take(4),
            prompt = style.prompt.trim().take(MAX_PROMPT_LENGTH)
        )
    }

    private fun encode(style: CustomStyle): String {
        // Fields are written in a fixed order (id, name, emoji, prompt, enabled), and decode
        // depends on both this order and the count of five.
        return listOf(style.id, style.name, style.emoji, style.prompt, style.enabled.toString())
            .joinToString(FIELD_SEPARATOR.toString(), transform = ::escape)
    }

    private fun decode(raw: String): CustomStyle? {
        val parts = splitEscaped(raw, FIELD_SEPARATOR)
        // A record with a missing field, or with an extra unescaped field separator, is dropped
        // here.
        if (parts.size != 5) return null
        val style = CustomStyle(
            id = unescape(parts[0]),
            name = unescape(parts[1]),
            emoji = unescape(parts[2]),
            prompt = unescape(parts[3]),
            enabled = unescape(parts[4]).toBooleanStrictOrNull() ?: true
        )
        return style.takeIf { it.name.isNotBlank() && it.prompt.isNotBlank() }
    }

    private fun escape(value: String): String {
        // Backslashes are doubled before the separators are replaced; reversing the order would
        // double the backslashes just inserted. A field holding a backslash followed by f encodes
        // as backslash, backslash, f and decodes back to its original two characters.
        return value
            .replace("\\", "\\\\")
            .replace(FIELD_SEPARATOR.toString(), "\\f")
            .replace(RECORD_SEPARATOR.toString(), "\\r")
    }

    private fun unescape(value: String): String {
        // An escaped r or f becomes the record or field separator, any other escaped character
        // becomes itself, and a trailing lone backslash is kept as it is.
        val builder = StringBuilder()
        var escaped = false
        value.forEach { char ->
            when {
                escaped -> {
                    builder.append(
                        when (char) {
                            'r' -> RECORD_SEPARATOR
                            'f' -> FIELD_SEPARATOR
                            else -> char
                        }
                    )
                    escaped = false
                }
                char == '\\' -> escaped = true
                else -> builder.append(char)
            }
        }
        if (escaped) builder.append('\\')
        return builder.toString()
    }

    // Splits on the separator but keeps backslash escapes intact for unescape.
    private fun splitEscaped(raw: String, separator: Char): List<String> {
        val result = mutableListOf<String>()
        val builder = StringBuilder()
        var escaped = false
        raw.forEach { char ->
            when {
                escaped -> {
                    builder.append('\\').append(char)
                    escaped = false
                }
                char == '\\' -> escaped = true
                // Only unescaped separators split the string, so input with n of them yields n+1
                // parts, empty parts included.
                char == separator -> {
                    result.add(builder.toString())
                    builder.clear()
                }
                else -> builder.append(char)
            }
        }
        if (escaped) builder.append('\\')
        // The last segment is always added, so an empty record yields one empty part, which decode
        // rejects.
        result.add(builder.toString())
        return result
    }

    companion object {
        const val MAX_STYLES = 5
        const val MAX_NAME_LENGTH = 24
        const val MAX_PROMPT_LENGTH = 300
        private const val KEY_CUSTOM_STYLES = "custom_styles"
        /**
         * These are the ASCII unit separator and record separator characters; escape protects them
         * if they appear in field text.
         */
        private const val FIELD_SEPARATOR = '\u001F'
        private const val RECORD_SEPARATOR = '\u001E'
    }
}
