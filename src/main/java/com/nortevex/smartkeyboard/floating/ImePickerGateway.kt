/*
 * Picker and settings actions. ImePickerActivity returns false from each when the action fails.
 */
package com.nortevex.smartkeyboard.floating

interface ImePickerGateway {
    fun showInputMethodPicker(): Boolean
    fun openInputMethodSettings(): Boolean
}
