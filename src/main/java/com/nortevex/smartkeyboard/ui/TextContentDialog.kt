/*
 * Shows a dialog whose body is a raw text resource, read in full as UTF-8 and placed in a
 * scrolling TextView.
 */
package com.nortevex.smartkeyboard.ui

import android.app.Dialog
import android.content.Context
import android.widget.ScrollView
import android.widget.TextView

internal class TextContentDialog(
    private val context: Context,
    private val palette: AppPalette,
    private val title: String,
    private val rawResId: Int,
) {
    fun show(): Dialog = showColumnDialog(context, palette, title) {
        // The whole file is read into memory each time the dialog is built, and use closes the
        // stream even if reading throws.
        val body = context.resources.openRawResource(rawResId).bufferedReader(Charsets.UTF_8).use { it.readText() }
        addRow(ScrollView(context).apply {
            addView(TextView(context).apply {
                text = body
                setTextColor(palette.primaryText)
            })
        })
    }
}
