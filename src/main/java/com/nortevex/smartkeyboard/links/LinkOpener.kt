/*
 * Turns each link action into one or two LinkLauncher calls and reports which route succeeded.
 * Only the top-up link tries WECHAT_PACKAGE first; the other two go straight to the browser, so
 * they can yield only BROWSER or FAILED.
 */
package com.nortevex.smartkeyboard.links

/**
 * 充值页先尝试用微信打开，失败时回退到系统浏览器；其余外链直接用浏览器打开。
 *
 * 微信打开仅靠 `Intent(ACTION_VIEW).setPackage(com.tencent.mm)`。
 */
class LinkOpener(private val launcher: LinkLauncher) {

    /** 先尝试微信，再回退浏览器。 */
    fun openTopUp(): LinkOpenResult {
        if (launcher.openWithPackage(ExternalLinks.topUpUrl, WECHAT_PACKAGE)) {
            return LinkOpenResult.WECHAT
        }
        // Reached only when the package launch returned false; the same URL is then retried with
        // no package set.
        if (launcher.openBrowser(ExternalLinks.topUpUrl)) {
            return LinkOpenResult.BROWSER
        }
        return LinkOpenResult.FAILED
    }

    fun openApiKeys(): LinkOpenResult {
        if (launcher.openBrowser(ExternalLinks.apiKeysUrl)) return LinkOpenResult.BROWSER
        return LinkOpenResult.FAILED
    }

    fun openOfficialWebsite(): LinkOpenResult {
        if (launcher.openBrowser(ExternalLinks.officialWebsiteUrl)) return LinkOpenResult.BROWSER
        return LinkOpenResult.FAILED
    }

    companion object {
        const val WECHAT_PACKAGE = "com.tencent.mm"
    }
}
