/*
 * Handles the delete key. deleteOnce asks the target provider for a fresh target on every call.
 * Continuous delete waits 300 ms, then deletes every 100 ms until it is stopped.
 */
package com.nortevex.smartkeyboard.ime

internal class DeleteKeyController(
    private val targetProvider: () -> DeleteTarget?,
    private val scheduler: DeleteScheduler = HandlerDeleteScheduler()
) {
    private var deleting = false

    fun deleteOnce() {
        targetProvider()?.deleteBeforeCursor()
    }

    fun startContinuousDelete() {
        // Stopping first cancels any earlier chain, so repeated starts never stack timers.
        stopContinuousDelete()
        deleting = true
        scheduler.postDelayed(START_DELAY_MS) {
            runContinuousDelete()
        }
    }

    fun stopContinuousDelete() {
        deleting = false
        scheduler.cancel()
    }

    private fun runContinuousDelete() {
        // The flag ends the chain even if a posted callback still runs after stop.
        if (!deleting) return
        deleteOnce()
        scheduler.postDelayed(REPEAT_DELAY_MS) {
            runContinuousDelete()
        }
    }

    companion object {
        const val START_DELAY_MS = 300L
        const val REPEAT_DELAY_MS = 100L
    }
}
