/*
 * Turns a reply request into a prompt and routes it to the chat client for the selected provider.
 * Both entry points end in the request-based generate. It builds the prompt first, then checks
 * that the selected provider is configured. If it is not, it returns a Failure without calling the
 * client.
 */
package com.nortevex.smartkeyboard.ai

/**
 * Generates replies through either DeepSeek or a configured custom model.
 */
class AiReplyService(
    private val client: ChatClient = ChatCompletionClient()
) {
    /**
     * Generate a reply from a full request.
     */
    fun generate(request: AiReplyRequest): AiReplyResult {
        // Only the first 1500 characters of the clipboard text reach the prompt, so a
        // 4000-character paste is cut to 1500.
        val userPrompt = PromptBuilder.buildUserPrompt(
            clipboardText = request.clipboardText.take(1500),
            style = request.style,
            language = request.language
        )
        return when (request.providerMode) {
            ModelProviderMode.DEEPSEEK -> {
                val apiKey = request.deepSeekApiKey
                // A null, empty or whitespace-only key fails here before the client is called.
                if (apiKey.isNullOrBlank()) {
                    AiReplyResult.Failure("请先在设置中填写 DeepSeek API Key")
                } else {
                    client.generateDeepSeek(apiKey, request.deepSeekModel, userPrompt)
                }
            }
            ModelProviderMode.CUSTOM -> {
                val custom = request.customModel
                // The DeepSeek path can run without a custom model, but this path needs one.
                if (custom == null) {
                    AiReplyResult.Failure("请先新增并选择一个自定义模型")
                } else {
                    client.generateCustom(custom, userPrompt)
                }
            }
        }
    }

    /**
     * DeepSeek-only entry point.
     */
    fun generate(
        apiKey: String,
        model: DeepSeekModel,
        clipboardText: String,
        style: AiReplyStyle,
        language: ReplyLanguage = ReplyLanguage.default
    ): AiReplyResult = generate(
        AiReplyRequest(
            providerMode = ModelProviderMode.DEEPSEEK,
            deepSeekApiKey = apiKey,
            deepSeekModel = model,
            customModel = null,
            clipboardText = clipboardText,
            style = style,
            language = language
        )
    )
}
