/*
 * Keeps the fixed URLs that LinkOpener hands to a LinkLauncher, as compile-time constants.
 */
package com.nortevex.smartkeyboard.links

/**
 * 软件内所有点击可访问的外链。
 */
object ExternalLinks {
    const val topUpUrl = "https://platform.deepseek.com/top_up"
    const val apiKeysUrl = "https://platform.deepseek.com/api_keys"
    const val officialWebsiteUrl = "https://www.keyboard-vendor.example/psk"
}
