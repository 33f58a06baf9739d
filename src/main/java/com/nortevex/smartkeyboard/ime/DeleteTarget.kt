/*
 * Receives delete requests, and the Boolean reports whether the delete succeeded.
 */
package com.nortevex.smartkeyboard.ime

internal interface DeleteTarget {
    fun deleteBeforeCursor(): Boolean
}
