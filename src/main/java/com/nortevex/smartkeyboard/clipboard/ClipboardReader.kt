/*
 * Reads the primary clip from the Android ClipboardManager and returns its first item as text. It
 * returns null when there is no clip, when the clip has neither a plain-text nor an HTML MIME
 * type, or when the text is blank.
 */
package com.nortevex.smartkeyboard.clipboard

import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context

class ClipboardReader(context: Context) : ClipboardTextReader {
    /**
     * The service is looked up on the application context rather than on the context that was
     * passed in.
     */
    private val clipboardManager =
        context.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    override fun readTextOnce(): String? {
        val clip = clipboardManager.primaryClip ?: return null
        val description = clipboardManager.primaryClipDescription ?: return null
        val hasText = description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) ||
            description.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)
        if (!hasText) return null
        // coerceToText turns the item into plain text, which is then trimmed and capped at 1500
        // characters; text that ends up blank becomes null.
        return clip.getItemAt(0)
            ?.coerceToText(null)
            ?.toString()
            ?.trim()
            ?.take(1500)
            ?.takeIf { it.isNotBlank() }
    }

    companion object {
        /**
         * Returns at most the first 30 characters, with no trimming or ellipsis.
         */
        fun preview(text: String): String {
            return text.take(30)
        }
    }
}
