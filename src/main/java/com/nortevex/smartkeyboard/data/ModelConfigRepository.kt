/*
 * Keeps the keyboard's provider mode, up to five custom model configs and the id of the selected
 * config in one key-value store. Configs are saved as a single string: each field is escaped,
 * fields are joined with a field separator, and records are joined with a record separator.
 * Reading reverses this through splitEscaped and unescape. Configs pass through normalize and
 * isValid on every write and every read, so callers only see trimmed, length-capped configs.
 * Methods that touch the list re-read the whole string from the store instead of caching it.
 */
package com.nortevex.smartkeyboard.data

import com.nortevex.smartkeyboard.ai.CustomModelConfig
import com.nortevex.smartkeyboard.ai.ModelCompatibilityLayer
import com.nortevex.smartkeyboard.ai.ModelProviderMode

class ModelConfigRepository(private val store: KeyValueStore) {
    fun getProviderMode(): ModelProviderMode {
        return ModelProviderMode.fromName(store.getString(KEY_PROVIDER_MODE))
    }

    fun saveProviderMode(mode: ModelProviderMode) {
        store.putString(KEY_PROVIDER_MODE, mode.name)
    }

    /**
     * Records that fail to decode are dropped before the cap is applied, so a corrupt entry does
     * not take one of the five slots returned.
     */
    fun getAll(): List<CustomModelConfig> {
        val raw = store.getString(KEY_CUSTOM_MODELS).orEmpty()
        // An absent or blank stored string means there are no configs.
        if (raw.isBlank()) return emptyList()
        return raw.split(RECORD_SEPARATOR)
            .mapNotNull { decode(it) }
            .take(MAX_MODELS)
    }

    /**
     * Returns false when the normalized config lacks an id, name, base URL or model. It also
     * returns false when the id is new and five configs already exist. An existing id is replaced
     * in place and keeps its position in the list.
     */
    fun upsert(config: CustomModelConfig): Boolean {
        val normalized = normalize(config)
        if (!isValid(normalized)) return false
        val models = getAll().toMutableList()
        // Matching uses the normalized id, so ids that differ only in surrounding whitespace or
        // past the 64th character count as the same config.
        val existingIndex = models.indexOfFirst { it.id == normalized.id }
        if (existingIndex >= 0) {
            models[existingIndex] = normalized
        } else {
            if (models.size >= MAX_MODELS) return false
            models += normalized
        }
        saveAll(models)
        // Selects the saved config when there is no valid selection, including when the stored id
        // names a config that no longer exists.
        if (getSelectedCustomModel() == null) {
            selectCustomModel(normalized.id)
        }
        return true
    }

    fun delete(id: String) {
        val safeId = id.trim()
        // Deleting an unknown id writes the list back unchanged.
        val remaining = getAll().filterNot { it.id == safeId }
        saveAll(remaining)
        // Only a selection naming the deleted config is cleared; a selection of any other config
        // is kept.
        if (store.getString(KEY_SELECTED_CUSTOM_MODEL_ID) == safeId) {
            store.remove(KEY_SELECTED_CUSTOM_MODEL_ID)
        }
    }

    /**
     * An id that is not among the saved configs is ignored, so the stored selection only names a
     * config that existed when it was chosen.
     */
    fun selectCustomModel(id: String) {
        val safeId = id.trim()
        val all = getAll()
        if (all.isEmpty()) return
        if (all.any { it.id == safeId }) {
            store.putString(KEY_SELECTED_CUSTOM_MODEL_ID, safeId)
        }
    }

    fun getSelectedCustomModel(): CustomModelConfig? {
        // Returns null when no id is stored or when the stored id matches no saved config.
        val selectedId = store.getString(KEY_SELECTED_CUSTOM_MODEL_ID)?.trim().orEmpty()
        val all = getAll()
        return all.firstOrNull { it.id == selectedId }
    }

    private fun saveAll(configs: List<CustomModelConfig>) {
        store.putString(
            KEY_CUSTOM_MODELS,
            configs.take(MAX_MODELS).joinToString(separator = RECORD_SEPARATOR.toString()) { encode(it) }
        )
    }

