/*
 * Builds the keyboard's input view as one vertical column, which render() clears and rebuilds. The
 * column holds a row of settings, switch and hide keys, a clipboard preview line, style keys three
 * to a row, a scrolling emoji strip beside a delete key, a status line and a notice. Tapping a
 * style checks the field, the consent and the clipboard. It then runs the AI request on a worker
 * thread while a main-thread handler cycles the tapped key's text, and posts the result back to be
 * committed through Host. Every edit reaches the editor through Host; the delete and emoji
 * controllers reach it through adapter objects.
 */
package com.nortevex.smartkeyboard.ime

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.nortevex.smartkeyboard.ai.AiReplyRequest
import com.nortevex.smartkeyboard.ai.AiReplyResult
import com.nortevex.smartkeyboard.ai.AiReplyService
import com.nortevex.smartkeyboard.ai.AiReplyStyle
import com.nortevex.smartkeyboard.clipboard.ClipboardPreviewController
import com.nortevex.smartkeyboard.clipboard.ClipboardReader
import com.nortevex.smartkeyboard.data.ApiKeyStore
import com.nortevex.smartkeyboard.data.CustomStyleRepository
import com.nortevex.smartkeyboard.data.ModelConfigRepository
import com.nortevex.smartkeyboard.data.PrivacyConsentRepository
import com.nortevex.smartkeyboard.data.SharedPreferencesKeyValueStore
import com.nortevex.smartkeyboard.data.UserSettingsRepository
import com.nortevex.smartkeyboard.ui.AppPalette
import com.nortevex.smartkeyboard.ui.AppText
import com.nortevex.smartkeyboard.ui.dp
import com.nortevex.smartkeyboard.ui.themePalette

class AiReplyPanelView(context: Context, private val host: Host) : LinearLayout(context) {
    /**
     * What the panel asks of the input method. The Boolean from commitReply chooses between the
     * inserted and cannot-insert status texts.
     */
    interface Host {
        fun openSettings()
        fun switchInputMethod()
        fun hideKeyboard()
        fun commitReply(reply: String): Boolean
        fun commitText(text: String): Boolean
        fun deleteBeforeCursor(): Boolean
    }

    private val store = SharedPreferencesKeyValueStore(context, "panda_settings")
    private val settings = UserSettingsRepository(store)
    private val clipboard = ClipboardPreviewController(ClipboardReader(context))
    /**
     * Main-looper handler. Both the blink ticks and the worker thread's result run on it, so views
     * are only touched on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    // The internal target types cannot be implemented by the public service, so these adapters pass the host on.
    private val deleteTarget = object : DeleteTarget {
        override fun deleteBeforeCursor() = host.deleteBeforeCursor()
    }
    private val emojiTarget = object : EmojiCommitTarget {
        override fun commitText(text: String) = host.commitText(text)
    }
    private val deleteController = DeleteKeyController({ deleteTarget })
    /**
     * Last value given to updateEditorInfo; it is null until the first call and is passed to
     * SensitiveInputDetector as it stands.
     */
    private var editorInfo: EditorInfo? = null
    /**
     * These lateinit fields are set by render(), which init calls, so they hold values before any
     * key handler can run.
     */
    private lateinit var appText: AppText
    private lateinit var palette: AppPalette
    private lateinit var status: TextView

    init {
        orientation = VERTICAL
        render()
    }

    fun updateEditorInfo(editorInfo: EditorInfo?) {
        this.editorInfo = editorInfo
        // Rebuilding reads the clipboard, the styles, the words and the colours again for the new field.
        render()
    }

    fun stopContinuousDelete() {
        deleteController.stopContinuousDelete()
    }

