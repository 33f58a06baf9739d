/*
 * Reads the clipboard through a ClipboardTextReader on every call: readPreview returns the
 * formatted one-line preview, and readForGeneration returns the raw text or null.
 */
package com.nortevex.smartkeyboard.clipboard

class ClipboardPreviewController(
    private val reader: ClipboardTextReader
) {
    val history: List<String> = emptyList()

    fun readPreview(): String {
        val text = reader.readTextOnce()
        return ClipboardPreviewFormatter.format(text)
    }

    fun readForGeneration(): String? {
        return reader.readTextOnce()
    }
}
