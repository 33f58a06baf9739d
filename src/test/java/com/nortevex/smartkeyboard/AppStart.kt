/*
 * Runs the whole app in one test. It launches the package's launcher activity, prints every text
 * on screen, taps the privacy agree button and prints again. It then puts a chat message on the
 * clipboard, connects the input method service to an EditText and prints the panel. Only when the
 * deepseek.api.key system property is set does it store that key, tap the first built-in style and
 * poll until the editor holds text.
 */
package com.nortevex.smartkeyboard

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.nortevex.smartkeyboard.ai.AiReplyStyle
import com.nortevex.smartkeyboard.data.ApiKeyStore
import com.nortevex.smartkeyboard.data.SharedPreferencesKeyValueStore
import com.nortevex.smartkeyboard.data.UserSettingsRepository
import com.nortevex.smartkeyboard.ime.PandaInputMethodService
import com.nortevex.smartkeyboard.ui.AppText
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command (mvn -Pstart test): starts the app under Robolectric as Android would
 * and prints what each part shows. Kept out of the normal test run.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    private val app = RuntimeEnvironment.getApplication()
    private val store = SharedPreferencesKeyValueStore(app, "panda_settings")

    @Test
    fun start() {
        // The activity class comes from the manifest's launch intent rather than being named here.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activityClass = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
        val root = activity.window.decorView
        print("Settings app, first screen", root)
        // The stored app language decides the agree button's label, and click matches it exactly.
        val text = AppText.forLanguage(UserSettingsRepository(store).getAppLanguage())
        click(root, text.privacyAgreeAndContinue)
        print("Settings app, after ${text.privacyAgreeAndContinue}", root)

        app.getSystemService(ClipboardManager::class.java)!!
            .setPrimaryClip(ClipData.newPlainText("chat", "周末有空一起去看电影吗？"))
        // A bare EditText in a throwaway activity supplies the InputConnection.
        // onCreateInputConnection fills info, which the service then receives.
        val editor = Robolectric.buildActivity(Activity::class.java).setup().get().let { EditText(it) }
        val info = EditorInfo()
        val service = Robolectric.buildService(PandaInputMethodService::class.java).create().get()
        // Starting input through the service's interface binds its connection to this EditText, so
        // committed replies land in editor.
        service.onCreateInputMethodInterface().startInput(editor.onCreateInputConnection(info), info)
        val panel = service.onCreateInputView()
        service.onStartInputView(info, false)
        print("Keyboard panel", panel)

        val key = System.getProperty("deepseek.api.key") ?: return
        ApiKeyStore(store).save(key)
        click(panel, AiReplyStyle.builtIn.first().label)
        // Polls up to 200 times at 50 ms, roughly ten seconds. Each pass idles the main looper so
        // the posted result can run, and passes after text arrives do nothing.
        repeat(200) {
            if (editor.text.isEmpty()) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        print("Keyboard panel, after tapping ${AiReplyStyle.builtIn.first().label}", panel)
        println("Editor now holds: ${editor.text}")
    }

    private fun print(title: String, root: View) {
        // Idling first runs pending main-thread work, so the printed texts reflect finished
        // updates.
        shadowOf(Looper.getMainLooper()).idle()
        println("==== $title")
        texts(root).forEach { println("  $it") }
    }

    /**
     * Depth-first walk in child order. A TextView contributes its text, or its hint in brackets
     * when the text is empty, and blank entries are dropped.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString().ifEmpty { view.hint?.let { "[$it]" } ?: "" }).filter { it.isNotBlank() }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun click(view: View, label: String): Boolean = when {
        view is TextView && view.text.toString() == label -> view.performClick()
        // any stops at the first match, so only the first view with that label in tree order is
        // clicked; the result is false when none matches.
        view is ViewGroup -> (0 until view.childCount).any { click(view.getChildAt(it), label) }
        else -> false
    }
}
