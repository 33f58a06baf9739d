/*
 * Assembles the user message from the copied chat text, style name and definition, language
 * instruction and optional custom prompt. It ends with a demand for the {"reply":...} JSON that
 * DeepSeekResponseParser extracts.
 */
package com.nortevex.smartkeyboard.ai

object PromptBuilder {
    const val SYSTEM_PROMPT = ""

    fun buildUserPrompt(
        clipboardText: String,
        style: AiReplyStyle,
        language: ReplyLanguage = ReplyLanguage.default
    ): String {
        return buildString {
            append("复制的聊天内容：\n")
            // Keeps only the first 1500 characters of the clipboard text, bounding request size.
            append(clipboardText.take(1500))
            append("\n\n")
            append("选择的风格名称：").append(style.name).append('\n')
            append("").append(style.definition).append('\n')
            append("回复语言要求：").append(language.promptInstruction).append('\n')
            // The custom-prompt line is left out when the custom prompt is null or blank.
            if (!style.customPrompt.isNullOrBlank()) {
                append("用户自定义提示词：").append(style.customPrompt).append('\n')
            }
            append("请严格输出 JSON：{\"reply\":\"一句可直接发送的回复\"}")
        }
    }
}
