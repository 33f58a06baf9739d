/*
 * Lets delete repetition post delayed actions and cancel them.
 */
package com.nortevex.smartkeyboard.ime

internal interface DeleteScheduler {
    fun postDelayed(delayMillis: Long, action: () -> Unit)

    fun cancel()
}
