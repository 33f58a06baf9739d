/*
 * Holds a fixed list of quick-pick emoji strings and commits a string to the target only when it
 * is in that list.
 */
package com.nortevex.smartkeyboard.ime

internal object EmojiQuickInput {
    /**
     * Entries are UTF-16 escapes of different lengths, so they are matched as whole strings, not
     * as single characters.
     */
    val items = listOf(
        "\uD83D\uDE02", "\uD83D\uDE44", "\uD83D\uDE33", "\uD83E\uDD70", "\uD83D\uDE0D",
        "\uD83D\uDE00", "\uD83E\uDD23", "\uD83D\uDE05", "\uD83D\uDE0A", "\uD83D\uDE18",
        "\uD83D\uDE0E", "\uD83E\uDD14", "\uD83D\uDE24", "\uD83D\uDE2D", "\uD83D\uDE0F",
        "\uD83D\uDE0C", "\uD83D\uDE10", "\uD83D\uDE31", "\uD83D\uDE21", "\uD83D\uDE22",
        "\uD83D\uDE34", "\uD83D\uDE0B", "\uD83D\uDE1C", "\uD83E\uDD2D", "\uD83E\uDD7A",
        "\uD83D\uDE07", "\uD83E\uDD2F", "\uD83E\uDEF6", "\u2764\uFE0F", "\uD83D\uDC97",
        "\uD83D\uDC94", "\uD83D\uDC95", "\uD83C\uDF39", "\u2728", "\uD83C\uDF89",
        "\uD83D\uDD25", "\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDE4F", "\uD83D\uDC4F",
        "\uD83D\uDCAA", "\uD83D\uDC4C", "\uD83E\uDD1D", "\uD83E\uDD17", "\uD83D\uDCAF",
        "\uD83D\uDE06", "\uD83D\uDE03", "\uD83D\uDE09", "\uD83D\uDE01", "\uD83D\uDE2C"
    )

    fun commit(emoji: String, target: EmojiCommitTarget?): Boolean {
        // Strings outside the list are rejected before the target is touched. A null target gives
        // null == true, which is false.
        if (emoji !in items) return false
        return target?.commitText(emoji) == true
    }
}
