/*
 * Sends one blocking chat-completion request to a DeepSeek-style endpoint and turns the HTTP
 * outcome into an AiReplyResult. generate builds the JSON body with buildBody, posts it with a
 * bearer key, then hands the raw response text to DeepSeekResponseParser. Every handled error path
 * becomes a Failure instead of a thrown exception. The base URL comes from the "deepseek.base.url"
 * system property, with the public API host as the fallback.
 */
package com.nortevex.smartkeyboard.ai

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The default client uses 20-second connect, read and write timeouts; pass a different
 * OkHttpClient to change them.
 */
class DeepSeekClient(
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .build()
) {
    fun generate(apiKey: String, model: DeepSeekModel, userPrompt: String): AiReplyResult {
        val body = buildBody(
            model = model,
            userPrompt = userPrompt
        ).toRequestBody(JSON)
        val request = Request.Builder()
            .url(System.getProperty("deepseek.base.url", "https://api.deepseek.com") + "/chat/completions")
            .header("Authorization", "Bearer $apiKey")
            .header("Content-Type", "application/json")
            .post(body)
            .build()

        return try {
            // execute() blocks the calling thread until the response or a timeout arrives, and use
            // closes the response on every branch, including the early return below.
            okHttpClient.newCall(request).execute().use { response ->
                when (response.code) {
                    // Auth rejections are matched before the isSuccessful check so they get their
                    // own message instead of the generic one.
                    401, 403 -> AiReplyResult.Failure("API Key 可能无效，请检查设置")
                    else -> {
                        if (!response.isSuccessful) {
                            return AiReplyResult.Failure("生成失败，请稍后再试")
                        }
                        // A missing body is parsed as an empty string, which yields no reply and
                        // therefore a Failure.
                        val apiResponse = response.body?.string().orEmpty()
                        val reply = DeepSeekResponseParser.parse(apiResponse)
                        if (reply.isNullOrBlank()) {
                            AiReplyResult.Failure("生成失败，请稍后再试")
                        } else {
                            AiReplyResult.Success(reply)
                        }
                    }
                }
            }
        } catch (error: IOException) {
            AiReplyResult.Failure("")
        } catch (error: RuntimeException) {
            AiReplyResult.Failure("生成失败，请稍后再试")
        }
    }

    private fun buildBody(
        model: DeepSeekModel,
        userPrompt: String
    ): String {
        // Both prompts go through escapeJson before being placed in this hand-built JSON; the
        // model name is inserted as is. json_object mode asks for the {"reply":...} object the
        // parser looks for, and max_tokens 160 keeps replies short.
        return """
            {
              "model": "${model.apiName}",
              "messages": [
                {"role":"system","content":"${escapeJson(PromptBuilder.SYSTEM_PROMPT)}"},
                {"role":"user","content":"${escapeJson(userPrompt)}"}
              ],
              "temperature": 0.7,
              "max_tokens": 160,
              "response_format": {"type":"json_object"},
              "stream": false,
              "thinking": {"type":"disabled"}
            }
        """.trimIndent()
    }

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
