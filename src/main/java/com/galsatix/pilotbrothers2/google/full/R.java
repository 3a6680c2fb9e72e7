package com.galsatix.pilotbrothers2.google.full;

public final class R {
    private R() {}

    public static final class bool {
        private bool() {}

        public static final int ga_autoActivityTracking=0x7f010000;
        public static final int ga_debug=0x7f010001;
        public static final int ga_reportUncaughtExceptions=0x7f010002;
    }

    public static final class drawable {
        private drawable() {}

        public static final int icon=0x7f020000;
        public static final int splash_1cwireless=0x7f020001;
    }

    public static final class id {
        private id() {}

        public static final int buttonBar=0x7f030000;
        public static final int close=0x7f030001;
        public static final int content=0x7f030002;
        public static final int dialogBarLayout=0x7f030003;
        public static final int dialogLayout=0x7f030004;
        public static final int dialogText=0x7f030005;
        public static final int forget=0x7f030006;
        public static final int leftBarSpacer=0x7f030007;
        public static final int mainLayout=0x7f030008;
        public static final int report=0x7f030009;
        public static final int rightBarSpacer=0x7f03000a;
        public static final int scrollView=0x7f03000b;
        public static final int titleDivider=0x7f03000c;
        public static final int txtView=0x7f03000d;
    }

    public static final class layout {
        private layout() {}

        public static final int crashhandler=0x7f040000;
        public static final int dialog=0x7f040001;
    }

    public static final class raw {
        private raw() {}

        public static final int final1=0x7f050000;
        public static final int navi_de=0x7f050001;
        public static final int navi_ru=0x7f050002;
        public static final int oavi_de=0x7f050003;
        public static final int oavi_ru=0x7f050004;
        public static final int pavi_de=0x7f050005;
        public static final int pavi_ru=0x7f050006;
        public static final int ravi_de=0x7f050007;
        public static final int ravi_ru=0x7f050008;
        public static final int start_de=0x7f050009;
        public static final int start_ru=0x7f05000a;
    }

    public static final class string {
        private string() {}

        public static final int achievement_a_generous_policeman=0x7f060000;
        public static final int achievement_a_traditional_mousetrap_=0x7f060001;
        public static final int achievement_basketballer_=0x7f060002;
        public static final int achievement_bounce_=0x7f060003;
        public static final int achievement_breathe_easy=0x7f060004;
        public static final int achievement_faster_faster=0x7f060005;
        public static final int achievement_glutton_=0x7f060006;
        public static final int achievement_good_cop_bad_cop_=0x7f060007;
        public static final int achievement_good_shot_=0x7f060008;
        public static final int achievement_home_sweet_home_=0x7f060009;
        public static final int achievement_like_tarzan=0x7f06000a;
        public static final int achievement_master_of_disguise_=0x7f06000b;
        public static final int achievement_not_a_drop_more=0x7f06000c;
        public static final int achievement_running_with_the____cows_=0x7f06000d;
        public static final int achievement_snake_charmer_=0x7f06000e;
        public static final int achievement_warning_wanted=0x7f06000f;
        public static final int achievement_weve_arrived___=0x7f060010;
        public static final int achievement_work_is_nothing_thirst_is_everything=0x7f060011;
        public static final int app_id=0x7f060012;
        public static final int app_name=0x7f060013;
        public static final int ga_trackingId=0x7f060014;
    }
}
