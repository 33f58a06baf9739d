package com.nortevex.smartkeyboard;

/**
 * Resource IDs used by the IME code.
 */
public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 0x7f040001;
        public static int ime_name = 0x7f040002;
    }

    public static final class raw {
        private raw() {
        }

        public static int privacy_statement = 0x7f030001;
        public static int about_app = 0x7f030000;
    }

    public static final class xml {
        private xml() {
        }

        public static int method = 0x7f060000;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_PandaSmartKeyboard = 0x7f050000;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int panel_background = 0x7f020006;
        public static int button_round = 0x7f020000;
        public static int footer_background = 0x7f020003;
        public static int card_green = 0x7f020001;
        public static int chip_outline = 0x7f020002;
        public static int panda_main_logo = 0x7f020005;
        public static int panda_app_icon = 0x7f020004;
        public static int settings_background = 0x7f020007;
        public static int settings_card = 0x7f020008;
        public static int settings_chip = 0x7f020009;
        public static int settings_chip_selected = 0x7f02000a;
        public static int settings_field = 0x7f02000b;
        public static int settings_primary = 0x7f02000c;
        public static int settings_secondary = 0x7f02000d;
        public static int style_card = 0x7f02000e;
    }

    public static final class color {
        private color() {
        }

        public static int panda_green = 0x7f010000;
        public static int panda_green_soft = 0x7f010001;
        public static int panda_text = 0x7f010003;
        public static int panda_muted = 0x7f010002;
    }
}
