/*
 * Describes a reply style: an id, a display emoji and name, a definition text, an optional custom
 * prompt and an enabled flag. The companion object adds a fixed list of eight built-in styles. The
 * label property joins the emoji and name into the text shown to the user.
 */
package com.nortevex.smartkeyboard.ai

data class AiReplyStyle(
    val id: String,
    val emoji: String,
    val name: String,
    val definition: String,
    val customPrompt: String? = null,
    val enabled: Boolean = true
) {
    /**
     * When the emoji is blank, only the name is shown. Otherwise the emoji and name are joined by
     * one space, so the first built-in style gives "💗 高情商回复".
     */
    val label: String
        get() = if (emoji.isBlank()) name else "$emoji $name"

    companion object {
        /**
         * All eight built-in styles keep the default null customPrompt and enabled set to true.
         * Their ids are distinct lowercase snake_case strings.
         */
        val builtIn = listOf(
            AiReplyStyle(
                id = "high_eq",
                emoji = "💗",
                name = "高情商回复",
                definition = "礼貌、自然、照顾对方感受，不卑微，不油腻。"
            ),
            AiReplyStyle(
                id = "dating_pro",
                emoji = "😎",
                name = "情场老手",
                definition = "自信、自然、有分寸、有吸引力，不油腻，不操控，不PUA，不欺骗。"
            ),
            AiReplyStyle(
                id = "warm_gentle",
                emoji = "🌼",
                name = "温柔暖男",
                definition = "温柔、体贴、安抚情绪，像真诚关心对方的人。"
            ),
            AiReplyStyle(
                id = "literary",
                emoji = "🪶",
                name = "文艺青年",
                definition = "有一点文艺感，表达细腻，但不要矫情，不要过度堆砌辞藻。"
            ),
            AiReplyStyle(
                id = "polite_pushback",
                emoji = "😤",
                name = "礼貌怼人",
                definition = "礼貌、有边界地反击，表达不满但不辱骂，不做人身攻击。"
            ),
            AiReplyStyle(
                id = "dry_humor",
                emoji = "🙄",
                name = "阴阳怪气",
                definition = "轻微讽刺、调侃感、带一点反差幽默，但不恶毒，不攻击身份，不侮辱。"
            ),
            AiReplyStyle(
                id = "sincere_direct",
                emoji = "👦",
                name = "真诚直男",
                definition = "直接、真诚、简单明了，不绕弯，不油腻。"
            ),
            AiReplyStyle(
                id = "dramatic_boss",
                emoji = "👑",
                name = "霸道总裁",
                definition = "戏剧化、强势、自信，但尊重对方，不威胁，不控制，不冒犯。"
            )
        )
    }
}
