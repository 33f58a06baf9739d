/*
 * Picks one of two fixed palettes from the display mode, consulting the system dark flag only
 * under FOLLOW_SYSTEM. Colours are built with rgb, which packs three components into an opaque
 * ARGB int.
 */
package com.nortevex.smartkeyboard.ui

internal object AppTheme {
    fun forMode(mode: AppDisplayMode, systemDark: Boolean): AppPalette {
        val dark = when (mode) {
            AppDisplayMode.FOLLOW_SYSTEM -> systemDark
            AppDisplayMode.LIGHT -> false
            AppDisplayMode.DARK -> true
        }
        return if (dark) darkPalette else lightPalette
    }

    // 生成不透明的 ARGB 颜色值
    private fun rgb(red: Int, green: Int, blue: Int): Int {
        // Components must be in 0..255, since larger values spill into the neighbouring byte; for
        // example rgb(246, 248, 247) gives 0xFFF6F8F7.
        return 0xFF shl 24 or (red shl 16) or (green shl 8) or blue
    }

    private val lightPalette = AppPalette(
        isDark = false,
        background = rgb(246, 248, 247),
        card = 0xFFFFFFFF.toInt(),
        primaryText = rgb(20, 24, 30),
        secondaryText = rgb(110, 116, 128),
        accent = rgb(31, 144, 51),
        accentSoft = rgb(232, 247, 236),
        divider = rgb(232, 236, 234),
        field = rgb(250, 252, 251),
        buttonText = 0xFFFFFFFF.toInt(),
    )

    private val darkPalette = AppPalette(
        isDark = true,
        background = rgb(18, 20, 22),
        card = rgb(34, 38, 42),
        primaryText = rgb(237, 241, 238),
        secondaryText = rgb(168, 176, 170),
        accent = rgb(78, 198, 103),
        accentSoft = rgb(40, 64, 46),
        divider = rgb(58, 64, 60),
        field = rgb(28, 31, 34),
        buttonText = rgb(10, 16, 12),
    )
}
