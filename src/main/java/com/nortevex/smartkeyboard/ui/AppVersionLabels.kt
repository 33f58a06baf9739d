/*
 * Builds version strings; aboutSubtitle embeds heroVersion so both always show the same version.
 */
package com.nortevex.smartkeyboard.ui

internal object AppVersionLabels {
    fun heroVersion(): String {
        return "版本 V1.5"
    }

    fun aboutSubtitle(): String {
        return "${heroVersion()}、作者与联系方式"
    }
}
