/*
 * Abstracts a one-shot read of clipboard text, so that callers do not depend on a particular
 * clipboard source.
 */
package com.nortevex.smartkeyboard.clipboard

interface ClipboardTextReader {
    fun readTextOnce(): String?
}
