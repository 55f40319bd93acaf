package com.app.shippingcity.myapp_lib;

public final class R {

    public static final class anim {
        public static final int actionsheet_dialog_in = 2130968576;
        public static final int actionsheet_dialog_out = 2130968577;
        public static final int anima_slide_left_in = 2130968579;
        public static final int anima_slide_left_out = 2130968580;
        public static final int anima_slide_right_in = 2130968581;
        public static final int anima_slide_right_out = 2130968582;
    }

    public static final class color {
        public static final int a_black = 2131034160;
        public static final int actionbar_title_color = 2131034114;
        public static final int actionsheet_blue = 2131034162;
        public static final int actionsheet_gray = 2131034166;
        public static final int actionsheet_red = 2131034165;
        public static final int activity_background = 2131034115;
        public static final int alertdialog_line = 2131034161;
        public static final int app_bg = 2131034118;
        public static final int background_white = 2131034116;
        public static final int background_white_sel = 2131034117;
        public static final int black = 2131034127;
        public static final int black_light = 2131034128;
        public static final int btn_red = 2131034129;
        public static final int contents_text = 2131034135;
        public static final int dialog_blue = 2131034164;
        public static final int encode_view = 2131034136;
        public static final int gradient_end = 2131034133;
        public static final int gradient_start = 2131034132;
        public static final int help_button_view = 2131034137;
        public static final int help_view = 2131034138;
        public static final int line_black = 2131034112;
        public static final int my_shadow = 2131034134;
        public static final int my_text_black_light = 2131034169;
        public static final int pop_item_norm = 2131034168;
        public static final int pop_line_color = 2131034167;
        public static final int possible_result_points = 2131034139;
        public static final int result_image_border = 2131034140;
        public static final int result_minor_text = 2131034141;
        public static final int result_points = 2131034142;
        public static final int result_text = 2131034143;
        public static final int result_view = 2131034144;
        public static final int sbc_header_text = 2131034145;
        public static final int sbc_header_view = 2131034146;
        public static final int sbc_layout_view = 2131034148;
        public static final int sbc_list_item = 2131034147;
        public static final int sbc_page_number_text = 2131034149;
        public static final int sbc_snippet_text = 2131034150;
        public static final int share_text = 2131034151;
        public static final int share_view = 2131034152;
        public static final int status_text = 2131034154;
        public static final int status_view = 2131034153;
        public static final int tabs_bg = 2131034130;
        public static final int tabs_bg_sel = 2131034131;
        public static final int text_black_dark = 2131034120;
        public static final int text_black_light = 2131034119;
        public static final int text_green = 2131034122;
        public static final int text_green_light = 2131034123;
        public static final int text_green_poptitle = 2131034124;
        public static final int text_red = 2131034121;
        public static final int text_yellow = 2131034126;
        public static final int text_yellow_light = 2131034125;
        public static final int trans = 2131034159;
        public static final int trans_pop_blue = 2131034163;
        public static final int transparent = 2131034155;
        public static final int viewfinder_frame = 2131034156;
        public static final int viewfinder_laser = 2131034157;
        public static final int viewfinder_mask = 2131034158;
        public static final int white = 2131034113;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
        public static final int dp1 = 2131099651;
        public static final int dp10 = 2131099655;
        public static final int dp100 = 2131099666;
        public static final int dp120 = 2131099667;
        public static final int dp130 = 2131099668;
        public static final int dp15 = 2131099656;
        public static final int dp150 = 2131099669;
        public static final int dp180 = 2131099670;
        public static final int dp2 = 2131099652;
        public static final int dp20 = 2131099657;
        public static final int dp200 = 2131099671;
        public static final int dp250 = 2131099672;
        public static final int dp280 = 2131099673;
        public static final int dp3 = 2131099653;
        public static final int dp30 = 2131099658;
        public static final int dp300 = 2131099674;
        public static final int dp40 = 2131099659;
        public static final int dp400 = 2131099675;
        public static final int dp45 = 2131099660;
        public static final int dp5 = 2131099654;
        public static final int dp50 = 2131099661;
        public static final int dp60 = 2131099662;
        public static final int dp70 = 2131099663;
        public static final int dp80 = 2131099664;
        public static final int dp85 = 2131099665;
        public static final int my_text_size1 = 2131099680;
        public static final int my_text_size2 = 2131099679;
        public static final int my_text_size3 = 2131099678;
        public static final int my_text_size4 = 2131099677;
        public static final int my_text_size5 = 2131099676;
        public static final int my_titlebar_height = 2131099650;
    }

