/*
 * Runs the keyboard as an Android input method whose view is an AiReplyPanelView. The service acts
 * as that view's host: it commits text, deletes, switches keyboards, hides and opens settings. The
 * panel is built in onCreateInputView and gets fresh editor info on each onStartInputView.
 * Continuous delete is stopped when the view finishes, when the keyboard hides and when the
 * service is destroyed.
 */
package com.nortevex.smartkeyboard.ime

import android.content.Intent
import android.inputmethodservice.InputMethodService
import android.provider.Settings
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import com.nortevex.smartkeyboard.data.PrivacyConsentRepository
import com.nortevex.smartkeyboard.data.SharedPreferencesKeyValueStore
import com.nortevex.smartkeyboard.floating.FloatingBallService
import com.nortevex.smartkeyboard.floating.FloatingBallSettings
import com.nortevex.smartkeyboard.ui.MainActivity

class PandaInputMethodService : InputMethodService(), AiReplyPanelView.Host {
    private var panelView: AiReplyPanelView? = null

    override fun onCreateInputView(): View {
        // Each time the input view is built, the floating ball service starts if saved settings,
        // overlay permission and privacy consent allow it.
        restoreFloatingBallIfEnabled()
        return AiReplyPanelView(this, host = this).also {
            panelView = it
        }
    }

    override fun onStartInputView(editorInfo: EditorInfo?, restarting: Boolean) {
        super.onStartInputView(editorInfo, restarting)
        panelView?.updateEditorInfo(editorInfo)
    }

    override fun openSettings() {
        startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    override fun switchInputMethod() {
        val manager = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
        // If the picker call throws, selected is false and the keyboard hides instead. A null
        // manager still counts as success.
        val selected = runCatching {
            manager?.showInputMethodPicker()
        }.isSuccess
        if (!selected) {
            requestHideSelf(0)
        }
    }

    override fun hideKeyboard() {
        panelView?.stopContinuousDelete()
        requestHideSelf(0)
    }

    override fun commitReply(reply: String): Boolean {
        // Passing 1 places the cursor after the inserted text. A missing connection returns false.
        return currentInputConnection?.commitText(reply, 1) == true
    }

    override fun commitText(text: String): Boolean {
        return currentInputConnection?.commitText(text, 1) == true
    }

    override fun deleteBeforeCursor(): Boolean {
        // This removes one code point before the cursor (both halves of a surrogate pair) and none
        // after it.
        return currentInputConnection?.deleteSurroundingTextInCodePoints(1, 0) == true
    }

    override fun onFinishInputView(finishingInput: Boolean) {
        // Stopping here means no queued repeat delete runs once this editor view has finished.
        panelView?.stopContinuousDelete()
        super.onFinishInputView(finishingInput)
    }

    override fun onDestroy() {
        panelView?.stopContinuousDelete()
        super.onDestroy()
    }

    private fun restoreFloatingBallIfEnabled() {
        // Settings and consent read from the same "panda_settings" store.
        val preferences = SharedPreferencesKeyValueStore(this, "panda_settings")
        val settings = FloatingBallSettings(preferences)
        val consent = PrivacyConsentRepository(preferences)
        val shouldStart = settings.shouldStartService(
            hasOverlayPermission = Settings.canDrawOverlays(this),
            privacyAccepted = consent.isAccepted()
        )
        if (shouldStart) {
            startService(Intent(this, FloatingBallService::class.java))
        }
    }
}
