/*
 * Builds a dialog that edits or creates a custom style from three text fields. Save reuses the
 * existing id and enabled flag, or uses a new random UUID and true, and closes only if onSave
 * accepts the result.
 */
package com.nortevex.smartkeyboard.ui

import android.app.Dialog
import android.content.Context
import com.nortevex.smartkeyboard.ai.CustomStyle
import java.util.UUID

internal class CustomStyleDialog(
    private val context: Context,
    private val text: AppText,
    private val palette: AppPalette,
    private val existing: CustomStyle?,
    private val onSave: (CustomStyle) -> Boolean,
) {
    fun show(): Dialog {
        lateinit var dialog: Dialog
        // The title is the third software settings section label, so reordering that list changes
        // it.
        dialog = showColumnDialog(context, palette, AppNavigationSpec.softwareSettingsSections[2]) {
            val name = field(palette, "name", existing?.name)
            val emoji = field(palette, "emoji", existing?.emoji)
            val prompt = field(palette, "prompt", existing?.prompt)
            button(palette, text.save) {
                val style = CustomStyle(
                    id = existing?.id ?: UUID.randomUUID().toString(),
                    name = name.text.toString(),
                    emoji = emoji.text.toString(),
                    prompt = prompt.text.toString(),
                    enabled = existing?.enabled ?: true,
                )
                // A false result keeps the dialog and its input open so the user can correct it.
                if (onSave(style)) dialog.dismiss()
            }
        }
        return dialog
    }
}
