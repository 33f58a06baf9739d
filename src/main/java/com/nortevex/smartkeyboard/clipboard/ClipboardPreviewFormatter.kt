/*
 * Builds the one-line clipboard preview shown to the user by dropping carriage returns, turning
 * newlines into spaces, trimming, shortening, and then putting a fixed prefix in front.
 */
package com.nortevex.smartkeyboard.clipboard

object ClipboardPreviewFormatter {
    private const val PREFIX = "当前你的剪切板内容为："
    private const val MAX_PREVIEW_LENGTH = 24

    fun format(text: String?): String {
        val cleaned = text
            ?.replace("\r", "")
            ?.replace("\n", " ")
            ?.trim()
            .orEmpty()
        val preview = when {
            cleaned.isBlank() -> "暂无内容"
            // For example, a 30-character string keeps its first 24 characters plus an ellipsis;
            // null or blank input shows a placeholder instead.
            cleaned.length > MAX_PREVIEW_LENGTH -> cleaned.take(MAX_PREVIEW_LENGTH) + "…"
            else -> cleaned
        }
        return "$PREFIX$preview"
    }
}
