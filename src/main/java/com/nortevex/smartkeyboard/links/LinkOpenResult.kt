package com.nortevex.smartkeyboard.links

/**
 * 一次外链打开尝试的最终结果。
 *
 * - WECHAT  : 通过 com.tencent.mm 显式拉起成功
 * - BROWSER : 通过系统浏览器打开成功
 * - FAILED  : 所有打开方式均失败
 */
enum class LinkOpenResult {
    /**
     * In LinkOpener, WECHAT comes from openTopUp alone, and other links give BROWSER or FAILED.
     */
    WECHAT,
    BROWSER,
    FAILED,
}
