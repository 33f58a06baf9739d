package com.nortevex.smartkeyboard.floating

import android.app.Service
import android.content.Intent
import android.os.IBinder

// PLACEHOLDER: replaced by the floating-ball work.
class FloatingBallService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
