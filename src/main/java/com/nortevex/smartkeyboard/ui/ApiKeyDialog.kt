/*
 * Builds the API key dialog: a masked field plus buttons that toggle masking, pass the field text
 * to onSave, or call onDelete. Save and delete close the dialog after their callback, while the
 * toggle leaves it open.
 */
package com.nortevex.smartkeyboard.ui

import android.app.Dialog
import android.content.Context
import android.text.InputType

internal class ApiKeyDialog(
    private val context: Context,
    private val text: AppText,
    private val palette: AppPalette,
    private val currentKey: String?,
    private val onSave: (String) -> Unit,
    private val onDelete: () -> Unit,
) {
    fun show(): Dialog {
        // Declared before assignment so the click lambdas can dismiss it; they only run after
        // showColumnDialog has returned.
        lateinit var dialog: Dialog
        dialog = showColumnDialog(context, palette, text.apiKey) {
            val hidden = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            val shown = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            val key = field(palette, text.apiKey, currentKey).apply { inputType = hidden }
            button(palette, text.show) {
                val hide = key.inputType == hidden
                key.inputType = if (hide) shown else hidden
                // Resetting inputType can move the cursor, so it is put back at the end.
                key.setSelection(key.length())
                it.text = if (hide) text.hide else text.show
            }
            button(palette, text.save) {
                // Text is passed as typed and untrimmed, so an empty field gives an empty string.
                onSave(key.text.toString())
                dialog.dismiss()
            }
            button(palette, text.delete) {
                onDelete()
                dialog.dismiss()
            }
        }
        return dialog
    }
}
