package com.nortevex.smartkeyboard.ime

import android.content.Context
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout

// PLACEHOLDER: replaced by the keyboard-panel work.
class AiReplyPanelView(context: Context, private val host: Host) : LinearLayout(context) {
    interface Host {
        fun openSettings()
        fun switchInputMethod()
        fun hideKeyboard()
        fun commitReply(reply: String): Boolean
        fun commitText(text: String): Boolean
        fun deleteBeforeCursor(): Boolean
    }

    fun updateEditorInfo(editorInfo: EditorInfo?) {}

    fun stopContinuousDelete() {}
}
