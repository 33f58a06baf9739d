/*
 * Shows a 48dp circle, in the accent colour of the stored display mode, as an overlay window from
 * onCreate until onDestroy. The touch listener tells drags from taps. Once the finger passes the
 * touch slop on either axis, the window follows it. A release without that travel opens
 * ImePickerActivity. The listener captures the layout params and the drag variables, so every move
 * rewrites the same params object that was added to the window manager. onDestroy removes the view
 * that onCreate kept in ballView.
 */
package com.nortevex.smartkeyboard.floating

import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.drawable.GradientDrawable
import android.os.IBinder
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import com.nortevex.smartkeyboard.data.SharedPreferencesKeyValueStore
import com.nortevex.smartkeyboard.data.UserSettingsRepository
import com.nortevex.smartkeyboard.ui.dp
import com.nortevex.smartkeyboard.ui.themePalette
import kotlin.math.abs

class FloatingBallService : Service() {
    private var ballView: View? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        val size = dp(48)
        // TYPE_APPLICATION_OVERLAY draws above other apps and needs the overlay permission.
        // FLAG_NOT_FOCUSABLE leaves key input with the window underneath.
        val params = WindowManager.LayoutParams(
            size,
            size,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply {
            // Top-start gravity makes params.x and params.y offsets from the top-left corner,
            // which the drag arithmetic adds to directly.
            gravity = Gravity.TOP or Gravity.START
        }
        val mode = UserSettingsRepository(SharedPreferencesKeyValueStore(this, "panda_settings")).getDisplayMode()
        val ball = View(this).apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(themePalette(mode).accent)
            }
        }
        val touchSlop = ViewConfiguration.get(this).scaledTouchSlop
        var startX = 0
        var startY = 0
        var downX = 0f
        var downY = 0f
        var moved = false
        ball.setOnTouchListener { view, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Window and finger positions are captured at press. Each move is measured
                    // from them, not from the previous event, so truncation never accumulates.
                    startX = params.x
                    startY = params.y
                    downX = event.rawX
                    downY = event.rawY
                    moved = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downX
                    val dy = event.rawY - downY
                    // moved stays set until the next press. Example with a slop of 8 px: a 5 px
                    // move does nothing, and a 10 px move sets moved and places the window 10 px
                    // right of startX. A drag that drifts back inside the slop still moves the
                    // window, and its release opens nothing.
                    if (abs(dx) > touchSlop || abs(dy) > touchSlop) moved = true
                    if (moved) {
                        params.x = startX + dx.toInt()
                        params.y = startY + dy.toInt()
                        windowManager.updateViewLayout(view, params)
                    }
                }
                MotionEvent.ACTION_UP -> if (!moved) {
                    // A Service context can only start an activity with FLAG_ACTIVITY_NEW_TASK.
                    startActivity(
                        Intent(this, ImePickerActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
            }
            // Consuming every event keeps MOVE and UP coming to this view after DOWN.
            true
        }
        windowManager.addView(ball, params)
        ballView = ball
    }

    override fun onDestroy() {
        ballView?.let { (getSystemService(WINDOW_SERVICE) as WindowManager).removeView(it) }
        ballView = null
        super.onDestroy()
    }
}
