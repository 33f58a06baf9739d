/*
 * Consent counts only while the stored version string equals CURRENT_PRIVACY_POLICY_VERSION.
 * Changing that constant therefore makes earlier acceptances read as not accepted until
 * acceptCurrentVersion runs again.
 */
package com.nortevex.smartkeyboard.data

class PrivacyConsentRepository(private val store: KeyValueStore) {
    fun isAccepted(): Boolean {
        return store.getString(KEY_ACCEPTED_VERSION) == CURRENT_PRIVACY_POLICY_VERSION
    }

    fun acceptCurrentVersion() {
        store.putString(KEY_ACCEPTED_VERSION, CURRENT_PRIVACY_POLICY_VERSION)
    }

    companion object {
        const val KEY_ACCEPTED_VERSION = "privacy_policy_accepted_version"
        const val CURRENT_PRIVACY_POLICY_VERSION = "1.5"
    }
}
