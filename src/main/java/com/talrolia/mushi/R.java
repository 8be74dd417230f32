package com.talrolia.mushi;


public final class R {
    public static final class attr {
    }
    public static final class bool {
        public static final int rc_read_receipt=0x7f050001;
        public static final int rc_typing_status=0x7f050000;
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int splash=0x7f020002;
    }
    public static final class id {
        public static final int btn_cancel=0x7f080003;
        public static final int btn_close=0x7f080008;
        public static final int btn_pick_photo=0x7f080001;
        public static final int btn_take_photo=0x7f080002;
        public static final int pop_layout=0x7f080000;
        public static final int progressBar=0x7f080007;
        public static final int progressCount_text=0x7f080004;
        public static final int progressbar=0x7f080005;
        public static final int webView=0x7f080006;
    }
    public static final class integer {
        public static final int rc_audio_encoding_bit_rate=0x7f040000;
        public static final int rc_image_quality=0x7f040001;
        public static final int rc_image_size=0x7f040002;
    }
    public static final class layout {
        public static final int alert_dialog=0x7f030000;
        public static final int progres=0x7f030001;
        public static final int splashscreen=0x7f030002;
        public static final int webview=0x7f030003;
    }
    public static final class string {
        public static final int app_name=0x7f060005;
        public static final int cancel=0x7f060008;
        public static final int pick_photo=0x7f060006;
        public static final int rc_init_failed=0x7f060004;
        public static final int rc_notification_new_msg=0x7f060001;
        public static final int rc_notification_new_plural_msg=0x7f060002;
        public static final int rc_notification_ticker_text=0x7f060000;
        public static final int rc_quit_custom_service=0x7f060003;
        public static final int take_photo=0x7f060007;
    }
    public static final class style {
        public static final int DialogStyle=0x7f070002;
        public static final int Splash=0x7f070001;
        public static final int Theme_AppStartLoad=0x7f070000;
    }
}
