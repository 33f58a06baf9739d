/*
 * Tests AiReplyService against a local HttpServer on a free port. Before each test its address is
 * set as the deepseek.base.url property, and the property is cleared after. The handler records
 * the path, headers and body of each request and replies with the current status and answer. Tests
 * set those two fields, call generate, then inspect requests. Custom models point at the same base
 * URL, so every provider path hits this server.
 */
package com.nortevex.smartkeyboard.ai

import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class AiReplyServiceTest {
    /**
     * The chat holds quotes and a newline so the tests can check that they arrive escaped in the
     * JSON body.
     */
    private val chat = "他说：\"周末见\"\n好的"
    private val style = AiReplyStyle.builtIn[0]
    private val requests = mutableListOf<Triple<String, Headers, String>>()
    private var status = 200
    private var answer = ""
    private lateinit var server: HttpServer
    private lateinit var base: String

    @Before
    fun start() {
        // Port 0 lets the system pick a free port, which base reads back after start.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            requests += Triple(exchange.requestURI.path, exchange.requestHeaders, exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            // The content length is the UTF-8 byte count, not the character count, which differs
            // for Chinese text.
            val bytes = answer.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            // Closing the response body ends the exchange.
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
        System.setProperty("deepseek.base.url", base)
    }

    @After
    fun stop() {
        server.stop(0)
        System.clearProperty("deepseek.base.url")
    }

    private fun custom(layer: ModelCompatibilityLayer, model: String = "m1") =
        CustomModelConfig("c1", "Custom", layer, base, "ck", model)

    private fun generate(mode: ModelProviderMode, key: String? = "dk", customModel: CustomModelConfig? = null) =
        AiReplyService().generate(AiReplyRequest(mode, key, DeepSeekModel.FLASH, customModel, chat, style))

    private fun assertSent(path: String, header: Pair<String, String>, userContent: (JSONObject) -> String) {
        // single() fails unless exactly one request was sent.
        val (sentPath, headers, body) = requests.single()
        assertEquals(path, sentPath)
        assertEquals(header.second, headers.getFirst(header.first))
        // The raw body must carry the chat with each quote as backslash-quote and the newline as
        // backslash-n.
        assertTrue(body.contains("他说：\\\"周末见\\\"\\n好的"))
        // userContent pulls the user message out of the parsed body in that provider's layout.
        assertEquals(PromptBuilder.buildUserPrompt(chat, style), userContent(JSONObject(body)))
    }

    @Test
    fun deepSeekReply() {
        // The reply is JSON nested inside the content string, so its quotes are escaped twice; the
        // parsed reply is 好，"周末见".
        answer = """{"choices":[{"message":{"role":"assistant","content":"{\"reply\":\"好，\\\"周末见\\\"\"}"}}]}"""
        assertEquals(AiReplyResult.Success("好，\"周末见\""), generate(ModelProviderMode.DEEPSEEK))
        assertSent("/chat/completions", "Authorization" to "Bearer dk") {
            // DeepSeekModel.FLASH must go out under this API model name.
            assertEquals("deepseek-v4-flash", it.getString("model"))
            it.getJSONArray("messages").getJSONObject(1).getString("content")
        }
    }

    @Test
    fun openAiCompatibleCustomReply() {
        answer = """{"choices":[{"message":{"role":"assistant","content":"{\"reply\":\"周末见\"}"}}]}"""
        val result = generate(ModelProviderMode.CUSTOM, customModel = custom(ModelCompatibilityLayer.OPENAI_COMPATIBLE))
        assertEquals(AiReplyResult.Success("周末见"), result)
        assertSent("/chat/completions", "Authorization" to "Bearer ck") {
            assertEquals("m1", it.getString("model"))
            it.getJSONArray("messages").getJSONObject(1).getString("content")
        }
    }

    @Test
    fun anthropicCustomReply() {
        answer = """{"type":"message","content":[{"type":"text","text":"{\"reply\":\"周末见\"}"}],"stop_reason":"end_turn"}"""
        val result = generate(ModelProviderMode.CUSTOM, customModel = custom(ModelCompatibilityLayer.CLAUDE_ANTHROPIC))
        assertEquals(AiReplyResult.Success("周末见"), result)
        // The Anthropic layout uses /v1/messages, an x-api-key header and a version header, and
        // the user message is the first entry in messages.
        assertSent("/v1/messages", "x-api-key" to "ck") {
            assertEquals("2023-06-01", requests.single().second.getFirst("anthropic-version"))
            it.getJSONArray("messages").getJSONObject(0).getString("content")
        }
    }

    @Test
    fun providerErrorsFail() {
        val keyInvalid = AiReplyResult.Failure("API Key 可能无效，请检查设置")
        val failed = AiReplyResult.Failure("生成失败，请稍后再试")
        val openAi = custom(ModelCompatibilityLayer.OPENAI_COMPATIBLE)
        // Both 401 and 403 map to the invalid-key message, while 500 maps to the generic failure,
        // for DeepSeek and OpenAI-compatible custom models alike.
        status = 401
        assertEquals(keyInvalid, generate(ModelProviderMode.DEEPSEEK))
        status = 403
        assertEquals(keyInvalid, generate(ModelProviderMode.CUSTOM, customModel = openAi))
        status = 500
        assertEquals(failed, generate(ModelProviderMode.DEEPSEEK))
        assertEquals(failed, generate(ModelProviderMode.CUSTOM, customModel = openAi))
    }

    @Test
    fun missingSettingsFailWithoutRequest() {
        // A blank key counts as missing. Custom mode fails without a model, and also with a model
        // whose model name is empty. None of these cases reaches the server.
        assertEquals(AiReplyResult.Failure("请先在设置中填写 DeepSeek API Key"), generate(ModelProviderMode.DEEPSEEK, key = " "))
        assertEquals(AiReplyResult.Failure("请先新增并选择一个自定义模型"), generate(ModelProviderMode.CUSTOM))
        val noModel = custom(ModelCompatibilityLayer.OPENAI_COMPATIBLE, model = "")
        assertEquals(AiReplyResult.Failure(""), generate(ModelProviderMode.CUSTOM, customModel = noModel))
        assertTrue(requests.isEmpty())
    }

    @Test
    fun parserRules() {
        // The parser keeps only the first line of the content and cuts a 150-character reply to
        // 100.
        assertEquals("好啊", DeepSeekResponseParser.parse("""{"choices":[{"message":{"content":"好啊\n明天见"}}]}"""))
        assertEquals("哈".repeat(100), DeepSeekResponseParser.parse("""{"reply":"${"哈".repeat(150)}"}"""))
    }
}
