/*
 * The settings app's one activity, which redraws its whole screen after every change. render()
 * reloads the language and palette and builds a fresh column. Until consent is accepted it fills
 * the column from the privacy gate; after that it uses the function stored in section, or home
 * when section is null. It then wraps the column in a ScrollView as the content view. Pages are
 * plain functions that append rows to content. open() swaps section and renders, and the save
 * handlers call render so the page reflects stored values.
 */
package com.nortevex.smartkeyboard.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import com.nortevex.smartkeyboard.R
import com.nortevex.smartkeyboard.ai.CustomModelConfig
import com.nortevex.smartkeyboard.ai.CustomStyle
import com.nortevex.smartkeyboard.ai.DeepSeekModel
import com.nortevex.smartkeyboard.ai.ModelProviderMode
import com.nortevex.smartkeyboard.ai.ReplyLanguage
import com.nortevex.smartkeyboard.data.ApiKeyStore
import com.nortevex.smartkeyboard.data.CustomStyleRepository
import com.nortevex.smartkeyboard.data.ModelConfigRepository
import com.nortevex.smartkeyboard.data.PrivacyConsentRepository
import com.nortevex.smartkeyboard.data.SharedPreferencesKeyValueStore
import com.nortevex.smartkeyboard.data.UserSettingsRepository
import com.nortevex.smartkeyboard.floating.FloatingBallService
import com.nortevex.smartkeyboard.floating.FloatingBallSettings
import com.nortevex.smartkeyboard.links.AndroidLinkLauncher
import com.nortevex.smartkeyboard.links.LinkOpener

class MainActivity : Activity() {
    /**
     * Every repository wraps this one store. Lazy creation keeps the activity from being used as a
     * Context before onCreate.
     */
    private val store by lazy { SharedPreferencesKeyValueStore(this, "panda_settings") }
    private val settings by lazy { UserSettingsRepository(store) }
    private val consent by lazy { PrivacyConsentRepository(store) }
    private val apiKeys by lazy { ApiKeyStore(store) }
    private val models by lazy { ModelConfigRepository(store) }
    private val styles by lazy { CustomStyleRepository(store) }
    private val floatingBall by lazy { FloatingBallSettings(store) }
    private val links by lazy { LinkOpener(AndroidLinkLauncher(this)) }
    /**
     * These lateinit fields are reassigned on each render, so page functions may only run from
     * inside render.
     */
    private lateinit var text: AppText
    private lateinit var palette: AppPalette
    private lateinit var content: LinearLayout

