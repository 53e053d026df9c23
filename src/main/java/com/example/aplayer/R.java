package com.example.aplayer;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int arrow_left=0x7f020000;
        public static final int bg_border_blue=0x7f020001;
        public static final int bg_button=0x7f020002;
        public static final int bg_button2=0x7f020003;
        public static final int bg_divider=0x7f020004;
        public static final int bg_ed=0x7f020005;
        public static final int bg_main=0x7f020006;
        public static final int cancel=0x7f020007;
        public static final int collection=0x7f020008;
        public static final int ic_launcher=0x7f020009;
        public static final int ico=0x7f02000a;
        public static final int list=0x7f02000b;
        public static final int logo=0x7f02000c;
        public static final int msp_demo_title=0x7f02000d;
        public static final int msp_demo_title_bg=0x7f02000e;
        public static final int open=0x7f02000f;
        public static final int pause=0x7f020010;
        public static final int play=0x7f020011;
        public static final int seekbar_blue=0x7f020012;
        public static final int seekbar_thumb=0x7f020013;
        public static final int select_no=0x7f020014;
        public static final int select_yes=0x7f020015;
        public static final int star=0x7f020016;
        public static final int test_verification=0x7f020017;
        public static final int user=0x7f020018;
    }
    public static final class id {
        public static final int action_settings=0x7f080052;
        public static final int bt_alterSecret=0x7f08000b;
        public static final int bt_backLogin=0x7f08000c;
        public static final int bt_getSecret=0x7f080027;
        public static final int bt_login=0x7f080034;
        public static final int bt_pay=0x7f08000a;
        public static final int bt_payAtOnce=0x7f08004e;
        public static final int bt_register=0x7f080039;
        public static final int bt_updateAtOnce=0x7f08003b;
        public static final int check=0x7f080011;
        public static final int et_link=0x7f080003;
        public static final int et_mail=0x7f080036;
        public static final int et_password=0x7f08002c;
        public static final int et_password_new=0x7f08003f;
        public static final int et_password_old=0x7f08003d;
        public static final int et_password_repeat=0x7f080041;
        public static final int et_repeat=0x7f080038;
        public static final int et_title=0x7f080022;
        public static final int et_user=0x7f080026;
        public static final int fragment=0x7f080050;
        public static final int h5pay=0x7f080012;
        public static final int iv_autoLogin=0x7f080032;
        public static final int iv_back=0x7f080014;
        public static final int iv_cancel=0x7f080025;
        public static final int iv_collection=0x7f08001d;
        public static final int iv_control=0x7f080018;
        public static final int iv_list=0x7f08001e;
        public static final int iv_open=0x7f080028;
        public static final int iv_price1=0x7f080043;
        public static final int iv_price2=0x7f080046;
        public static final int iv_price3=0x7f080049;
        public static final int iv_price4=0x7f08004c;
        public static final int iv_rememberSecret=0x7f08002f;
        public static final int iv_user=0x7f080029;
        public static final int ll_bottom=0x7f080017;
        public static final int ll_display=0x7f080016;
        public static final int ll_title=0x7f080000;
        public static final int lv_list=0x7f080002;
        public static final int pay=0x7f080010;
        public static final int productDescript=0x7f08000e;
        public static final int productName=0x7f08000d;
        public static final int productPrice=0x7f08000f;
        public static final int rl_autoLogin=0x7f080031;
        public static final int rl_light=0x7f080020;
        public static final int rl_pay1=0x7f080042;
        public static final int rl_pay2=0x7f080045;
        public static final int rl_pay3=0x7f080048;
        public static final int rl_pay4=0x7f08004b;
        public static final int rl_rememberSecret=0x7f08002e;
        public static final int sb_ap=0x7f08001a;
        public static final int sv_sp=0x7f080013;
        public static final int tv_action=0x7f08004f;
        public static final int tv_autoLogin=0x7f080033;
        public static final int tv_bufferProgress=0x7f08001f;
        public static final int tv_cancel=0x7f080023;
        public static final int tv_confirm=0x7f080024;
        public static final int tv_editor=0x7f080001;
        public static final int tv_filmName=0x7f080015;
        public static final int tv_forgetSecret=0x7f08002d;
        public static final int tv_freeRegister=0x7f08002a;
        public static final int tv_mail=0x7f080035;
        public static final int tv_name=0x7f080021;
        public static final int tv_parse=0x7f080004;
        public static final int tv_password=0x7f08002b;
        public static final int tv_password_new=0x7f08003e;
        public static final int tv_password_old=0x7f08003c;
        public static final int tv_password_repeat=0x7f080040;
        public static final int tv_previewSeed=0x7f080005;
        public static final int tv_price1=0x7f080044;
        public static final int tv_price2=0x7f080047;
        public static final int tv_price3=0x7f08004a;
        public static final int tv_price4=0x7f08004d;
        public static final int tv_rememberSecret=0x7f080030;
        public static final int tv_repeat=0x7f080037;
        public static final int tv_time_total=0x7f08001b;
        public static final int tv_time_use=0x7f080019;
        public static final int tv_title=0x7f08003a;
        public static final int tv_toast=0x7f080051;
        public static final int tv_user=0x7f080006;
        public static final int tv_user_value=0x7f080007;
        public static final int tv_vip=0x7f080008;
        public static final int tv_vip_value=0x7f080009;
        public static final int tv_zimu=0x7f08001c;
    }
    public static final class layout {
        public static final int act_function_collection=0x7f030000;
        public static final int act_function_open=0x7f030001;
        public static final int act_function_user=0x7f030002;
        public static final int act_pay_zfb=0x7f030003;
        public static final int act_player=0x7f030004;
        public static final int act_player_collection=0x7f030005;
        public static final int act_player_list=0x7f030006;
        public static final int act_root_forgetsecret=0x7f030007;
        public static final int act_root_function=0x7f030008;
        public static final int act_root_login=0x7f030009;
        public static final int act_root_register=0x7f03000a;
        public static final int act_updateapk=0x7f03000b;
        public static final int act_user_altersecret=0x7f03000c;
        public static final int act_user_pay=0x7f03000d;
        public static final int adp_lv_collection=0x7f03000e;
        public static final int pay_main=0x7f03000f;
        public static final int toast_style_yellow=0x7f030010;
    }
    public static final class menu {
        public static final int main=0x7f070000;
    }
    public static final class string {
        public static final int action_settings=0x7f050001;
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
        public static final int bt_blue=0x7f060004;
        public static final int et_text=0x7f060003;
        public static final int tv_text=0x7f060002;
    }
}
