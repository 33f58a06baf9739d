/*
 * Holds the gravity constant that centres the hero text.
 */
package com.nortevex.smartkeyboard.ui

import android.view.Gravity

internal object HeroLayoutSpec {
    const val textGravity = Gravity.CENTER
}
