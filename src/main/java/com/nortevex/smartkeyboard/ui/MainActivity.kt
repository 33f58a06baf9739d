package com.nortevex.smartkeyboard.ui

import android.app.Activity

// PLACEHOLDER: replaced by the settings-app work.
class MainActivity : Activity()