    private fun render() {
        // Removing the old views first keeps repeated renders from stacking copies. The status
        // line is rebuilt empty, so a message shown earlier disappears.
        removeAllViews()
        appText = AppText.forLanguage(settings.getAppLanguage())
        palette = context.themePalette(settings.getDisplayMode())
        setBackgroundColor(palette.background)
        setPadding(dp(6), dp(6), dp(6), dp(6))

        addView(row(
            key(appText.softwareSettings) { host.openSettings() },
            key(appText.switchInputMethod) { host.switchInputMethod() },
            key(appText.hide) { host.hideKeyboard() }
        ))
        addView(line(clipboard.readPreview(), palette.secondaryText))
        // Built-in styles come first, followed by the enabled custom styles in stored order.
        val styles = AiReplyStyle.builtIn + CustomStyleRepository(store).getAll().filter { it.enabled }.map { it.toReplyStyle() }
        // Example: five styles give rows of 3 and 2. Each key in a row gets equal weight, so the
        // two keys in the short row are wider.
        styles.chunked(3).forEach { chunk ->
            addView(row(*chunk.map { style ->
                key(style.label, palette.accentSoft) { onStyleTapped(it, style) }
            }.toTypedArray()))
        }

        val emojis = LinearLayout(context)
        EmojiQuickInput.items.forEach { emoji ->
            emojis.addView(key(emoji) { EmojiQuickInput.commit(emoji, emojiTarget) }, params(LayoutParams.WRAP_CONTENT))
        }
        // A tap deletes once. A long press starts continuous deletion, which the touch listener
        // below stops on release or cancel.
        val delete = key(appText.delete, palette.accent, palette.buttonText) { deleteController.deleteOnce() }
        delete.setOnLongClickListener {
            deleteController.startContinuousDelete()
            true
        }
        delete.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                deleteController.stopContinuousDelete()
            }
            // Returning false leaves the event unconsumed, so the view's own click and long-click
            // detection still runs.
            false
        }
        addView(LinearLayout(context).apply {
            // Zero width with weight 1 gives the emoji scroller whatever room the delete key's
            // natural width leaves.
            addView(HorizontalScrollView(context).apply { addView(emojis) }, params(0, 1f))
            addView(delete, params(LayoutParams.WRAP_CONTENT))
        })

        status = line("", palette.accent)
        addView(status)
        addView(line(appText.aiGeneratedContentNotice, palette.secondaryText))
    }

    private fun onStyleTapped(button: TextView, style: AiReplyStyle) {
        // The checks run in this order. The first one that fails only sets the status; no request
        // is built and the key keeps its label.
        if (SensitiveInputDetector.isSensitive(editorInfo)) return show(appText.sensitiveInput)
        if (!PrivacyConsentRepository(store).isAccepted()) return show(appText.privacyRequiredBeforeUse)
        val clipboardText = clipboard.readForGeneration() ?: return show(appText.copiedMessageMissing)
        val models = ModelConfigRepository(store)
        val request = AiReplyRequest(
            providerMode = models.getProviderMode(),
            deepSeekApiKey = ApiKeyStore(store).get(),
            deepSeekModel = settings.getModel(),
            customModel = models.getSelectedCustomModel(),
            clipboardText = clipboardText,
            style = style,
            language = settings.getReplyLanguage()
        )
        show(appText.generating)
        // The runnable captures frame and advances it on each tick, then reschedules itself, so it
        // keeps running until removeCallbacks.
        var frame = 0
        val blink = object : Runnable {
            override fun run() {
                button.text = StyleButtonLoadingState.textForFrame(frame++)
                handler.postDelayed(this, StyleButtonLoadingState.BLINK_INTERVAL_MS)
            }
        }
        // The first frame appears immediately, not after one interval.
        blink.run()
        // generate blocks, so it runs on a plain thread, and only the posted block touches views.
        Thread {
            val result = AiReplyService().generate(request)
            handler.post {
                // The blink must stop before the label is restored, or the next tick would
                // overwrite it.
                handler.removeCallbacks(blink)
                button.text = style.label
                // A success reads as inserted only when host.commitReply returns true. A failure
                // shows the service's own message.
                show(when (result) {
                    is AiReplyResult.Success -> if (host.commitReply(result.reply)) appText.inserted else appText.cannotInsert
                    is AiReplyResult.Failure -> result.message
                })
            }
        }.start()
    }

    private fun show(message: String) {
        status.text = message
    }

    private fun row(vararg keys: View) = LinearLayout(context).apply {
        keys.forEach { addView(it, params(0, 1f)) }
    }

    /**
     * The default colours read palette, so key() only works once render has set it.
     */
    private fun key(label: String, fill: Int = palette.card, color: Int = palette.primaryText, onClick: (TextView) -> Unit) =
        TextView(context).apply {
            text = label
            gravity = Gravity.CENTER
            setTextColor(color)
            setPadding(dp(8), dp(8), dp(8), dp(8))
            background = GradientDrawable().apply {
                setColor(fill)
                cornerRadius = dp(8).toFloat()
            }
            setOnClickListener { onClick(this) }
        }

    private fun line(message: String, color: Int) = TextView(context).apply {
        text = message
        setTextColor(color)
        setPadding(dp(4), dp(4), dp(4), dp(4))
    }

    /**
     * Every child gets a 3dp margin on each side. Width 0 with a weight splits a row evenly.
     */
    private fun params(width: Int, weight: Float = 0f) = LayoutParams(width, LayoutParams.WRAP_CONTENT, weight).apply {
        setMargins(dp(3), dp(3), dp(3), dp(3))
    }

    private fun dp(value: Int) = context.dp(value)
}
