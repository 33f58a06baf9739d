/*
 * Bundles what one reply generation needs: the provider mode, settings for either provider,
 * clipboard text, style and language.
 */
package com.nortevex.smartkeyboard.ai

data class AiReplyRequest(
    val providerMode: ModelProviderMode,
    val deepSeekApiKey: String?,
    val deepSeekModel: DeepSeekModel,
    val customModel: CustomModelConfig?,
    val clipboardText: String,
    val style: AiReplyStyle,
    val language: ReplyLanguage = ReplyLanguage.default
)
