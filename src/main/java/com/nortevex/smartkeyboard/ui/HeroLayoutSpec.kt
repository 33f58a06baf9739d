package com.nortevex.smartkeyboard.ui

import android.view.Gravity

internal object HeroLayoutSpec {
    /**
     * Gravity.CENTER already includes CENTER_HORIZONTAL, so this equals Gravity.CENTER.
     */
    const val textGravity = Gravity.CENTER or Gravity.CENTER_HORIZONTAL
}
