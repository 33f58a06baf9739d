/*
 * Gives the text for each frame of a blinking loading label.
 */
package com.nortevex.smartkeyboard.ime

internal object StyleButtonLoadingState {
    const val BLINK_INTERVAL_MS = 360L
    const val visibleText = "..."
    const val hiddenText = "   "

    fun textForFrame(frame: Int): String {
        // Even frames show the dots, and odd frames show blanks of the same width.
        return if (frame % 2 == 0) visibleText else hiddenText
    }
}
