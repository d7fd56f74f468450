package com.melmetro.android.game.linkup;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int game_mode=0x7f050001;
        public static final int order_mode=0x7f050000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int block1=0x7f020001;
        public static final int block10=0x7f020002;
        public static final int block11=0x7f020003;
        public static final int block12=0x7f020004;
        public static final int block2=0x7f020005;
        public static final int block3=0x7f020006;
        public static final int block4=0x7f020007;
        public static final int block5=0x7f020008;
        public static final int block6=0x7f020009;
        public static final int block7=0x7f02000a;
        public static final int block8=0x7f02000b;
        public static final int block9=0x7f02000c;
        public static final int btn_close_help=0x7f02000d;
        public static final int btn_magic_back=0x7f02000e;
        public static final int btn_magic_box=0x7f02000f;
        public static final int btn_magic_hints=0x7f020010;
        public static final int btn_magic_shuffles=0x7f020011;
        public static final int btn_magic_times=0x7f020012;
        public static final int btn_magic_twins=0x7f020013;
        public static final int btn_more=0x7f020014;
        public static final int btn_next=0x7f020015;
        public static final int btn_prev=0x7f020016;
        public static final int button=0x7f020017;
        public static final int cloud1=0x7f020018;
        public static final int cloud2=0x7f020019;
        public static final int cloud3=0x7f02001a;
        public static final int countdown=0x7f02001b;
        public static final int countdown_bg=0x7f02001c;
        public static final int countdown_fg=0x7f02001d;
        public static final int gift=0x7f02001e;
        public static final int help_intro1=0x7f02001f;
        public static final int help_intro2=0x7f020020;
        public static final int help_intro3=0x7f020021;
        public static final int icon=0x7f020022;
        public static final int logo=0x7f020023;
        public static final int magic_box=0x7f020024;
        public static final int magic_box_numerics=0x7f020025;
        public static final int reorder_mode=0x7f020026;
        public static final int trophy=0x7f020027;
        public static final int trophy_ace_achiever=0x7f020028;
        public static final int trophy_exper_eliminator=0x7f020029;
        public static final int trophy_gold_finger=0x7f02002a;
        public static final int trophy_item_collector=0x7f02002b;
        public static final int trophy_ruler_of_the_linkup=0x7f02002c;
        public static final int trophy_super_loser=0x7f02002d;
        public static final int trophy_supersonic_finger=0x7f02002e;
        public static final int trouble_ad=0x7f02002f;
        public static final int trouble_block=0x7f020030;
        public static final int trouble_bomb=0x7f020031;
        public static final int trouble_lock=0x7f020032;
        public static final int trouble_rise=0x7f020033;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f070000;
        public static final int TextView00=0x7f070001;
        public static final int clear_score_btn=0x7f070003;
        public static final int game_modes_spinner=0x7f070002;
    }
    public static final class layout {
        public static final int options=0x7f030000;
    }
    public static final class raw {
        public static final int background_0=0x7f040000;
        public static final int background_1=0x7f040001;
        public static final int game_0=0x7f040002;
        public static final int game_1=0x7f040003;
        public static final int music_baa_baa_black_sheep=0x7f040004;
        public static final int music_do_you_ears_hang_low=0x7f040005;
        public static final int music_if_all_the_raindrops=0x7f040006;
        public static final int music_itsy_bitsy_spider=0x7f040007;
        public static final int music_o_sole_mio=0x7f040008;
        public static final int music_oh_my_darling_clementine=0x7f040009;
        public static final int music_oh_susanna=0x7f04000a;
        public static final int music_old_macdonald_a_farm=0x7f04000b;
        public static final int music_six_little_ducks=0x7f04000c;
        public static final int music_twelve_days_of_christmas=0x7f04000d;
        public static final int music_wheels_on_the_bus=0x7f04000e;
        public static final int sound_click=0x7f04000f;
        public static final int sound_countdown=0x7f040010;
        public static final int sound_deadlink=0x7f040011;
        public static final int sound_done=0x7f040012;
        public static final int sound_explosion=0x7f040013;
        public static final int sound_hint=0x7f040014;
        public static final int sound_select=0x7f040015;
        public static final int sound_start=0x7f040016;
        public static final int sound_timeout=0x7f040017;
    }
    public static final class string {
        public static final int ace_achiever=0x7f060036;
        public static final int ace_achiever_text=0x7f060037;
        public static final int app_name=0x7f060000;
        public static final int classic_mode=0x7f060028;
        public static final int clear_score_btn_text=0x7f060029;
        public static final int clear_score_message=0x7f06003c;
        public static final int congratulation_text=0x7f06003e;
        public static final int congratulation_title=0x7f06003d;
        public static final int enough_points=0x7f06002a;
        public static final int error_count=0x7f060017;
        public static final int exit_to_menu=0x7f060018;
        public static final int exper_eliminator=0x7f06002c;
        public static final int exper_eliminator_text=0x7f06002d;
        public static final int finish_msg=0x7f060021;
        public static final int finish_timeout_msg=0x7f060023;
        public static final int finish_timeout_title=0x7f060022;
        public static final int finish_title=0x7f060020;
        public static final int game_mode_text=0x7f060026;
        public static final int gold_finger=0x7f060034;
        public static final int gold_finger_text=0x7f060035;
        public static final int hit=0x7f060010;
        public static final int item_collector=0x7f06002e;
        public static final int item_collector_text=0x7f06002f;
        public static final int level=0x7f060011;
        public static final int lose_point_text=0x7f060024;
        public static final int magic_break_twins=0x7f06000e;
        public static final int magic_hint=0x7f06000f;
        public static final int magic_inc_time=0x7f06000d;
        public static final int max_hit=0x7f060013;
        public static final int max_length=0x7f060015;
        public static final int max_limit=0x7f06002b;
        public static final int max_score=0x7f060016;
        public static final int menu_close=0x7f060007;
        public static final int menu_continue=0x7f060003;
        public static final int menu_help=0x7f060002;
        public static final int menu_next=0x7f060009;
        public static final int menu_options=0x7f060005;
        public static final int menu_play=0x7f060004;
        public static final int menu_prev=0x7f060008;
        public static final int menu_quit=0x7f060001;
        public static final int menu_store=0x7f06000a;
        public static final int menu_theme=0x7f060006;
        public static final int menu_trophy=0x7f06000b;
        public static final int music_disable=0x7f06001d;
        public static final int music_enable=0x7f06001c;
        public static final int new_item=0x7f06003b;
        public static final int new_trophy=0x7f06003a;
        public static final int practice_mode=0x7f060027;
        public static final int quit_app=0x7f060019;
        public static final int remain_text=0x7f060025;
        public static final int reset_blocks=0x7f06000c;
        public static final int ruler_of_the_linkup=0x7f060030;
        public static final int ruler_of_the_linkup_text=0x7f060031;
        public static final int score=0x7f060012;
        public static final int sound_disable=0x7f06001b;
        public static final int sound_enable=0x7f06001a;
        public static final int super_loser=0x7f060038;
        public static final int super_loser_text=0x7f060039;
        public static final int supersonic_finger=0x7f060032;
        public static final int supersonic_finger_text=0x7f060033;
        public static final int time_elapsed=0x7f060014;
        public static final int vibrate_disable=0x7f06001f;
        public static final int vibrate_enable=0x7f06001e;
    }
}
