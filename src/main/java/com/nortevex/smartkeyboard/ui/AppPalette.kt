/*
 * Holds one theme's colours as ARGB ints; isDark marks which of AppTheme's two palettes it is.
 */
package com.nortevex.smartkeyboard.ui

internal data class AppPalette(
    val isDark: Boolean,
    val background: Int,
    val card: Int,
    val primaryText: Int,
    val secondaryText: Int,
    val accent: Int,
    val accentSoft: Int,
    val divider: Int,
    val field: Int,
    val buttonText: Int,
)
