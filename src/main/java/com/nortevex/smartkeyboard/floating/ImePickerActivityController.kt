/*
 * Tries the keyboard picker first and opens the settings screen only if the gateway reports
 * failure. It then always schedules finishing after 500 ms.
 */
package com.nortevex.smartkeyboard.floating

class ImePickerActivityController(
    private val gateway: ImePickerGateway,
    private val finisher: DelayedFinisher,
) {
    fun openAndFinish() {
        if (!gateway.showInputMethodPicker()) {
            gateway.openInputMethodSettings()
        }
        finisher.finishAfter(FINISH_DELAY_MS)
    }

    companion object {
        const val FINISH_DELAY_MS = 500L
    }
}
