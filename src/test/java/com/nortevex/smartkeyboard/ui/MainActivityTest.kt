package com.nortevex.smartkeyboard.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.nortevex.smartkeyboard.R
import com.nortevex.smartkeyboard.ai.CustomStyle
import com.nortevex.smartkeyboard.ai.ReplyLanguage
import com.nortevex.smartkeyboard.data.ApiKeyStore
import com.nortevex.smartkeyboard.data.CustomStyleRepository
import com.nortevex.smartkeyboard.data.ModelConfigRepository
import com.nortevex.smartkeyboard.data.PrivacyConsentRepository
import com.nortevex.smartkeyboard.data.SharedPreferencesKeyValueStore
import com.nortevex.smartkeyboard.data.UserSettingsRepository
import com.nortevex.smartkeyboard.floating.FloatingBallService
import com.nortevex.smartkeyboard.floating.FloatingBallSettings
import com.nortevex.smartkeyboard.links.ExternalLinks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = SharedPreferencesKeyValueStore(app, "panda_settings")
    private val en = AppText.forLanguage(AppLanguage.ENGLISH)

    private fun launch(accepted: Boolean = true): MainActivity {
        if (accepted) PrivacyConsentRepository(store).acceptCurrentVersion()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun View.tree(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).tree() } } ?: emptyList())

    private fun MainActivity.root() = window.decorView
    private fun dialogRoot() = ShadowDialog.getLatestDialog().window!!.decorView
    private fun View.find(text: String) = tree().filterIsInstance<TextView>().first { it.text.toString() == text }
    private fun View.has(text: String) = tree().filterIsInstance<TextView>().any { it.text.toString() == text }
    private fun View.click(text: String) = assertTrue(find(text).performClick())
    private fun fill(vararg values: String) =
        dialogRoot().tree().filterIsInstance<EditText>().zip(values).forEach { (field, value) -> field.setText(value) }

    @Test
    fun privacyGateShowsPolicyThenAgreeShowsHomeAndDisagreeFinishes() {
        val activity = launch(accepted = false)
        val body = activity.root().find(en.privacyPolicyBody)
        (body.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(body) }
        val raw = app.resources.openRawResource(R.raw.privacy_statement).bufferedReader().readText()
        assertTrue(dialogRoot().has(raw))
        activity.root().click(en.privacyAgreeAndContinue)
        assertTrue(PrivacyConsentRepository(store).isAccepted())
        assertTrue(activity.root().has(en.aiWaiting))

        store.remove(PrivacyConsentRepository.KEY_ACCEPTED_VERSION)
        val declined = launch(accepted = false)
        declined.root().click(en.privacyDisagreeAndExit)
        assertTrue(declined.isFinishing)
    }

    @Test
    fun apiKeySavedThroughDialogMakesAiReadyAndBackLeavesSectionThenApp() {
        val activity = launch()
        activity.root().click(en.apiSettings)
        activity.root().click(en.apiKeyMissing)
        fill("sk-test1234")
        dialogRoot().click(en.save)
        assertEquals("sk-test1234", ApiKeyStore(store).get())
        activity.onBackPressed()
        assertTrue(activity.root().has(en.aiReady))
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun customModelNeedsBaseUrlThenIsStoredAndSelected() {
        val activity = launch()
        activity.root().click(en.apiSettings)
        activity.root().click(AppNavigationSpec.apiSettingsSections[5])
        fill("Local", "", "", "m1")
        dialogRoot().click(en.save)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        fill("Local", "http://127.0.0.1:8080")
        dialogRoot().click(en.save)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        val repository = ModelConfigRepository(store)
        assertEquals("Local", repository.getSelectedCustomModel()?.name)
        assertEquals(repository.getAll(), listOf(repository.getSelectedCustomModel()))
        assertTrue(activity.root().has("Local · m1"))
    }

    @Test
    fun customStyleAddedThroughDialogIsListed() {
        val repository = CustomStyleRepository(store)
        repository.saveAll(listOf(CustomStyle("off", "Quiet", "🤫", "Reply quietly", enabled = false)))
        val activity = launch()
        activity.root().click(en.softwareSettings)
        activity.root().click("+")
        fill("Formal", "🎩", "Reply formally")
        dialogRoot().click(en.save)
        assertEquals(listOf("Quiet" to false, "Formal" to true), repository.getAll().map { it.name to it.enabled })
        assertTrue(activity.root().has("🎩 Formal"))
    }

    @Test
    fun choicesAreStoredAndRedrawInNewWordsAndColours() {
        val activity = launch()
        val settings = UserSettingsRepository(store)
        activity.root().click(en.softwareSettings)
        activity.root().click(ReplyLanguage.JAPANESE.displayName)
        assertEquals(ReplyLanguage.JAPANESE, settings.getReplyLanguage())
        val marked = activity.root().find(ReplyLanguage.JAPANESE.displayName).background as GradientDrawable
        assertEquals(AppTheme.forMode(AppDisplayMode.LIGHT, false).accent, marked.color!!.defaultColor)
        activity.root().click(en.simplifiedChinese)
        assertEquals(AppLanguage.SIMPLIFIED_CHINESE, settings.getAppLanguage())
        val zh = AppText.forLanguage(AppLanguage.SIMPLIFIED_CHINESE)
        assertTrue(activity.root().has(zh.followSystem))
        activity.root().click(zh.dark)
        assertEquals(AppDisplayMode.DARK, settings.getDisplayMode())
        val background = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0).background as ColorDrawable
        assertEquals(AppTheme.forMode(AppDisplayMode.DARK, false).background, background.color)
    }

    @Test
    fun topUpOpensWeChatFirstThenBrowser() {
        val activity = launch()
        val application = shadowOf(app)
        activity.root().click(en.apiSettings)
        activity.root().click(AppNavigationSpec.apiSettingsSections[3])
        application.nextStartedActivity.let {
            assertEquals("com.tencent.mm", it.`package`)
            assertEquals(ExternalLinks.topUpUrl, it.dataString)
        }
        application.checkActivities(true)
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(ExternalLinks.topUpUrl)), browser)
        activity.root().click(AppNavigationSpec.apiSettingsSections[3])
        application.nextStartedActivity.let {
            assertNull(it.`package`)
            assertEquals(ExternalLinks.topUpUrl, it.dataString)
        }
    }

    @Test
    fun floatingBallSwitchAsksForOverlayPermissionOrStartsAndStopsService() {
        val activity = launch()
        val application = shadowOf(app)
        val ball = FloatingBallSettings(store)
        fun switch() = activity.root().tree().filterIsInstance<Switch>().single()
        activity.root().click(en.softwareSettings)
        ShadowSettings.setCanDrawOverlays(false)
        switch().performClick()
        application.nextStartedActivity.let {
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, it.action)
            assertEquals("package:${app.packageName}", it.dataString)
        }
        assertFalse(ball.isEnabled() || switch().isChecked)

        ShadowSettings.setCanDrawOverlays(true)
        switch().performClick()
        assertTrue(ball.isEnabled())
        assertEquals(FloatingBallService::class.java.name, application.nextStartedService.component?.className)
        switch().performClick()
        assertFalse(ball.isEnabled())
        assertEquals(FloatingBallService::class.java.name, application.nextStoppedService.component?.className)
    }
}
