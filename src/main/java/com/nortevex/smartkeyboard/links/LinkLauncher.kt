package com.nortevex.smartkeyboard.links

/**
 * 把"如何打开一个外链"的副作用包在一个可替换的接口里。
 *
 * 真实实现见 [AndroidLinkLauncher]。
 */
interface LinkLauncher {
    /** 打开一个明确指定包名的应用（例如 com.tencent.mm）。失败返回 false。 */
    fun openWithPackage(url: String, packageName: String): Boolean

    /** 打开一个不指定包名的浏览器。失败返回 false。 */
    fun openBrowser(url: String): Boolean
}