    /**
     * Caps id at 64, name at 40 and model at 120 characters after trimming, and strips every
     * trailing slash from the base URL, so "api/v1//" becomes "api/v1".
     */
    private fun normalize(config: CustomModelConfig): CustomModelConfig {
        return config.copy(
            id = config.id.trim().take(MAX_ID_LENGTH),
            name = config.name.trim().take(MAX_NAME_LENGTH),
            baseUrl = config.baseUrl.trim().trimEnd('/'),
            apiKey = config.apiKey.trim(),
            model = config.model.trim().take(MAX_MODEL_LENGTH)
        )
    }

    /**
     * The API key may be blank; only the other four text fields are required.
     */
    private fun isValid(config: CustomModelConfig): Boolean {
        return config.id.isNotBlank() &&
            config.name.isNotBlank() &&
            config.baseUrl.isNotBlank() &&
            config.model.isNotBlank()
    }

    /**
     * Field order here fixes each field's index in decode, so changing one means changing the
     * other.
     */
    private fun encode(config: CustomModelConfig): String {
        return listOf(
            config.id,
            config.name,
            config.compatibilityLayer.name,
            config.baseUrl,
            config.apiKey,
            config.model
        ).joinToString(separator = FIELD_SEPARATOR.toString()) { escape(it) }
    }

    private fun decode(raw: String): CustomModelConfig? {
        val fields = splitEscaped(raw, FIELD_SEPARATOR)
        // A record with any other field count is rejected as a whole.
        if (fields.size != 6) return null
        // Decoded configs are normalized and validated again, so a stored record that is blank in
        // a required field reads as null and getAll skips it.
        return normalize(
            CustomModelConfig(
                id = fields[0].unescape(),
                name = fields[1].unescape(),
                compatibilityLayer = ModelCompatibilityLayer.fromName(fields[2].unescape()),
                baseUrl = fields[3].unescape(),
                apiKey = fields[4].unescape(),
                model = fields[5].unescape()
            )
        ).takeIf { isValid(it) }
    }

    /**
     * Backslashes are escaped first; replacing them after the separators would double the
     * backslashes those replacements add.
     */
    private fun escape(value: String): String {
        return value
            .replace("\\", "\\\\")
            .replace(RECORD_SEPARATOR.toString(), "\\$RECORD_SEPARATOR")
            .replace(FIELD_SEPARATOR.toString(), "\\$FIELD_SEPARATOR")
    }

    private fun String.unescape(): String {
        return replace("\\$FIELD_SEPARATOR", FIELD_SEPARATOR.toString())
            .replace("\\$RECORD_SEPARATOR", RECORD_SEPARATOR.toString())
            .replace("\\\\", "\\")
    }

    // Splits on the delimiter, keeping escaped characters together with their backslash for unescape.
    private fun splitEscaped(value: String, delimiter: Char): List<String> {
        val fields = mutableListOf<String>()
        val current = StringBuilder()
        var escaping = false
        // Example: "a\" + FS + "b" + FS + "c" splits into two fields. The escaped separator stays
        // in the first field as a backslash plus separator, and the fields unescape to "a" + FS +
        // "b" and "c".
        value.forEach { char ->
            if (escaping) {
                current.append('\\').append(char)
                escaping = false
                return@forEach
            }
            when (char) {
                '\\' -> escaping = true
                delimiter -> {
                    fields += current.toString()
                    current.clear()
                }
                else -> current.append(char)
            }
        }
        // A trailing lone backslash is kept rather than lost.
        if (escaping) current.append('\\')
        // The last field is always added, so n delimiters yield n + 1 fields, and an empty input
        // yields one empty field.
        fields += current.toString()
        return fields
    }

    companion object {
        private const val KEY_PROVIDER_MODE = "model_provider_mode"
        private const val KEY_CUSTOM_MODELS = "custom_model_configs"
        private const val KEY_SELECTED_CUSTOM_MODEL_ID = "selected_custom_model_id"
        /**
         * This cap is applied in getAll and saveAll as well as in upsert.
         */
        const val MAX_MODELS = 5
        const val MAX_ID_LENGTH = 64
        const val MAX_NAME_LENGTH = 40
        const val MAX_MODEL_LENGTH = 120
        private const val RECORD_SEPARATOR = '\u001E'
        private const val FIELD_SEPARATOR = '\u001F'
    }
}
