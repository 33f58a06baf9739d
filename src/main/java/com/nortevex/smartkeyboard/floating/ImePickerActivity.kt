/*
 * An activity that hands itself to its controller as both the picker gateway and the finisher,
 * then runs the controller's open-and-finish sequence as soon as it is created.
 */
package com.nortevex.smartkeyboard.floating

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.inputmethod.InputMethodManager

class ImePickerActivity : Activity(), ImePickerGateway, DelayedFinisher {
    private val controller = ImePickerActivityController(this, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        controller.openAndFinish()
    }

    override fun showInputMethodPicker(): Boolean {
        return runCatching {
            val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
            inputMethodManager?.showInputMethodPicker()
            // Returns true only when the service was found, and false if any step throws.
            inputMethodManager != null
        }.getOrDefault(false)
    }

    override fun openInputMethodSettings(): Boolean {
        return runCatching {
            startActivity(Intent(Settings.ACTION_INPUT_METHOD_SETTINGS))
            true
        }.getOrDefault(false)
    }

    override fun finishAfter(delayMillis: Long) {
        // Posts to the main looper so that finish runs on the UI thread once the delay has passed.
        Handler(Looper.getMainLooper()).postDelayed({ finish() }, delayMillis)
    }
}
