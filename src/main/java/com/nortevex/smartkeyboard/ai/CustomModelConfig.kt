/*
 * Settings for one custom endpoint: compatibility layer, base URL, key and model.
 */
package com.nortevex.smartkeyboard.ai

data class CustomModelConfig(
    val id: String,
    val name: String,
    val compatibilityLayer: ModelCompatibilityLayer,
    val baseUrl: String,
    val apiKey: String,
    val model: String,
)
