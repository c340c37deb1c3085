package com.welnotor.talking_dog;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f050000;
        public static final int ga_reportUncaughtExceptions=0x7f050001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int backroom2=0x7f020000;
        public static final int button2=0x7f020001;
        public static final int dog1=0x7f020002;
        public static final int dog10=0x7f020003;
        public static final int dog11=0x7f020004;
        public static final int dog12=0x7f020005;
        public static final int dog2=0x7f020006;
        public static final int dog3=0x7f020007;
        public static final int dog4=0x7f020008;
        public static final int dog5=0x7f020009;
        public static final int dog6=0x7f02000a;
        public static final int dog7=0x7f02000b;
        public static final int dog8=0x7f02000c;
        public static final int dog9=0x7f02000d;
        public static final int donext_animation=0x7f02000e;
        public static final int google_icon_talkingdog=0x7f02000f;
        public static final int ic_launcher=0x7f020010;
        public static final int jimmylaugh=0x7f020011;
        public static final int rate_app2=0x7f020012;
        public static final int second_animation=0x7f020013;
        public static final int temp=0x7f020014;
        public static final int tickle=0x7f020015;
    }
    public static final class id {
        public static final int action_settings=0x7f09000a;
        public static final int adViewExtras=0x7f090004;
        public static final int btn1=0x7f090008;
        public static final int btn2=0x7f090009;
        public static final int try10=0x7f090005;
        public static final int try11=0x7f090001;
        public static final int try12=0x7f090002;
        public static final int try13=0x7f090000;
        public static final int try14=0x7f090003;
        public static final int try8=0x7f090007;
        public static final int try9=0x7f090006;
    }
    public static final class layout {
        public static final int activity_extras=0x7f030000;
        public static final int activity_main=0x7f030001;
    }
    public static final class menu {
        public static final int extras=0x7f080000;
        public static final int main=0x7f080001;
        public static final int my_animate=0x7f080002;
        public static final int my_text_to_speech=0x7f080003;
        public static final int myhead=0x7f080004;
        public static final int mythird=0x7f080005;
        public static final int second=0x7f080006;
        public static final int splash_screen=0x7f080007;
    }
    public static final class string {
        public static final int action_settings=0x7f040002;
        public static final int app_name=0x7f040001;
        public static final int ga_trackingId=0x7f040000;
        public static final int hello_world=0x7f040003;
        public static final int title_activity_myhead=0x7f040006;
        public static final int title_activity_mythird=0x7f040007;
        public static final int title_activity_second=0x7f040008;
        public static final int top_header1=0x7f040004;
        public static final int top_header2=0x7f040005;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
