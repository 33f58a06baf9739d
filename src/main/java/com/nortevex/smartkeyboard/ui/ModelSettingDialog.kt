/*
 * Builds a dialog that edits or creates a custom model config. One button per
 * ModelCompatibilityLayer entry forms a single choice: a click sets the local layer, and mark
 * repaints every button so only the chosen one uses the accent colours. Save gathers the text
 * fields and the chosen layer into a CustomModelConfig, keeping the existing id or making a random
 * UUID, and closes only if onSave returns true.
 */
package com.nortevex.smartkeyboard.ui

import android.app.Dialog
import android.content.Context
import android.widget.Button
import com.nortevex.smartkeyboard.ai.CustomModelConfig
import com.nortevex.smartkeyboard.ai.ModelCompatibilityLayer
import java.util.UUID

internal class ModelSettingDialog(
    private val context: Context,
    private val text: AppText,
    private val palette: AppPalette,
    private val existing: CustomModelConfig?,
    private val onSave: (CustomModelConfig) -> Boolean,
) {
    fun show(): Dialog {
        lateinit var dialog: Dialog
        dialog = showColumnDialog(context, palette, text.addModel) {
            val name = field(palette, text.modelName, existing?.name)
            // Starts from the stored layer, or the enum's default for a new config.
            var layer = existing?.compatibilityLayer ?: ModelCompatibilityLayer.default
            val layerButtons = mutableMapOf<ModelCompatibilityLayer, Button>()
            fun mark() = layerButtons.forEach { (entry, button) ->
                button.background = rounded(context, if (entry == layer) palette.accent else palette.field)
                button.setTextColor(if (entry == layer) palette.buttonText else palette.primaryText)
            }
            ModelCompatibilityLayer.entries.forEach { entry ->
                layerButtons[entry] = button(palette, entry.name) {
                    layer = entry
                    mark()
                }
            }
            // The map is filled only after the loop, so the starting selection is painted here
            // rather than on the first click.
            mark()
            val baseUrl = field(palette, text.baseUrl, existing?.baseUrl)
            val apiKey = field(palette, text.apiKey, existing?.apiKey)
            val model = field(palette, text.selectedModel, existing?.model)
            button(palette, text.save) {
                val config = CustomModelConfig(
                    id = existing?.id ?: UUID.randomUUID().toString(),
                    name = name.text.toString(),
                    compatibilityLayer = layer,
                    baseUrl = baseUrl.text.toString(),
                    apiKey = apiKey.text.toString(),
                    model = model.text.toString(),
                )
                if (onSave(config)) dialog.dismiss()
            }
        }
        return dialog
    }
}
