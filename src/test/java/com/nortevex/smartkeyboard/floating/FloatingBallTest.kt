package com.nortevex.smartkeyboard.floating

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.nortevex.smartkeyboard.data.PrivacyConsentRepository
import com.nortevex.smartkeyboard.data.SharedPreferencesKeyValueStore
import com.nortevex.smartkeyboard.ime.PandaInputMethodService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FloatingBallTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = SharedPreferencesKeyValueStore(app, "panda_settings")

    @Test
    fun keyboardStartsBallOnlyWhenEnabledOverlayAllowedAndPrivacyAccepted() {
        val keyboard = Robolectric.buildService(PandaInputMethodService::class.java).create().get()
        val settings = FloatingBallSettings(store)
        assertFalse(settings.isEnabled())
        // (enabled, overlay permission, privacy accepted) to whether the ball starts
        listOf(
            Triple(false, true, true) to false,
            Triple(true, false, true) to false,
            Triple(true, true, false) to false,
            Triple(true, true, true) to true,
        ).forEach { (case, expected) ->
            val (enabled, overlay, privacy) = case
            settings.setEnabled(enabled)
            ShadowSettings.setCanDrawOverlays(overlay)
            if (privacy) PrivacyConsentRepository(store).acceptCurrentVersion()
            else store.remove(PrivacyConsentRepository.KEY_ACCEPTED_VERSION)
            assertEquals(case.toString(), expected, settings.shouldStartService(overlay, privacy))
            keyboard.onCreateInputView()
            val started = shadowOf(app).nextStartedService
            assertEquals(case.toString(), if (expected) FloatingBallService::class.java.name else null, started?.component?.className)
        }
    }

    @Test
    fun ballIsAddedDraggedTappedToPickerAndRemoved() {
        val controller = Robolectric.buildService(FloatingBallService::class.java).create()
        val windowManager = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java))
        val ball = windowManager.views.single()
        val params = ball.layoutParams as WindowManager.LayoutParams
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type)

        touch(ball, MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(ball, MotionEvent.ACTION_MOVE, 210f, 310f)
        touch(ball, MotionEvent.ACTION_UP, 210f, 310f)
        assertEquals(200 to 300, (ball.layoutParams as WindowManager.LayoutParams).let { it.x to it.y })
        assertNull(shadowOf(app).nextStartedActivity)

        touch(ball, MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(ball, MotionEvent.ACTION_UP, 10f, 10f)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ImePickerActivity::class.java.name, started.component?.className)
        assertNotEquals(0, started.flags and Intent.FLAG_ACTIVITY_NEW_TASK)

        controller.destroy()
        assertTrue(windowManager.views.isEmpty())
    }

    @Test
    fun pickerActivityShowsPickerOrFallsBackToSettingsAndFinishesAfterDelay() {
        // setup() moves the clock past onCreate, so the delay counts from before it
        val finishAt = SystemClock.uptimeMillis() + ImePickerActivityController.FINISH_DELAY_MS
        val activity = Robolectric.buildActivity(ImePickerActivity::class.java).setup().get()
        assertNull(shadowOf(activity).nextStartedActivity)
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMillis(finishAt - 1 - SystemClock.uptimeMillis()))
        assertFalse(activity.isFinishing)
        looper.idleFor(Duration.ofMillis(1))
        assertTrue(activity.isFinishing)

        val failingPicker = object : ImePickerGateway by activity {
            override fun showInputMethodPicker() = false
        }
        ImePickerActivityController(failingPicker, activity).openAndFinish()
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }
}
