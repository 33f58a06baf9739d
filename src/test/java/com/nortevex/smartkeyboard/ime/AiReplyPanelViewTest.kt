package com.nortevex.smartkeyboard.ime

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Looper
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.nortevex.smartkeyboard.ai.AiReplyStyle
import com.nortevex.smartkeyboard.ai.CustomStyle
import com.nortevex.smartkeyboard.data.ApiKeyStore
import com.nortevex.smartkeyboard.data.CustomStyleRepository
import com.nortevex.smartkeyboard.data.PrivacyConsentRepository
import com.nortevex.smartkeyboard.data.SharedPreferencesKeyValueStore
import com.nortevex.smartkeyboard.data.UserSettingsRepository
import com.nortevex.smartkeyboard.ui.AppText
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AiReplyPanelViewTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = SharedPreferencesKeyValueStore(app, "panda_settings")
    private val text = AppText.forLanguage(UserSettingsRepository(store).getAppLanguage())
    private val clipboard = app.getSystemService(ClipboardManager::class.java)!!
    private val styleLabel = AiReplyStyle.builtIn.first().label
    private val requests = AtomicInteger()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/chat/completions") { exchange ->
            requests.incrementAndGet()
            val body = """{"choices":[{"message":{"content":"{\"reply\":\"周末见\"}"}}]}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
    private lateinit var editor: EditText
    private lateinit var panel: AiReplyPanelView

    @Before
    fun setUp() {
        System.setProperty("deepseek.base.url", "http://127.0.0.1:${server.address.port}")
        ApiKeyStore(store).save("sk-test")
        PrivacyConsentRepository(store).acceptCurrentVersion()
    }

    @After
    fun tearDown() {
        System.clearProperty("deepseek.base.url")
        server.stop(0)
    }

    @Test
    fun styleTapWithCopiedTextInsertsTheReply() {
        clipboard.setPrimaryClip(ClipData.newPlainText("message", "周末有空吗"))
        val off = CustomStyle("off", "Quiet", "🤫", "Reply quietly", enabled = false)
        CustomStyleRepository(store).saveAll(listOf(off))
        bind()
        assertNull(panel.find(off.toReplyStyle().label))
        tap(styleLabel)
        assertNotNull(panel.find(text.generating))
        repeat(400) {
            if (panel.find(text.inserted) == null) {
                Thread.sleep(25)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        assertEquals("周末见", editor.text.toString())
        assertNotNull(panel.find(text.inserted))
        assertNotNull(panel.find(styleLabel))
    }

    @Test
    fun blockedStyleTapsShowTheirMessageAndCallNoServer() {
        clipboard.setPrimaryClip(ClipData.newPlainText("message", "周末有空吗"))
        bind(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        tap(styleLabel)
        assertNotNull(panel.find(text.sensitiveInput))

        bind()
        store.remove(PrivacyConsentRepository.KEY_ACCEPTED_VERSION)
        tap(styleLabel)
        assertNotNull(panel.find(text.privacyRequiredBeforeUse))

        PrivacyConsentRepository(store).acceptCurrentVersion()
        clipboard.clearPrimaryClip()
        tap(styleLabel)
        assertNotNull(panel.find(text.copiedMessageMissing))
        assertEquals(0, requests.get())
    }

    @Test
    fun emojiAndDeleteKeysEditTheField() {
        bind()
        tap(EmojiQuickInput.items.first())
        assertEquals(EmojiQuickInput.items.first(), editor.text.toString())
        tap(text.delete)
        assertEquals("", editor.text.toString())

        editor.setText("abcdef")
        editor.setSelection(6)
        tap(text.delete)
        assertEquals("abcde", editor.text.toString())

        val delete = panel.find(text.delete)!!
        delete.performLongClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DeleteKeyController.START_DELAY_MS + 2 * DeleteKeyController.REPEAT_DELAY_MS))
        assertEquals("ab", editor.text.toString())
        delete.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("ab", editor.text.toString())
    }

    private fun bind(inputType: Int = InputType.TYPE_CLASS_TEXT) {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        editor = EditText(activity).also { it.inputType = inputType }
        activity.setContentView(editor)
        val info = EditorInfo()
        val connection = editor.onCreateInputConnection(info)
        val service = Robolectric.buildService(PandaInputMethodService::class.java).create().get()
        service.onCreateInputMethodInterface().startInput(connection, info)
        panel = service.onCreateInputView() as AiReplyPanelView
        service.onStartInputView(info, false)
    }

    private fun tap(label: String) {
        panel.find(label)!!.performClick()
    }

    private fun View.find(label: String): TextView? = when {
        this is TextView && text.toString() == label -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(label) }
        else -> null
    }
}
