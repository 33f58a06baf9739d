/*
 * Opens a URL by building an ACTION_VIEW intent and starting it from the held Context.
 * openWithPackage pins the intent to one package, openBrowser lets the system choose a handler,
 * and both go through open.
 */
package com.nortevex.smartkeyboard.links

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 基于 android.content.Intent 的 LinkLauncher 实现。
 *
 * 任何 startActivity 抛出的运行时异常都返回 false，不向上抛出。
 */
class AndroidLinkLauncher(private val context: Context) : LinkLauncher {

    override fun openWithPackage(url: String, packageName: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
            `package` = packageName
        }
        return open(intent)
    }

    override fun openBrowser(url: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        return open(intent)
    }

    private fun open(intent: Intent): Boolean {
        return try {
            // NEW_TASK is required when the Context is not an Activity.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            true
        } catch (_: RuntimeException) {
            false
        }
    }
}
