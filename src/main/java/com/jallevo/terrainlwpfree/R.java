package com.jallevo.terrainlwpfree;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static final int lwp_mode_val=0x7f010000;

        public static final int lwp_mode_var=0x7f010001;

        public static final int lwp_pause_val=0x7f010002;

        public static final int lwp_pause_var=0x7f010003;

        public static final int lwp_rough_val=0x7f010004;

        public static final int lwp_rough_var=0x7f010005;

        public static final int lwp_step_val=0x7f010006;

        public static final int lwp_step_var=0x7f010007;
    }
    public static final class drawable {
        private drawable() {}

        public static final int empty=0x7f020000;

        public static final int sigpic=0x7f020001;

        public static final int terrainlwpfree=0x7f020002;
    }
    public static final class id {
        private id() {}

        public static final int mydialoglayout=0x7f030000;

        public static final int myimage2=0x7f030001;

        public static final int mytext1=0x7f030002;
    }
    public static final class layout {
        private layout() {}

        public static final int mydialog=0x7f040000;
    }
    public static final class string {
        private string() {}

        public static final int act_buyapp=0x7f050000;

        public static final int act_settings=0x7f050001;

        public static final int lwp_about_prefs=0x7f050002;

        public static final int lwp_about_summary=0x7f050003;

        public static final int lwp_about_title=0x7f050004;

        public static final int lwp_appname=0x7f050005;

        public static final int lwp_bgcolor_summary=0x7f050006;

        public static final int lwp_bgcolor_title=0x7f050007;

        public static final int lwp_color_prefs=0x7f050008;

        public static final int lwp_description=0x7f050009;

        public static final int lwp_draw_prefs=0x7f05000a;

        public static final int lwp_mode_summary=0x7f05000b;

        public static final int lwp_mode_title=0x7f05000c;

        public static final int lwp_name=0x7f05000d;

        public static final int lwp_rough_summary=0x7f05000e;

        public static final int lwp_rough_title=0x7f05000f;

        public static final int lwp_step_summary=0x7f050010;

        public static final int lwp_step_title=0x7f050011;

        public static final int lwp_terraincolor_summary=0x7f050012;

        public static final int lwp_terraincolor_title=0x7f050013;
    }
    public static final class style {
        private style() {}

        public static final int Theme=0x7f060000;

        public static final int Theme_Translucent=0x7f060001;

        public static final int Theme_Transparent=0x7f060002;
    }
    public static final class xml {
        private xml() {}

        public static final int lwp_main=0x7f070000;

        public static final int lwp_settings=0x7f070001;
    }
}
