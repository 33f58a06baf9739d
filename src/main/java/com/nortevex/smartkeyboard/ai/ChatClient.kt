/*
 * Defines the two provider calls AiReplyService makes, one for each provider mode, so another
 * client can be passed to its constructor.
 */
package com.nortevex.smartkeyboard.ai

/**
 * Contract for chat-completion providers.
 */
interface ChatClient {
    fun generateDeepSeek(
        apiKey: String,
        model: DeepSeekModel,
        userPrompt: String
    ): AiReplyResult

    fun generateCustom(
        config: CustomModelConfig,
        userPrompt: String
    ): AiReplyResult
}
