/*
 * Holds every user-visible string of the app as one immutable bundle per supported language, with
 * a Simplified Chinese and an English bundle built once as private companion values. Callers ask
 * forLanguage for a bundle by passing the stored AppLanguage choice. The choice goes through
 * AppLanguage.resolve together with a system locale, and the resolved value selects one of the two
 * shared instances. Nothing is cached per call, so a fresh call after the setting or locale
 * changes yields the matching bundle.
 */
package com.nortevex.smartkeyboard.ui

import java.util.Locale

/**
 * Every property is a display string with no default value. Adding a property therefore forces a
 * value in both the zh and en bundles below, or the file will not compile. Because it is a data
 * class, two bundles compare equal when all texts match.
 */
data class AppText(
    val appName: String,
    val smartKeyboard: String,
    val homeSubtitle: String,
    val inputMethod: String,
    val enableInputMethod: String,
    val switchInputMethod: String,
    val softwareSettings: String,
    val apiSettings: String,
    val aboutApp: String,
    val apiKey: String,
    val save: String,
    val show: String,
    val hide: String,
    val delete: String,
    val getApiKey: String,
    val providerMode: String,
    val deepSeekApi: String,
    val customModels: String,
    val addModel: String,
    val modelName: String,
    val compatibilityLayer: String,
    val baseUrl: String,
    val selectedModel: String,
    val modelSelection: String,
    val replyLanguage: String,
    val replyLanguageDescription: String,
    val language: String,
    val displaySettings: String,
    val followSystem: String,
    val simplifiedChinese: String,
    val english: String,
    val light: String,
    val dark: String,
    val noCustomModels: String,
    val aiReady: String,
    val aiWaiting: String,
    val apiKeyMissing: String,
    val customModelMissing: String,
    val copiedMessageMissing: String,
    val generating: String,
    val inserted: String,
    val cannotInsert: String,
    val sensitiveInput: String,
    val aiGeneratedContentNotice: String,
    val privacyPolicyTitle: String,
    val privacyPolicyBody: String,
    val privacyPolicyLink: String,
    val privacyAgreeAndContinue: String,
    val privacyDisagreeAndExit: String,
    val privacyRequiredBeforeUse: String
) {
    companion object {
        /**
         * Returns one of the two shared instances rather than a copy, so repeated calls for the
         * same resolved language give the identical object.
         */
        fun forLanguage(
            language: AppLanguage,
            systemLocale: Locale = Locale.getDefault()
        ): AppText {
            // The when has no else branch, so a new AppLanguage entry stops compilation here until
            // it is mapped to a bundle. For example, passing FOLLOW_SYSTEM with a Chinese system
            // locale gives the zh bundle only if resolve turns that pair into SIMPLIFIED_CHINESE.
            return when (AppLanguage.resolve(language, systemLocale)) {
                AppLanguage.SIMPLIFIED_CHINESE -> zh
                AppLanguage.ENGLISH -> en
                // If resolve ever hands back FOLLOW_SYSTEM unchanged, English is the fallback
                // bundle.
                AppLanguage.FOLLOW_SYSTEM -> en
            }
        }

        /**
         * Language option labels stay in their own script in both bundles: simplifiedChinese is
         * always "简体中文" and english is always "English". A reader can therefore find their own
         * language even while the other bundle is shown. The privacyPolicyLink value "《隐私政策》"
         * occurs word for word inside privacyPolicyBody, so editing one without the other breaks
         * that match.
         */
        private val zh = AppText(
            appName = "熊猫智能键盘",
            smartKeyboard = "智能键盘",
            homeSubtitle = "智能输入法，为你提供不同的回复风格",
            inputMethod = "输入法",
            enableInputMethod = "启用输入法",
            switchInputMethod = "切换输入法",
            softwareSettings = "软件设置",
            apiSettings = "API 设置",
            aboutApp = "关于软件",
            apiKey = "API Key",
            save = "保存",
            show = "显示",
            hide = "隐藏",
            delete = "删除",
            getApiKey = "获取 API Key",
            providerMode = "模型来源",
            deepSeekApi = "DeepSeek API",
            customModels = "自主配置模型",
            addModel = "新增模型",
            modelName = "模型名称",
            compatibilityLayer = "兼容层",
            baseUrl = "BaseURL",
            selectedModel = "选用模型（model）",
            modelSelection = "模型选择",
            replyLanguage = "回复语言",
            replyLanguageDescription = "该选项的调整会改变AI回复的语言。",
            language = "语言",
            displaySettings = "显示设置",
            followSystem = "跟随系统",
            simplifiedChinese = "简体中文",
            english = "English",
            light = "浅色",
            dark = "深色",
            noCustomModels = "暂无自定义模型",
            aiReady = "AI 服务状态：Ready    模型已设置",
            aiWaiting = "AI 服务状态：等待设置    模型未设置",
            apiKeyMissing = "请先在设置中填写 DeepSeek API Key",
            customModelMissing = "请先新增并选择一个自定义模型",
            copiedMessageMissing = "请先复制对方消息",
            generating = "生成中...",
            inserted = "已插入",
            cannotInsert = "当前输入框暂时无法插入文本",
            sensitiveInput = "当前输入框不适合使用 AI 回复",
            aiGeneratedContentNotice = "生成内容由人工智能生成，请核验后使用。",
            privacyPolicyTitle = "隐私政策提示",
            privacyPolicyBody = "欢迎使用熊猫智能键盘。为了提供输入法辅助、AI 回复生成、剪贴板文本预览、自定义模型配置和悬浮球等功能，我们会根据你主动使用的功能处理必要信息。请你阅读并同意《隐私政策》后继续使用。",
            privacyPolicyLink = "《隐私政策》",
            privacyAgreeAndContinue = "同意并继续",
            privacyDisagreeAndExit = "不同意并退出",
            privacyRequiredBeforeUse = "请先阅读并同意隐私政策后继续使用"
        )

        /**
         * This bundle mirrors zh field for field. Here too the privacyPolicyLink text "Privacy
         * Policy" appears verbatim inside privacyPolicyBody, and changing either string alone
         * breaks that match. The aiReady and aiWaiting texts keep the same four-space gap between
         * the status and the model note as the Chinese versions.
         */
        private val en = AppText(
            appName = "Panda Smart Keyboard",
            smartKeyboard = "Smart Keyboard",
            homeSubtitle = "An AI input method with multiple reply styles",
            inputMethod = "Input Method",
            enableInputMethod = "Enable Input Method",
            switchInputMethod = "Switch Input Method",
            softwareSettings = "Software Settings",
            apiSettings = "API Settings",
            aboutApp = "About",
            apiKey = "API Key",
            save = "Save",
            show = "Show",
            hide = "Hide",
            delete = "Delete",
            getApiKey = "Get API Key",
            providerMode = "Model Source",
            deepSeekApi = "DeepSeek API",
            customModels = "Custom Models",
            addModel = "Add Model",
            modelName = "Model Name",
            compatibilityLayer = "Compatibility Layer",
            baseUrl = "BaseURL",
            selectedModel = "Model",
            modelSelection = "Model Selection",
            replyLanguage = "Reply Language",
            replyLanguageDescription = "This option changes the language used for AI replies.",
            language = "Language",
            displaySettings = "Display Settings",
            followSystem = "Follow System",
            simplifiedChinese = "简体中文",
            english = "English",
            light = "Light",
            dark = "Dark",
            noCustomModels = "No custom models",
            aiReady = "AI Service: Ready    Model configured",
            aiWaiting = "AI Service: Waiting    Model not configured",
            apiKeyMissing = "Please add your DeepSeek API Key in Settings",
            customModelMissing = "Please add and select a custom model first",
            copiedMessageMissing = "Please copy the other message first",
            generating = "Generating...",
            inserted = "Inserted",
            cannotInsert = "Text cannot be inserted in this field",
            sensitiveInput = "This field is not suitable for AI replies",
            aiGeneratedContentNotice = "Generated by AI. Please verify before use.",
            privacyPolicyTitle = "Privacy Policy Notice",
            privacyPolicyBody = "Welcome to Panda Smart Keyboard. To provide input assistance, AI reply generation, clipboard text preview, custom model configuration, and floating ball features, we process necessary information based on the features you actively use. Please read and agree to the Privacy Policy before continuing.",
            privacyPolicyLink = "Privacy Policy",
            privacyAgreeAndContinue = "Agree and Continue",
            privacyDisagreeAndExit = "Disagree and Exit",
            privacyRequiredBeforeUse = "Please read and agree to the Privacy Policy before continuing"
        )
    }
}
