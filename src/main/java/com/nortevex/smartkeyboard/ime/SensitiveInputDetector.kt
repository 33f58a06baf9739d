/*
 * Decides whether an editor field looks sensitive. It checks the input type class and variation
 * first, then looks for keywords in the hint and private IME options.
 */
package com.nortevex.smartkeyboard.ime

import android.text.InputType
import android.view.inputmethod.EditorInfo

internal object SensitiveInputDetector {
    fun isSensitive(editorInfo: EditorInfo?): Boolean {
        // Null editor info counts as not sensitive.
        if (editorInfo == null) return false

        val inputType = editorInfo.inputType
        // A variation has meaning only together with its class, so both are compared. For example,
        // TYPE_CLASS_NUMBER with TYPE_NUMBER_VARIATION_PASSWORD returns true.
        val variation = inputType and InputType.TYPE_MASK_VARIATION
        val klass = inputType and InputType.TYPE_MASK_CLASS

        val passwordVariations = setOf(
            InputType.TYPE_TEXT_VARIATION_PASSWORD,
            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
            InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
        )
        if (klass == InputType.TYPE_CLASS_TEXT && variation in passwordVariations) return true
        if (klass == InputType.TYPE_CLASS_NUMBER && variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD) {
            return true
        }

        // The texts are joined, lowercased and matched by substring. For example, the hint "Enter
        // PIN" becomes "enter pin", which contains "pin".
        val hint = listOfNotNull(editorInfo.hintText, editorInfo.privateImeOptions)
            .joinToString(" ")
            .lowercase()

        return listOf("密码", "验证码", "银行卡", "卡号", "password", "code", "otp", "cvv", "pin")
            .any { it in hint }
    }
}
