/*
 * Reads and writes the chosen model, reply language, app language and display mode, each under its
 * own key as the enum constant's name. Each getter passes the raw stored string, which may be
 * null, to that enum's fromName. How a missing or unknown value resolves is therefore decided
 * there.
 */
package com.nortevex.smartkeyboard.data

import com.nortevex.smartkeyboard.ai.DeepSeekModel
import com.nortevex.smartkeyboard.ai.ReplyLanguage
import com.nortevex.smartkeyboard.ui.AppDisplayMode
import com.nortevex.smartkeyboard.ui.AppLanguage

class UserSettingsRepository(private val store: KeyValueStore) {
    fun getModel(): DeepSeekModel {
        return DeepSeekModel.fromName(store.getString(KEY_MODEL))
    }

    /**
     * The constant's name is what gets stored, so renaming a constant leaves earlier saved values
     * holding the old name.
     */
    fun saveModel(model: DeepSeekModel) {
        store.putString(KEY_MODEL, model.name)
    }

    fun getReplyLanguage(): ReplyLanguage {
        return ReplyLanguage.fromName(store.getString(KEY_REPLY_LANGUAGE))
    }

    fun saveReplyLanguage(language: ReplyLanguage) {
        store.putString(KEY_REPLY_LANGUAGE, language.name)
    }

    fun getAppLanguage(): AppLanguage {
        return AppLanguage.fromName(store.getString(KEY_APP_LANGUAGE))
    }

    fun saveAppLanguage(language: AppLanguage) {
        store.putString(KEY_APP_LANGUAGE, language.name)
    }

    fun getDisplayMode(): AppDisplayMode {
        return AppDisplayMode.fromName(store.getString(KEY_DISPLAY_MODE))
    }

    fun saveDisplayMode(mode: AppDisplayMode) {
        store.putString(KEY_DISPLAY_MODE, mode.name)
    }

    companion object {
        private const val KEY_MODEL = "deepseek_model"
        private const val KEY_REPLY_LANGUAGE = "reply_language"
        private const val KEY_APP_LANGUAGE = "app_language"
        private const val KEY_DISPLAY_MODE = "display_mode"
    }
}
