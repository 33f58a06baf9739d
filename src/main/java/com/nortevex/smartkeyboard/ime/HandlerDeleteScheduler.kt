/*
 * Schedules delete actions on a Handler bound to the main looper. It remembers the latest posted
 * Runnable so that cancel can remove it.
 */
package com.nortevex.smartkeyboard.ime

import android.os.Handler
import android.os.Looper

internal class HandlerDeleteScheduler : DeleteScheduler {
    private val handler = Handler(Looper.getMainLooper())
    private var currentAction: Runnable? = null

    override fun postDelayed(delayMillis: Long, action: () -> Unit) {
        // The wrapper is a distinct object, which removeCallbacks matches by identity.
        val runnable = Runnable {
            action()
        }
        currentAction = runnable
        handler.postDelayed(runnable, delayMillis)
    }

    override fun cancel() {
        currentAction?.let(handler::removeCallbacks)
        currentAction = null
    }
}
