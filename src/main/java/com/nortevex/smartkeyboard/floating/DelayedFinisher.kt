/*
 * Lets ImePickerActivityController schedule its host's finish without using a Handler itself.
 */
package com.nortevex.smartkeyboard.floating

fun interface DelayedFinisher {
    fun finishAfter(delayMillis: Long)
}
