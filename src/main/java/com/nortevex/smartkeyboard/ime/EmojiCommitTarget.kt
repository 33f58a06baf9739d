/*
 * Accepts committed text, and the Boolean reports whether the commit succeeded.
 */
package com.nortevex.smartkeyboard.ime

internal interface EmojiCommitTarget {
    fun commitText(text: String): Boolean
}
