/*
 * Holds one int identifier for each mipmap image resource, so Java code can name an image by a
 * constant instead of by a string. Each of the 544 fields is a static final int set from a
 * literal. The names run in ascending character order, and the values rise by exactly one per
 * line, from 2131623936 to 2131624479. Callers only read these constants and pass them to Android
 * resource APIs, which resolve them against the packaged resources. Java copies compile-time
 * constants into every class that reads them, so a changed number reaches a caller only when that
 * caller is compiled again.
 */
package com.sj.hichat88;

/**
 * Being final with only a private constructor, the class can be neither extended nor instantiated,
 * so every use is a static field read through the class name.
 */
public final class R$mipmap {
    /**
     * This constructor is the only one and is private, so no code outside the class can create an
     * instance, and nothing inside creates one either.
     */
    private R$mipmap() {
    }

    /**
     * First and lowest value. Because each later line is exactly one higher, any field's value
     * equals 2131623936 plus its zero-based position in the list. For example, add_newgroup sits
     * at position 2, giving 2131623936 + 2 = 2131623938, which matches its literal. A value must
     * match the packaged resource table, because Android looks images up by these numbers and not
     * by name.
     */
    public static final int ad_banner_close_white = 2131623936;
    public static final int add_addnew = 2131623937;
    public static final int add_newgroup = 2131623938;
    public static final int add_scancode = 2131623939;
    public static final int addressbook_addfriend = 2131623940;
    public static final int addressbook_newfriend = 2131623941;
    public static final int addressbook_rename_gray = 2131623942;
    public static final int answer_btn = 2131623943;
    /**
     * The three apply_state_ entries take 2131623944, 2131623945 and 2131623946 in the order no,
     * wait, yes. That order comes only from sorting the names, so the offsets between them carry
     * no meaning beyond these literals.
     */
    public static final int apply_state_no = 2131623944;
    public static final int apply_state_wait = 2131623945;
    public static final int apply_state_yes = 2131623946;
    public static final int arrow_down = 2131623947;
    public static final int arrow_right = 2131623948;
    public static final int bg_activity_ht = 2131623949;
    public static final int bg_activity_wz = 2131623950;
    public static final int bg_exchange = 2131623951;
    public static final int bg_item_exchange_info = 2131623952;
    public static final int bg_mine_hd = 2131623953;
    public static final int bg_order = 2131623954;
    public static final int bg_push = 2131623955;
    public static final int bg_received_success = 2131623956;
    public static final int bg_receiving_tips = 2131623957;
    public static final int bg_turntable = 2131623958;
    /**
     * In each bottom_ pair the _blue name sorts before the _gray name, so blue is always gray
     * minus one. For example, bottom_addressbook_blue is 2131623959 and bottom_addressbook_gray is
     * 2131623960. This adjacency follows from name order alone.
     */
    public static final int bottom_addressbook_blue = 2131623959;
    public static final int bottom_addressbook_gray = 2131623960;
    public static final int bottom_comment_blue = 2131623961;
    public static final int bottom_comment_gray = 2131623962;
    public static final int bottom_conversation_blue = 2131623963;
    public static final int bottom_conversation_gray = 2131623964;
    public static final int bottom_discount_normal = 2131623965;
    public static final int bottom_discount_selected = 2131623966;
    public static final int bottom_discounts_blue = 2131623967;
    public static final int bottom_discounts_gray = 2131623968;
    public static final int bottom_groupchat_blue = 2131623969;
    public static final int bottom_groupchat_gray = 2131623970;
    public static final int bottom_home_blue = 2131623971;
    public static final int bottom_home_gray = 2131623972;
    public static final int bottom_image_arrow = 2131623973;
    public static final int bottom_image_arrow2 = 2131623974;
    public static final int bottom_personal_blue = 2131623975;
    public static final int bottom_personal_gray = 2131623976;
    public static final int camera_registered_blue = 2131623977;
    public static final int cancel_black = 2131623978;
    public static final int cancel_mute_icon = 2131623979;
    public static final int cancel_top_icon = 2131623980;
    /**
     * chat_collect_selected (2131623981) sorts before chat_collect_unselected (2131623982) because
     * 's' precedes 'u', so here the selected form is the lower value.
     */
    public static final int chat_collect_selected = 2131623981;
    public static final int chat_collect_unselected = 2131623982;
    public static final int chat_expression_selected = 2131623983;
    public static final int chat_expression_unselected = 2131623984;
    /**
     * chat_message_read_blue is 2131623985 and chat_message_unread_blue is 2131623986; the read
     * form sorts first and is the lower of the two.
     */
    public static final int chat_message_read_blue = 2131623985;
    public static final int chat_message_unread_blue = 2131623986;
    public static final int chat_popup_redenvelope = 2131623987;
    public static final int chat_popup_redenvelope_button = 2131623988;
    public static final int chat_popup_redenvelope_close = 2131623989;
    public static final int chat_popup_redenvelope_details = 2131623990;
    public static final int chat_popup_redenvelope_expired = 2131623991;
    public static final int chat_voice_microphone = 2131623992;
    public static final int chat_voice_withdraw = 2131623993;
    public static final int close_white = 2131623994;
    public static final int cn = 2131623995;
    public static final int commen_loading_white = 2131623996;
    public static final int comment_icon = 2131623997;
    public static final int common_arrow = 2131623998;
    public static final int common_circle_hollow = 2131623999;
    public static final int common_clear = 2131624000;
    public static final int common_conversation_bg = 2131624001;
    public static final int common_down = 2131624002;
    public static final int common_list_more_gray = 2131624003;
    public static final int common_popup_warn = 2131624004;
    public static final int common_qrcode_frame = 2131624005;
    public static final int common_return_black = 2131624006;
    /**
     * common_switch_off is 2131624007 and common_switch_on is 2131624008, since "of" sorts before
     * "on"; the on value is the off value plus one.
     */
    public static final int common_switch_off = 2131624007;
    public static final int common_switch_on = 2131624008;
    public static final int common_triangle_down = 2131624009;
    public static final int common_triangle_right = 2131624010;
    public static final int con_news_shield = 2131624011;
    public static final int con_num_mor = 2131624012;
    public static final int con_shield_friend = 2131624013;
    public static final int con_shield_friend_1 = 2131624014;
    public static final int contact_data_addfriend = 2131624015;
    public static final int contact_data_call = 2131624016;
    public static final int contact_data_message = 2131624017;
    public static final int contact_friend_add = 2131624018;
    public static final int contact_friend_group = 2131624019;
    public static final int contact_friend_new = 2131624020;
    public static final int contacts_group_authentication = 2131624021;
    public static final int conversation_aite = 2131624022;
    public static final int conversation_bottom_expression = 2131624023;
    public static final int conversation_bottom_keyboard = 2131624024;
    public static final int conversation_bottom_more = 2131624025;
    /**
     * The five conversation_bottom_more_ entries follow conversation_bottom_more (2131624025)
     * directly, taking 2131624026 through 2131624029. A name sorts before every longer name that
     * starts with it.
     */
    public static final int conversation_bottom_more_file = 2131624026;
    public static final int conversation_bottom_more_image = 2131624027;
    public static final int conversation_bottom_more_photograph = 2131624028;
    public static final int conversation_bottom_more_redbag = 2131624029;
    public static final int conversation_bottom_phone = 2131624030;
    public static final int conversation_bottom_send = 2131624031;
    public static final int conversation_bottom_send_selected = 2131624032;
    public static final int conversation_bottom_smode_pick = 2131624033;
    public static final int conversation_bottom_voice = 2131624034;
    public static final int conversation_data_friend_female = 2131624035;
    public static final int conversation_data_friend_male = 2131624036;
    public static final int conversation_data_friend_secrecy = 2131624037;
    public static final int conversation_data_group_qrcode = 2131624038;
    public static final int conversation_list_assistant_logo = 2131624039;
    public static final int conversation_list_sending = 2131624040;
    public static final int conversation_participate_create = 2131624041;
    public static final int conversation_plus_addressbook = 2131624042;
    public static final int conversation_plus_blueicon = 2131624043;
    public static final int conversation_plus_scanning = 2131624044;
    public static final int conversation_popups_create = 2131624045;
    public static final int conversation_popups_plus = 2131624046;
    public static final int conversation_popups_scanning = 2131624047;
    public static final int conversation_popups_triangle_black = 2131624048;
    public static final int copy_name = 2131624049;
    public static final int delete_account_image = 2131624050;
    public static final int delete_white = 2131624051;
    public static final int dialog_bg_title = 2131624052;
    public static final int dow_icon = 2131624053;
    /**
     * emoji holds 2131624054, one below emoticon_001. That is why the emoticon formula below uses
     * this value as its base.
     */
    public static final int emoji = 2131624054;
    /**
     * The block from emoticon_001 to emoticon_108 spans 108 consecutive values, 2131624055 to
     * 2131624162, with no other name between them. Each one satisfies emoticon_N = 2131624054 + N.
     * For example, N = 10 gives 2131624064 and N = 108 gives 2131624162, both matching their
     * literals.
     */
    public static final int emoticon_001 = 2131624055;
    public static final int emoticon_002 = 2131624056;
    public static final int emoticon_003 = 2131624057;
    public static final int emoticon_004 = 2131624058;
    public static final int emoticon_005 = 2131624059;
    public static final int emoticon_006 = 2131624060;
    public static final int emoticon_007 = 2131624061;
    public static final int emoticon_008 = 2131624062;
    public static final int emoticon_009 = 2131624063;
    public static final int emoticon_010 = 2131624064;
    public static final int emoticon_011 = 2131624065;
    public static final int emoticon_012 = 2131624066;
    public static final int emoticon_013 = 2131624067;
    public static final int emoticon_014 = 2131624068;
    public static final int emoticon_015 = 2131624069;
    public static final int emoticon_016 = 2131624070;
    public static final int emoticon_017 = 2131624071;
    public static final int emoticon_018 = 2131624072;
    public static final int emoticon_019 = 2131624073;
    public static final int emoticon_020 = 2131624074;
    public static final int emoticon_021 = 2131624075;
    public static final int emoticon_022 = 2131624076;
    public static final int emoticon_023 = 2131624077;
    public static final int emoticon_024 = 2131624078;
    public static final int emoticon_025 = 2131624079;
    public static final int emoticon_026 = 2131624080;
    public static final int emoticon_027 = 2131624081;
    public static final int emoticon_028 = 2131624082;
    public static final int emoticon_029 = 2131624083;
    public static final int emoticon_030 = 2131624084;
    public static final int emoticon_031 = 2131624085;
    public static final int emoticon_032 = 2131624086;
    public static final int emoticon_033 = 2131624087;
    public static final int emoticon_034 = 2131624088;
    public static final int emoticon_035 = 2131624089;
    public static final int emoticon_036 = 2131624090;
    public static final int emoticon_037 = 2131624091;
    public static final int emoticon_038 = 2131624092;
    public static final int emoticon_039 = 2131624093;
    public static final int emoticon_040 = 2131624094;
    public static final int emoticon_041 = 2131624095;
    public static final int emoticon_042 = 2131624096;
    public static final int emoticon_043 = 2131624097;
    public static final int emoticon_044 = 2131624098;
    public static final int emoticon_045 = 2131624099;
    public static final int emoticon_046 = 2131624100;
    public static final int emoticon_047 = 2131624101;
    public static final int emoticon_048 = 2131624102;
    public static final int emoticon_049 = 2131624103;
    public static final int emoticon_050 = 2131624104;
    public static final int emoticon_051 = 2131624105;
    public static final int emoticon_052 = 2131624106;
    public static final int emoticon_053 = 2131624107;
    public static final int emoticon_054 = 2131624108;
    public static final int emoticon_055 = 2131624109;
    public static final int emoticon_056 = 2131624110;
    public static final int emoticon_057 = 2131624111;
    public static final int emoticon_058 = 2131624112;
    public static final int emoticon_059 = 2131624113;
    public static final int emoticon_060 = 2131624114;
    public static final int emoticon_061 = 2131624115;
    public static final int emoticon_062 = 2131624116;
    public static final int emoticon_063 = 2131624117;
    public static final int emoticon_064 = 2131624118;
    public static final int emoticon_065 = 2131624119;
    public static final int emoticon_066 = 2131624120;
    public static final int emoticon_067 = 2131624121;
    public static final int emoticon_068 = 2131624122;
    public static final int emoticon_069 = 2131624123;
    public static final int emoticon_070 = 2131624124;
    public static final int emoticon_071 = 2131624125;
    public static final int emoticon_072 = 2131624126;
    public static final int emoticon_073 = 2131624127;
    public static final int emoticon_074 = 2131624128;
    public static final int emoticon_075 = 2131624129;
    public static final int emoticon_076 = 2131624130;
    public static final int emoticon_077 = 2131624131;
    public static final int emoticon_078 = 2131624132;
    public static final int emoticon_079 = 2131624133;
    public static final int emoticon_080 = 2131624134;
    public static final int emoticon_081 = 2131624135;
    public static final int emoticon_082 = 2131624136;
    public static final int emoticon_083 = 2131624137;
    public static final int emoticon_084 = 2131624138;
    public static final int emoticon_085 = 2131624139;
    public static final int emoticon_086 = 2131624140;
    public static final int emoticon_087 = 2131624141;
    public static final int emoticon_088 = 2131624142;
    public static final int emoticon_089 = 2131624143;
    public static final int emoticon_090 = 2131624144;
    public static final int emoticon_091 = 2131624145;
    public static final int emoticon_092 = 2131624146;
    public static final int emoticon_093 = 2131624147;
    public static final int emoticon_094 = 2131624148;
    public static final int emoticon_095 = 2131624149;
    public static final int emoticon_096 = 2131624150;
    public static final int emoticon_097 = 2131624151;
    public static final int emoticon_098 = 2131624152;
    public static final int emoticon_099 = 2131624153;
    public static final int emoticon_100 = 2131624154;
    public static final int emoticon_101 = 2131624155;
    public static final int emoticon_102 = 2131624156;
    public static final int emoticon_103 = 2131624157;
    public static final int emoticon_104 = 2131624158;
    public static final int emoticon_105 = 2131624159;
    public static final int emoticon_106 = 2131624160;
    public static final int emoticon_107 = 2131624161;
    public static final int emoticon_108 = 2131624162;
    /**
     * empty_btn_gray is 2131624163, which is emoticon_108 plus one. The emoticon block is
     * therefore bounded by emoji below and this entry above.
     */
    public static final int empty_btn_gray = 2131624163;
    public static final int expression_collect = 2131624164;
    public static final int expression_t = 2131624165;
    public static final int eye_icon_close = 2131624166;
    public static final int file_download2 = 2131624167;
    public static final int file_scan_qcode = 2131624168;
    public static final int find_gray = 2131624169;
    public static final int groupchat_beleteadministrators = 2131624170;
    public static final int groupchat_create = 2131624171;
    public static final int groupchat_message = 2131624172;
    /**
     * handsfree_btn_off is 2131624173 and handsfree_btn_open is 2131624174; "off" sorts before
     * "open" because 'f' precedes 'p'.
     */
    public static final int handsfree_btn_off = 2131624173;
    public static final int handsfree_btn_open = 2131624174;
    public static final int hb_liveing_icon = 2131624175;
    public static final int head = 2131624176;
    public static final int hook_select_blue = 2131624177;
    public static final int ht_vip1 = 2131624178;
    public static final int ht_vip_banner = 2131624179;
    public static final int ic_emoji_del = 2131624180;
    public static final int ic_favorites = 2131624181;
    public static final int ic_fire = 2131624182;
    public static final int ic_friends = 2131624183;
    /**
     * The four ic_launcher entries run from 2131624184 to 2131624187. The _debug variant comes
     * before _round because 'd' sorts before 'r', so ic_launcher_debug is ic_launcher plus one,
     * not plus two.
     */
    public static final int ic_launcher = 2131624184;
    public static final int ic_launcher_debug = 2131624185;
    public static final int ic_launcher_round = 2131624186;
    public static final int ic_launcher_round_debug = 2131624187;
    public static final int ic_nearby = 2131624188;
    public static final int ic_notice = 2131624189;
    public static final int ic_notice_vip = 2131624190;
    public static final int ic_rating_star_solid = 2131624191;
    public static final int ic_recents = 2131624192;
    public static final int ic_restaurants = 2131624193;
    public static final int ic_volume_close = 2131624194;
    public static final int ic_volume_open = 2131624195;
    /**
     * The order is ico_activity_end 2131624196, end2 2131624197, ing 2131624198, ing2 2131624199.
     * In both pairs the name ending in 2 is the base value plus one.
     */
    public static final int ico_activity_end = 2131624196;
    public static final int ico_activity_end2 = 2131624197;
    public static final int ico_activity_ing = 2131624198;
    public static final int ico_activity_ing2 = 2131624199;
    public static final int ico_arrow_down = 2131624200;
    public static final int ico_arrow_right = 2131624201;
    public static final int ico_arrow_up = 2131624202;
    public static final int ico_back = 2131624203;
    public static final int ico_collect_uncheck = 2131624204;
    public static final int ico_contract_off = 2131624205;
    public static final int ico_contract_on = 2131624206;
    public static final int ico_delete = 2131624207;
    public static final int ico_detail_back = 2131624208;
    public static final int ico_file_look = 2131624209;
    /**
     * The six ico_filetype_ entries take 2131624210 to 2131624215. ico_file_look (2131624209)
     * comes before them because '_' sorts before 't' after the shared "file".
     */
    public static final int ico_filetype_ai = 2131624210;
    public static final int ico_filetype_cdr = 2131624211;
    public static final int ico_filetype_other = 2131624212;
    public static final int ico_filetype_pdf = 2131624213;
    public static final int ico_filetype_ps = 2131624214;
    public static final int ico_filetype_zip = 2131624215;
    public static final int ico_good_detail_back = 2131624216;
    public static final int ico_head_defult = 2131624217;
    public static final int ico_hide_password = 2131624218;
    /**
     * ico_index_banner_select is 2131624219 and ico_index_banner_uselect is 2131624220, adjacent
     * because of their shared prefix.
     */
    public static final int ico_index_banner_select = 2131624219;
    public static final int ico_index_banner_uselect = 2131624220;
    /**
     * The four ico_indicator_ entries run 2131624221 to 2131624224 in the order gray, red, white,
     * white2. white2 follows white because a name sorts before its own longer extensions.
     */
    public static final int ico_indicator_gray = 2131624221;
    public static final int ico_indicator_red = 2131624222;
    public static final int ico_indicator_white = 2131624223;
    public static final int ico_indicator_white2 = 2131624224;
    public static final int ico_login_account = 2131624225;
    /**
     * ico_login_check_off is 2131624226 and ico_login_check_on is 2131624227; off is again the
     * lower of the pair.
     */
    public static final int ico_login_check_off = 2131624226;
    public static final int ico_login_check_on = 2131624227;
    public static final int ico_lqbofficial_type4 = 2131624228;
    public static final int ico_mian_type_white_arrow = 2131624229;
    public static final int ico_my_file = 2131624230;
    public static final int ico_network = 2131624231;
    public static final int ico_no_data = 2131624232;
    public static final int ico_no_url = 2131624233;
    public static final int ico_pick = 2131624234;
    public static final int ico_play_video_time = 2131624235;
    public static final int ico_play_video_time_git = 2131624236;
    public static final int ico_q_code_fake = 2131624237;
    public static final int ico_saojiao = 2131624238;
    public static final int ico_search = 2131624239;
    public static final int ico_show_password = 2131624240;
    public static final int ico_tag_defult = 2131624241;
    public static final int ico_take_potho = 2131624242;
    public static final int ico_toast_top = 2131624243;
    public static final int ico_top_manager = 2131624244;
    /**
     * icon_7z opens the icon_ group at 2131624245 because the digit '7' sorts before every
     * lowercase letter.
     */
    public static final int icon_7z = 2131624245;
    public static final int icon_actionbar_back = 2131624246;
    public static final int icon_album_index = 2131624247;
    public static final int icon_assistant2 = 2131624248;
    public static final int icon_black_beans = 2131624249;
    public static final int icon_blue_cycle = 2131624250;
    public static final int icon_bullet_triangle_under = 2131624251;
    public static final int icon_bullet_triangle_up = 2131624252;
    public static final int icon_call_white = 2131624253;
    public static final int icon_cash = 2131624254;
    public static final int icon_chat_exchange = 2131624255;
    public static final int icon_clear = 2131624256;
    public static final int icon_contact_assistant = 2131624257;
    public static final int icon_contact_vip_assistant = 2131624258;
    public static final int icon_discount_detail = 2131624259;
    public static final int icon_discount_more = 2131624260;
    public static final int icon_discount_recomment = 2131624261;
    public static final int icon_discount_vip = 2131624262;
    public static final int icon_divine = 2131624263;
    public static final int icon_excel = 2131624264;
    public static final int icon_expend = 2131624265;
    public static final int icon_eye_close = 2131624266;
    public static final int icon_eye_open = 2131624267;
    public static final int icon_friend_add = 2131624268;
    public static final int icon_friend_info_more = 2131624269;
    public static final int icon_gif = 2131624270;
    public static final int icon_group_add = 2131624271;
    public static final int icon_group_room = 2131624272;
    public static final int icon_html = 2131624273;
    public static final int icon_image_camera = 2131624274;
    public static final int icon_image_check = 2131624275;
    public static final int icon_image_checked = 2131624276;
    public static final int icon_image_default = 2131624277;
    public static final int icon_image_folder = 2131624278;
    public static final int icon_image_folder_checked = 2131624279;
    public static final int icon_image_select = 2131624280;
    /**
     * icon_loading is 2131624281, and icon_loading_line_01 to _08 follow at 2131624282 to
     * 2131624289. Each satisfies line_k = 2131624281 + k; for example, k = 5 gives 2131624286,
     * matching icon_loading_line_05.
     */
    public static final int icon_loading = 2131624281;
    public static final int icon_loading_line_01 = 2131624282;
    public static final int icon_loading_line_02 = 2131624283;
    public static final int icon_loading_line_03 = 2131624284;
    public static final int icon_loading_line_04 = 2131624285;
    public static final int icon_loading_line_05 = 2131624286;
    public static final int icon_loading_line_06 = 2131624287;
    public static final int icon_loading_line_07 = 2131624288;
    public static final int icon_loading_line_08 = 2131624289;
    public static final int icon_log_upload = 2131624290;
    public static final int icon_loudspeaker = 2131624291;
    public static final int icon_luck_diamond = 2131624292;
    public static final int icon_luck_draw = 2131624293;
    public static final int icon_menu_copy = 2131624294;
    public static final int icon_menu_del = 2131624295;
    public static final int icon_menu_face = 2131624296;
    public static final int icon_menu_multiple = 2131624297;
    public static final int icon_menu_repley = 2131624298;
    public static final int icon_menu_share = 2131624299;
    public static final int icon_menu_top = 2131624300;
    public static final int icon_messaeg_top = 2131624301;
    public static final int icon_move_ok = 2131624302;
    public static final int icon_music = 2131624303;
    public static final int icon_news_flash = 2131624304;
    public static final int icon_notification_large = 2131624305;
    public static final int icon_notification_small = 2131624306;
    public static final int icon_notity_refuse = 2131624307;
    public static final int icon_notity_ture = 2131624308;
    public static final int icon_official_head = 2131624309;
    public static final int icon_overdue = 2131624310;
    public static final int icon_pdf = 2131624311;
    public static final int icon_ppt = 2131624312;
    public static final int icon_rar = 2131624313;
    public static final int icon_request = 2131624314;
    public static final int icon_scancode = 2131624315;
    public static final int icon_search = 2131624316;
    public static final int icon_see_details = 2131624317;
    public static final int icon_selective = 2131624318;
    public static final int icon_slide = 2131624319;
    public static final int icon_sort = 2131624320;
    public static final int icon_top = 2131624321;
    public static final int icon_topping = 2131624322;
    public static final int icon_txt = 2131624323;
    public static final int icon_unknown = 2131624324;
    public static final int icon_unread_bg = 2131624325;
    public static final int icon_unread_down = 2131624326;
    public static final int icon_upload_img = 2131624327;
    public static final int icon_upload_pic = 2131624328;
    public static final int icon_upload_video = 2131624329;
    public static final int icon_video = 2131624330;
    public static final int icon_video_play = 2131624331;
    public static final int icon_video_play2 = 2131624332;
    public static final int icon_welfare = 2131624333;
    public static final int icon_word = 2131624334;
    public static final int icon_zip = 2131624335;
    public static final int im_delete = 2131624336;
    public static final int im_save = 2131624337;
    public static final int im_save2 = 2131624338;
    public static final int im_share = 2131624339;
    public static final int im_share2 = 2131624340;
    public static final int image_account_info_tip = 2131624341;
    public static final int image_account_top = 2131624342;
    /**
     * The image_ic_ entries come in adjacent pairs whose second name adds a suffix such as
     * _checked, _pressed or _disable. The suffixed form is always the plain value plus one. For
     * example, image_ic_clip is 2131624346 and image_ic_clip_checked is 2131624347.
     */
    public static final int image_ic_adjust = 2131624343;
    public static final int image_ic_cancel = 2131624344;
    public static final int image_ic_cancel_pressed = 2131624345;
    public static final int image_ic_clip = 2131624346;
    public static final int image_ic_clip_checked = 2131624347;
    public static final int image_ic_delete = 2131624348;
    public static final int image_ic_doodle = 2131624349;
    public static final int image_ic_doodle_checked = 2131624350;
    public static final int image_ic_mosaic = 2131624351;
    public static final int image_ic_mosaic_checked = 2131624352;
    public static final int image_ic_ok = 2131624353;
    public static final int image_ic_ok_pressed = 2131624354;
    public static final int image_ic_rotate = 2131624355;
    public static final int image_ic_rotate_pressed = 2131624356;
    public static final int image_ic_text = 2131624357;
    public static final int image_ic_text_checked = 2131624358;
    public static final int image_ic_undo = 2131624359;
    public static final int image_ic_undo_disable = 2131624360;
    public static final int image_place_holder = 2131624361;
    public static final int img_avatar_default = 2131624362;
    public static final int img_bg = 2131624363;
    public static final int img_fail_red = 2131624364;
    public static final int index_floating_close = 2131624365;
    public static final int keeplive_tip_dialog_bg = 2131624366;
    public static final int label_settop_normal = 2131624367;
    public static final int like_nor = 2131624368;
    public static final int like_sel = 2131624369;
    /**
     * loading_01 to loading_08 take 2131624370 to 2131624377, so loading_k = 2131624369 + k.
     * loading_determine follows at 2131624378 because the digit '0' sorts before 'd'.
     */
    public static final int loading_01 = 2131624370;
    public static final int loading_02 = 2131624371;
    public static final int loading_03 = 2131624372;
    public static final int loading_04 = 2131624373;
    public static final int loading_05 = 2131624374;
    public static final int loading_06 = 2131624375;
    public static final int loading_07 = 2131624376;
    public static final int loading_08 = 2131624377;
    public static final int loading_determine = 2131624378;
    public static final int log_in_key_new_icon = 2131624379;
    public static final int log_in_user_name_new_icon = 2131624380;
    public static final int login_down_black = 2131624381;
    public static final int login_eye_close = 2131624382;
    public static final int login_logo_multi = 2131624383;
    public static final int logo_comment = 2131624384;
    public static final int lqb_launcher = 2131624385;
    public static final int lqb_logo = 2131624386;
    public static final int marker_info_bg = 2131624387;
    public static final int message_bg_left_arrow = 2131624388;
    public static final int message_bg_left_arrow2 = 2131624389;
    public static final int message_bg_right_arrow = 2131624390;
    public static final int more_notice = 2131624391;
    public static final int more_oneself_qrcode = 2131624392;
    public static final int msg_btn_send = 2131624393;
    public static final int msg_loading = 2131624394;
    /**
     * mute_btn_off is 2131624395 and mute_btn_open is 2131624396; they keep the same
     * off-before-open order as the handsfree_btn_ pair.
     */
    public static final int mute_btn_off = 2131624395;
    public static final int mute_btn_open = 2131624396;
    public static final int mute_icon = 2131624397;
    public static final int narrow_icon = 2131624398;
    public static final int nav_add_blue = 2131624399;
    public static final int nav_add_white = 2131624400;
    public static final int nav_arrow_left_white = 2131624401;
    public static final int nav_notice_white = 2131624402;
    public static final int nav_nshortcuts_down = 2131624403;
    public static final int nav_nshortcuts_up = 2131624404;
    public static final int nav_service_white = 2131624405;
    public static final int news_on = 2131624406;
    public static final int no_network_icon = 2131624407;
    public static final int notalking = 2131624408;
    public static final int notice_ico_17081 = 2131624409;
    public static final int notification_tip_dialog_bg = 2131624410;
    public static final int notify_bg = 2131624411;
    public static final int notify_bg2 = 2131624412;
    public static final int pic_dir = 2131624413;
    public static final int pictures_no = 2131624414;
    public static final int play_icon = 2131624415;
    public static final int pop_reward_bg = 2131624416;
    public static final int praise_icon = 2131624417;
    public static final int praise_icon_sel = 2131624418;
    public static final int profile_aboutus = 2131624419;
    public static final int profile_address = 2131624420;
    public static final int profile_checkrefresh = 2131624421;
    public static final int profile_exchange = 2131624422;
    public static final int profile_message = 2131624423;
    public static final int profile_mydemon = 2131624424;
    public static final int profile_pushnotice = 2131624425;
    public static final int profile_record = 2131624426;
    public static final int profile_reward = 2131624427;
    public static final int profile_set = 2131624428;
    public static final int qq_refresh_success = 2131624429;
    public static final int ranking_one = 2131624430;
    public static final int ranking_three = 2131624431;
    public static final int ranking_two = 2131624432;
    public static final int registered_pop_close = 2131624433;
    public static final int reply_off = 2131624434;
    public static final int reward_ranking = 2131624435;
    public static final int search_comm_icon = 2131624436;
    public static final int select_group_type_icon = 2131624437;
    public static final int selected_blue_big = 2131624438;
    public static final int selected_gray_big = 2131624439;
    public static final int self_application = 2131624440;
    public static final int set_addmenber_gray = 2131624441;
    public static final int set_camera_white = 2131624442;
    public static final int set_subtractmenber_gray = 2131624443;
    /**
     * show_pwd_false is 2131624444 and show_pwd_true is 2131624445; "false" sorts before "true",
     * so true is false plus one.
     */
    public static final int show_pwd_false = 2131624444;
    public static final int show_pwd_true = 2131624445;
    public static final int specification_dismiss = 2131624446;
    public static final int suspend_btn = 2131624447;
    public static final int tailor_bg = 2131624448;
    public static final int top_icon = 2131624449;
    public static final int transparent = 2131624450;
    public static final int twitter_pull_arrow = 2131624451;
    public static final int unselected_hollow_big = 2131624452;
    public static final int us = 2131624453;
    public static final int vip_title = 2131624454;
    /**
     * voice_play_01 to voice_play_07 take 2131624455 to 2131624461, so voice_play_k = 2131624454 +
     * k. The base 2131624454 is the value of vip_title on the line above.
     */
    public static final int voice_play_01 = 2131624455;
    public static final int voice_play_02 = 2131624456;
    public static final int voice_play_03 = 2131624457;
    public static final int voice_play_04 = 2131624458;
    public static final int voice_play_05 = 2131624459;
    public static final int voice_play_06 = 2131624460;
    public static final int voice_play_07 = 2131624461;
    /**
     * The seven voice_play_white_ entries follow the plain set, because '0' sorts before 'w'. Each
     * satisfies voice_play_white_k = voice_play_k + 7; for example, white_03 = 2131624457 + 7 =
     * 2131624464.
     */
    public static final int voice_play_white_01 = 2131624462;
    public static final int voice_play_white_02 = 2131624463;
    public static final int voice_play_white_03 = 2131624464;
    public static final int voice_play_white_04 = 2131624465;
    public static final int voice_play_white_05 = 2131624466;
    public static final int voice_play_white_06 = 2131624467;
    public static final int voice_play_white_07 = 2131624468;
    public static final int welfare = 2131624469;
    public static final int wz_vip_banner = 2131624470;
    /**
     * xlistview_header_animation_1 to _9 take 2131624471 to 2131624479, so the k-th frame is
     * 2131624470 + k. With single-digit suffixes, character order and numeric order agree.
     */
    public static final int xlistview_header_animation_1 = 2131624471;
    public static final int xlistview_header_animation_2 = 2131624472;
    public static final int xlistview_header_animation_3 = 2131624473;
    public static final int xlistview_header_animation_4 = 2131624474;
    public static final int xlistview_header_animation_5 = 2131624475;
    public static final int xlistview_header_animation_6 = 2131624476;
    public static final int xlistview_header_animation_7 = 2131624477;
    public static final int xlistview_header_animation_8 = 2131624478;
    /**
     * This is the last and highest value, 2131624479, which equals 2131623936 + 543, so the class
     * holds 544 fields with no gaps. Because every value is strictly greater than the one before
     * it, no two fields share a value, and each number maps back to exactly one name here.
     */
    public static final int xlistview_header_animation_9 = 2131624479;
}