    public static final class drawable {
        public static final int actionsheet_bottom_normal = 2130837505;
        public static final int actionsheet_bottom_pressed = 2130837506;
        public static final int actionsheet_bottom_selector = 2130837507;
        public static final int actionsheet_middle_normal = 2130837508;
        public static final int actionsheet_middle_pressed = 2130837509;
        public static final int actionsheet_middle_selector = 2130837510;
        public static final int actionsheet_single_normal = 2130837511;
        public static final int actionsheet_single_pressed = 2130837512;
        public static final int actionsheet_single_selector = 2130837513;
        public static final int actionsheet_top_normal = 2130837515;
        public static final int actionsheet_top_pressed = 2130837516;
        public static final int actionsheet_top_selector = 2130837517;
        public static final int alert_bg = 2130837519;
        public static final int alert_btn_left_pressed = 2130837520;
        public static final int alert_btn_right_pressed = 2130837521;
        public static final int alert_btn_single_pressed = 2130837522;
        public static final int alertdialog_left_selector = 2130837523;
        public static final int alertdialog_right_selector = 2130837524;
        public static final int alertdialog_single_selector = 2130837525;
        public static final int btn_com_back_nor = 2130837553;
        public static final int btn_com_sqdl_addpic_addbox = 2130837557;
        public static final int gou_normal = 2130837590;
        public static final int gou_selected = 2130837591;
        public static final int ic_empty_pic = 2130837605;
        public static final int ic_launcher = 2130837606;
        public static final int ic_net_work_broken = 2130837607;
        public static final int ic_no_data = 2130837608;
        public static final int ic_refresh_nor = 2130837609;
        public static final int personal_information_add_to_icon = 2130837725;
        public static final int search_cancel = 2130837747;
        public static final int sel_com = 2130837748;
        public static final int shape_loading = 2130837755;
        public static final int trans_bg = 2130837898;
    }

    public static final class id {
        public static final int action_settings = 2131362303;
        public static final int body = 2131362062;
        public static final int btn_neg = 2131362082;
        public static final int btn_pos = 2131362084;
        public static final int btnback = 2131362059;
        public static final int btnright = 2131362061;
        public static final int gridview = 2131361921;
        public static final int image = 2131362117;
        public static final int imageButton1 = 2131362247;
        public static final int imageView = 2131362127;
        public static final int imageView1 = 2131362028;
        public static final int img_line = 2131362083;
        public static final int indicator = 2131361937;
        public static final int info = 2131362128;
        public static final int isselected = 2131362120;
        public static final int ivAddImgView = 2131362085;
        public static final int lLayout_bg = 2131362292;
        public static final int lLayout_content = 2131362230;
        public static final int layoutPictrueBrowse = 2131362214;
        public static final int loading = 2131362118;
        public static final int loadingLay = 2131362101;
        public static final int num = 2131362129;
        public static final int pager = 2131362119;
        public static final int pbLoadMore = 2131362249;
        public static final int progressBar1 = 2131362095;
        public static final int sLayout_content = 2131362291;
        public static final int selectImage = 2131362131;
        public static final int textView1 = 2131362037;
        public static final int title = 2131362060;
        public static final int top = 2131361806;
        public static final int tvFooter = 2131362248;
        public static final int tv_id = 2131362213;
        public static final int txt_cancel = 2131362022;
        public static final int txt_msg = 2131362293;
        public static final int txt_title = 2131361890;
    }

    public static final class layout {
        public static final int activity_main = 2130903066;
        public static final int activity_select_phone = 2130903097;
        public static final int com_add_imageview = 2130903103;
        public static final int custom_toast = 2130903105;
        public static final int dialog_progress = 2130903109;
        public static final int fragment_photofolder = 2130903113;
        public static final int fragment_photoselect = 2130903114;
        public static final int item_pager_image = 2130903127;
        public static final int item_photofolder = 2130903128;
        public static final int item_selectphoto = 2130903130;
        public static final int net_work_broken = 2130903159;
        public static final int notify_item_upgrade = 2130903161;
        public static final int pictrue_browser_activity = 2130903162;
        public static final int pull_to_refresh_empty = 2130903171;
        public static final int pull_to_refresh_footer = 2130903172;
        public static final int upgrade_notify = 2130903184;
        public static final int view_actionsheet = 2130903185;
        public static final int view_alertdialog = 2130903186;
        public static final int view_alertdialog2 = 2130903187;
    }

    public static final class menu {
        public static final int main = 2131558400;
    }

    public static final class string {
        public static final int action_settings = 2131165186;
        public static final int app_name = 2131165184;
        public static final int hello_world = 2131165185;
    }

    public static final class style {
        public static final int ActionSheetDialogAnimation = 2131230723;
        public static final int ActionSheetDialogStyle = 2131230722;
        public static final int AlertDialogStyle = 2131230724;
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int MyTitlebarButton = 2131230725;
    }
}
