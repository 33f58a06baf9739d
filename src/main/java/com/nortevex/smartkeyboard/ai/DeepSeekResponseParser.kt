/*
 * Pulls a short reply out of a chat-completion response using regexes instead of a JSON parser.
 * parse takes the "content" or "text" string field, or else the whole text, then looks inside it
 * for a "reply" field, falling back to its first non-blank line. The result is cleaned and capped
 * at 100 characters; null means nothing usable was found.
 */
package com.nortevex.smartkeyboard.ai

object DeepSeekResponseParser {
    fun parse(apiResponse: String): String? {
        // Example: for {"message":{"content":"{\"reply\":\"好的\"}"}} the content match unescapes to
        // {"reply":"好的"}, and the next step returns 好的.
        val content = extractJsonStringField(apiResponse, "content")
            ?: extractJsonStringField(apiResponse, "text")
            ?: apiResponse
        val reply = extractJsonStringField(content, "reply")
            ?: fallbackSentence(content)
            ?: return null

        val cleaned = clean(reply)
        if (cleaned.isBlank()) return null
        // The 100-character cap counts UTF-16 chars.
        return if (cleaned.length > 100) cleaned.take(100) else cleaned
    }

    private fun extractJsonStringField(json: String, field: String): String? {
        // Captures the first quoted string value after "field":, allowing backslash escapes;
        // number or null values do not match.
        val match = Regex("\"" + Regex.escape(field) + "\"\\s*:\\s*\"((?:\\\\.|[^\"\\\\])*)\"")
            .find(json)
            ?.groupValues
            ?.getOrNull(1)
            ?: return null

        return unescapeJson(match)
    }

    private fun fallbackSentence(text: String): String? {
        val withoutFences = text.replace(Regex("```json|```"), "")
        // Strips a reply label with an ASCII or full-width colon and optional quotes.
        val withoutKey = withoutFences.replace("\"?reply\"?\\s*[:：]".toRegex(), "").trim()
        val firstLine = withoutKey.split('\n', '\r')
            .firstOrNull { it.trim().isNotBlank() }
            ?: return null
        val trimmed = firstLine.trim()
        return if (withoutKey.contains('。')) "$trimmed" else trimmed
    }

    private fun clean(value: String): String {
        return value
            .replace("", "")
            .replace("\n", "")
            .trim()
            .trim(*charArrayOf())
            .replace(Regex(""), "")
            .trim()
            .trim(*charArrayOf())
    }

    private fun unescapeJson(value: String): String {
        return value
            .replace("\\\"", "\"")
            .replace("\\n", "\n")
            .replace("\\r", "\r")
            .replace("\\t", "\t")
            .replace("\\\\", "\\")
    }
}