    // The open section; null is home.
    private var section: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        render()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Without consent, back always exits, even when a section is remembered. From home it
        // exits too.
        if (section == null || !consent.isAccepted()) return finish()
        section = null
        render()
    }

    private fun render() {
        text = AppText.forLanguage(settings.getAppLanguage())
        palette = themePalette(settings.getDisplayMode())
        content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            dp(20).let { setPadding(it, it, it, it) }
        }
        // section holds a function reference, and calling it fills content. Consent is checked on
        // every render, so accepting it goes straight to the remembered page.
        if (consent.isAccepted()) (section ?: ::home)() else privacyGate()
        setContentView(ScrollView(this).apply {
            setBackgroundColor(palette.background)
            addView(content)
        })
    }

    private fun open(page: () -> Unit) {
        section = page
        render()
    }

    private fun privacyGate() {
        title(text.privacyPolicyTitle)
        val body = SpannableString(text.privacyPolicyBody)
        // The span covers the first occurrence of the link text inside the body. Tapping it opens
        // the bundled privacy statement.
        val start = text.privacyPolicyBody.indexOf(text.privacyPolicyLink)
        body.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = showText(text.privacyPolicyLink, R.raw.privacy_statement)
        }, start, start + text.privacyPolicyLink.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        label(body).movementMethod = LinkMovementMethod.getInstance()
        button(text.privacyAgreeAndContinue) {
            // Acceptance is stored before rerendering, so the same render passes the gate. It
            // shows section's page, which is home unless one was opened.
            consent.acceptCurrentVersion()
            render()
        }
        button(text.privacyDisagreeAndExit, marked = false) { finish() }
    }

    private fun home() {
        content.addRow(ImageView(this).apply {
            setImageResource(R.drawable.panda_main_logo)
            adjustViewBounds = true
            maxHeight = dp(120)
        })
        // The app name at index 0 is 24sp; the subtitle and version are 15sp.
        listOf(text.appName, text.homeSubtitle, AppVersionLabels.heroVersion()).forEachIndexed { index, line ->
            label(line, if (index == 0) 24f else 15f).gravity = HeroLayoutSpec.textGravity
        }
        // The status reads ready in DeepSeek mode when a key is stored, and in custom mode when a
        // custom model is selected.
        val ready = when (models.getProviderMode()) {
            ModelProviderMode.DEEPSEEK -> apiKeys.hasKey()
            ModelProviderMode.CUSTOM -> models.getSelectedCustomModel() != null
        }
        label(if (ready) text.aiReady else text.aiWaiting, color = palette.accent)
        button(text.inputMethod) { open(::inputMethodPage) }
        button(text.softwareSettings) { open(::softwareSettingsPage) }
        button(text.apiSettings) { open(::apiSettingsPage) }
        button(text.aboutApp) { open(::aboutPage) }
        (listOf(text.aiGeneratedContentNotice) + AppNavigationSpec.filingLines).forEach {
            label(it, 12f, palette.secondaryText).gravity = HeroLayoutSpec.textGravity
        }
    }

    private fun inputMethodPage() {
        title(text.inputMethod)
        button(text.enableInputMethod) { startActivity(Intent(Settings.ACTION_INPUT_METHOD_SETTINGS)) }
        button(text.switchInputMethod) {
            (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).showInputMethodPicker()
        }
    }

    private fun softwareSettingsPage() {
        // Section titles are taken by index; this page uses entries 0 to 4, with entry 0 as the
        // switch's label.
        val sections = AppNavigationSpec.softwareSettingsSections
        title(text.softwareSettings)
        content.addRow(Switch(this).apply {
            text = sections[0]
            textSize = 17f
            setTextColor(palette.primaryText)
            isChecked = floatingBall.isEnabled()
            setOnCheckedChangeListener { _, on -> switchFloatingBall(on) }
        })
        title(sections[1])
        label(text.replyLanguageDescription, 13f, palette.secondaryText)
        choices(ReplyLanguage.entries.map { it to it.displayName }, settings.getReplyLanguage(), settings::saveReplyLanguage)
        title(sections[2])
        styles.getAll().forEach { style ->
            val edit: () -> Unit = { CustomStyleDialog(this, text, palette, style, ::saveStyle).show() }
            item("${style.emoji} ${style.name}", false, edit, edit) { styles.delete(style.id) }
        }
        // A null style makes the dialog create a new entry.
        button("+") { CustomStyleDialog(this, text, palette, null, ::saveStyle).show() }
        title(sections[3])
        choices(
            listOf(AppLanguage.FOLLOW_SYSTEM to text.followSystem, AppLanguage.SIMPLIFIED_CHINESE to text.simplifiedChinese, AppLanguage.ENGLISH to text.english),
            settings.getAppLanguage(), settings::saveAppLanguage,
        )
        title(sections[4])
        choices(
            listOf(AppDisplayMode.FOLLOW_SYSTEM to text.followSystem, AppDisplayMode.LIGHT to text.light, AppDisplayMode.DARK to text.dark),
            settings.getDisplayMode(), settings::saveDisplayMode,
        )
    }

    private fun switchFloatingBall(on: Boolean) {
        val service = Intent(this, FloatingBallService::class.java)
        // Switching on without permission opens the system overlay screen and rerenders. The
        // switch is rebuilt from the stored flag, which is still off, so the user turns it on
        // again after granting.
        val permitted = Settings.canDrawOverlays(this)
        when {
            on && !permitted -> {
                startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")))
                render()
            }
            on -> {
                floatingBall.setEnabled(true)
                // The flag is stored first, because shouldStartService reads it back along with
                // the permission and consent.
                if (floatingBall.shouldStartService(permitted, consent.isAccepted())) startService(service)
            }
            else -> {
                floatingBall.setEnabled(false)
                stopService(service)
            }
        }
    }

    /**
     * upsert's Boolean goes back to the dialog; true also rerenders so the list shows the change.
     */
    private fun saveStyle(style: CustomStyle) = styles.upsert(style).also { if (it) render() }

    private fun saveModel(model: CustomModelConfig) = models.upsert(model).also { if (it) render() }

    private fun apiSettingsPage() {
        val sections = AppNavigationSpec.apiSettingsSections
        title(text.apiSettings)
        title(sections[0])
        choices(
            listOf(ModelProviderMode.DEEPSEEK to text.deepSeekApi, ModelProviderMode.CUSTOM to text.customModels),
            models.getProviderMode(), models::saveProviderMode,
        )
        title(sections[1])
        val key = apiKeys.get()
        // A stored key shows only its last four characters behind dots, and a missing key shows
        // the missing-key text. The dialog receives the current key; its save and clear callbacks
        // both rerender.
        button(key?.let { "••••" + it.takeLast(4) } ?: text.apiKeyMissing, marked = false) {
            ApiKeyDialog(this, text, palette, key, { apiKeys.save(it); render() }, { apiKeys.clear(); render() }).show()
        }
        button(text.getApiKey, marked = false) { links.openApiKeys() }
        title(sections[2])
        // Each model's button shows its name and description on two lines, drops blank parts, and
        // falls back to apiName when both are blank.
        choices(
            DeepSeekModel.entries.map { it to listOf(it.displayName, it.description).filter(String::isNotBlank).joinToString("\n").ifBlank { it.apiName } },
            settings.getModel(), settings::saveModel,
        )
        button(sections[3]) { links.openTopUp() }
        title(sections[4])
        val all = models.getAll()
        if (all.isEmpty()) label(text.noCustomModels, color = palette.secondaryText)
        // The name button is marked only for the model whose id matches the selected one. Tapping
        // it selects the model and rerenders, and the pencil opens its editor.
        all.forEach { model ->
            item("${model.name} · ${model.model}", model.id == models.getSelectedCustomModel()?.id,
                { models.selectCustomModel(model.id); render() },
                { ModelSettingDialog(this, text, palette, model, ::saveModel).show() },
            ) { models.delete(model.id) }
        }
        button(sections[5]) { ModelSettingDialog(this, text, palette, null, ::saveModel).show() }
    }

    private fun aboutPage() {
        val buttons = AppNavigationSpec.aboutButtons
        title(text.aboutApp)
        label(AppVersionLabels.aboutSubtitle(), color = palette.secondaryText)
        button(buttons[0]) { showText(buttons[0], R.raw.privacy_statement) }
        button(buttons[1]) { showText(buttons[1], R.raw.about_app) }
        button(buttons[2]) { links.openOfficialWebsite() }
    }

    private fun showText(title: String, rawResId: Int) {
        TextContentDialog(this, palette, title, rawResId).show()
    }

    /**
     * Returns the added TextView, so callers can adjust gravity or padding afterwards.
     */
    private fun label(value: CharSequence, size: Float = 15f, color: Int = palette.primaryText) = content.addRow(TextView(this).apply {
        text = value
        textSize = size
        setTextColor(color)
    })

    private fun title(value: String) {
        // A title is an 18sp label with 12dp of padding above it.
        label(value, 18f).setPadding(0, dp(12), 0, 0)
    }

    private fun button(value: String, marked: Boolean = true, parent: LinearLayout = content, onClick: () -> Unit) =
        parent.button(palette, value) { onClick() }.apply {
            // Unmarked buttons swap the accent fill for the card colour and primary text.
            if (!marked) {
                background = rounded(context, palette.card)
                setTextColor(palette.primaryText)
            }
        }

    /**
     * Adds one button per option; only the option equal to selected is marked. A blank display
     * name falls back to the option's toString. Tapping saves the option and rerenders.
     */
    private fun <T> choices(options: List<Pair<T, String>>, selected: T, save: (T) -> Unit) {
        options.forEach { (option, name) ->
            button(name.ifBlank { option.toString() }, option == selected) {
                save(option)
                render()
            }
        }
    }

    // One listed entry: its name (tap), edit and delete.
    private fun item(name: String, marked: Boolean, onTap: () -> Unit, onEdit: () -> Unit, onDelete: () -> Unit) {
        val row = content.addRow(LinearLayout(this))
        // Delete is wrapped so it always rerenders afterwards; tap and edit are passed on
        // unchanged. The name button takes the spare width with weight 1, the other two wrap their
        // content (-2 is WRAP_CONTENT), and only the name can be marked.
        listOf(name to onTap, "✎" to onEdit, text.delete to { onDelete(); render() }).forEachIndexed { index, (label, action) ->
            button(label, marked && index == 0, row, action).layoutParams =
                LinearLayout.LayoutParams(if (index == 0) 0 else -2, -2, if (index == 0) 1f else 0f).apply { marginStart = dp(6) }
        }
    }
}
