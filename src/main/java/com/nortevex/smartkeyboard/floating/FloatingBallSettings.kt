/*
 * Stores the floating ball switch as the string form of a Boolean under one key, so a missing or
 * different value reads as off. shouldStartService requires that flag, the overlay permission and
 * privacy consent together.
 */
package com.nortevex.smartkeyboard.floating

import com.nortevex.smartkeyboard.data.KeyValueStore

class FloatingBallSettings(private val store: KeyValueStore) {
    /**
     * Off until the settings switch turns it on.
     */
    fun isEnabled(): Boolean = store.getString(KEY_ENABLED) == true.toString()

    fun setEnabled(enabled: Boolean) {
        store.putString(KEY_ENABLED, enabled.toString())
    }

    fun shouldStartService(hasOverlayPermission: Boolean, privacyAccepted: Boolean): Boolean {
        return isEnabled() && hasOverlayPermission && privacyAccepted
    }

    companion object {
        private const val KEY_ENABLED = "floating_ball_enabled"
    }
}
