/*
 * Sends one user prompt to a chat model and turns the outcome into an AiReplyResult. DeepSeek
 * calls go to DeepSeekClient on the same OkHttpClient. Custom models get a request from
 * buildRequestSpec, which targets either an Anthropic-style messages endpoint or an
 * OpenAI-compatible chat completions endpoint. That request runs synchronously, and its status
 * code and parsed content decide between Success and Failure.
 */
package com.nortevex.smartkeyboard.ai

import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The default client uses 20-second connect, read and write timeouts, and DeepSeekClient shares
 * the same instance.
 */
class ChatCompletionClient(
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .build(),
) : ChatClient {
    private val deepSeekClient = DeepSeekClient(okHttpClient)

    override fun generateDeepSeek(apiKey: String, model: DeepSeekModel, userPrompt: String): AiReplyResult {
        return deepSeekClient.generate(apiKey, model, userPrompt)
    }

    override fun generateCustom(config: CustomModelConfig, userPrompt: String): AiReplyResult {
        // A blank base URL or model fails before any request is built, so no network call is made.
        if (config.baseUrl.isBlank() || config.model.isBlank()) return AiReplyResult.Failure("")

        val requestSpec = buildRequestSpec(config, userPrompt)

        val request = Request.Builder()
            .url(requestSpec.url)
            .apply {
                requestSpec.headers.forEach { (name, value) -> header(name, value) }
            }
            .post(requestSpec.body.toRequestBody(JSON))
            .build()

        return try {
            // execute blocks the calling thread until a response arrives or a timeout fires, and
            // use closes the response on every branch.
            okHttpClient.newCall(request).execute().use { response ->
                when {
                    // Auth rejections get their own API key message, and any other non-2xx code
                    // falls to the generic failure.
                    response.code == 401 || response.code == 403 -> AiReplyResult.Failure("API Key 可能无效，请检查设置")
                    response.isSuccessful -> {
                        val content = DeepSeekResponseParser.parse(response.body!!.string())
                        // Null or blank parsed content counts as failure, so Success always
                        // carries non-blank text.
                        if (content.isNullOrBlank()) {
                            AiReplyResult.Failure("生成失败，请稍后再试")
                        } else {
                            AiReplyResult.Success(content)
                        }
                    }
                    else -> AiReplyResult.Failure("生成失败，请稍后再试")
                }
            }
        } catch (_: IOException) {
            // IOException covers connection errors and timeouts.
            AiReplyResult.Failure("")
        } catch (_: RuntimeException) {
            // Any runtime exception inside the try returns the generic failure instead of
            // propagating.
            AiReplyResult.Failure("生成失败，请稍后再试")
        }
    }

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()

        /**
         * Every trailing slash is trimmed before the path is appended, so base "host/api//"
         * becomes "host/api/v1/messages" (Anthropic) or "host/api/chat/completions" (others).
         * Anthropic sends the key as x-api-key, and the others send it as a Bearer Authorization
         * header.
         */
        fun buildRequestSpec(config: CustomModelConfig, userPrompt: String): ChatRequestSpec {
            return if (config.compatibilityLayer.isAnthropic) {
                ChatRequestSpec(
                    url = config.baseUrl.trimEnd('/') + "/v1/messages",
                    headers = mapOf(
                        "x-api-key" to config.apiKey,
                        "anthropic-version" to "2023-06-01",
                        "Content-Type" to "application/json",
                    ),
                    body = buildAnthropicBody(config.model, userPrompt),
                )
            } else {
                ChatRequestSpec(
                    url = config.baseUrl.trimEnd('/') + "/chat/completions",
                    headers = mapOf(
                        "Authorization" to "Bearer ${config.apiKey}",
                        "Content-Type" to "application/json",
                    ),
                    body = buildOpenAiCompatibleBody(config.model, userPrompt),
                )
            }
        }

        /**
         * The JSON is built by string templating, with the model and prompt passed through
         * escapeJson. It fixes temperature 0.7, max_tokens 160, a json_object response format and
         * no streaming.
         */
        private fun buildOpenAiCompatibleBody(model: String, userPrompt: String): String {
            return """
                {"model":"${escapeJson(model)}","messages":[{"role":"system","content":"${escapeJson("")}"},{"role":"user","content":"${escapeJson(userPrompt)}"}],"temperature":0.7,"max_tokens":160,"response_format":{"type":"json_object"},"stream":false}
            """.trimIndent()
        }

        /**
         * System text sits at the top level rather than in messages, with the same token cap and
         * temperature and no response_format.
         */
        private fun buildAnthropicBody(model: String, userPrompt: String): String {
            return """
                {"model":"${escapeJson(model)}","system":"${escapeJson("")}","messages":[{"role":"user","content":"${escapeJson(userPrompt)}"}],"max_tokens":160,"temperature":0.7}
            """.trimIndent()
        }
    }
}
