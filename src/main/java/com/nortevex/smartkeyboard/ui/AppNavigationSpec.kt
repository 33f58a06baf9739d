/*
 * Holds fixed Chinese labels for home entries, settings sections, about buttons, a notice and
 * filing lines. Some lists are read by position, e.g. CustomStyleDialog takes
 * softwareSettingsSections[2] as its title, so reordering changes those titles.
 */
package com.nortevex.smartkeyboard.ui

internal object AppNavigationSpec {
    val homeEntries = listOf("输入法", "软件设置", "API 设置", "关于软件")

    val softwareSettingsSections = listOf(
        "悬浮球设置",
        "回复语言",
        "自定义风格",
        "语言",
        "显示设置",
    )

    val apiSettingsSections = listOf(
        "模型来源",
        "API Key",
        "模型选择",
        "余额充值",
        "自主配置模型",
        "新增模型",
    )

    val aboutButtons = listOf("隐私政策", "关于我们", "前往官网")

    const val aiGeneratedContentNoticeZh = "生成内容由人工智能生成，请核验后使用。"

    val filingLines = listOf(
        "软件备案：粤ICP备2026000341号-3A",
        "官网备案：粤ICP备2026000341号-1",
        "公安备案：粤公网安备44060602003112号",
    )
}
