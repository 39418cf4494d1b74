package com.taltanex.yijiatong;

public final class R {

    public static final class anim {
        public static final int dialog_box_enter_anim = 2130771968;
        public static final int dialog_box_exit_anim = 2130771969;
        public static final int pickerview_dialog_scale_in = 2130771970;
        public static final int pickerview_dialog_scale_out = 2130771971;
        public static final int pickerview_slide_in_bottom = 2130771972;
        public static final int pickerview_slide_out_bottom = 2130771973;
        public static final int slide_in_from_bottom = 2130771974;
        public static final int slide_in_from_top = 2130771975;
        public static final int slide_out_to_bottom = 2130771976;
        public static final int slide_out_to_top = 2130771977;

        private anim() {
        }
    }

    public static final class attr {
        public static final int dialog_wheelview_gravity = 2130837504;
        public static final int font = 2130837505;
        public static final int fontProviderAuthority = 2130837506;
        public static final int fontProviderCerts = 2130837507;
        public static final int fontProviderFetchStrategy = 2130837508;
        public static final int fontProviderFetchTimeout = 2130837509;
        public static final int fontProviderPackage = 2130837510;
        public static final int fontProviderQuery = 2130837511;
        public static final int fontStyle = 2130837512;
        public static final int fontWeight = 2130837513;
        public static final int pickerview_dividerColor = 2130837514;
        public static final int pickerview_gravity = 2130837515;
        public static final int pickerview_lineSpacingMultiplier = 2130837516;
        public static final int pickerview_textColorCenter = 2130837517;
        public static final int pickerview_textColorOut = 2130837518;
        public static final int pickerview_textSize = 2130837519;
        public static final int ptrAdapterViewBackground = 2130837520;
        public static final int ptrAnimationStyle = 2130837521;
        public static final int ptrDrawable = 2130837522;
        public static final int ptrDrawableBottom = 2130837523;
        public static final int ptrDrawableEnd = 2130837524;
        public static final int ptrDrawableStart = 2130837525;
        public static final int ptrDrawableTop = 2130837526;
        public static final int ptrHeaderBackground = 2130837527;
        public static final int ptrHeaderSubTextColor = 2130837528;
        public static final int ptrHeaderTextAppearance = 2130837529;
        public static final int ptrHeaderTextColor = 2130837530;
        public static final int ptrListViewExtrasEnabled = 2130837531;
        public static final int ptrMode = 2130837532;
        public static final int ptrOverScroll = 2130837533;
        public static final int ptrRefreshableViewBackground = 2130837534;
        public static final int ptrRotateDrawableWhilePulling = 2130837535;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130837536;
        public static final int ptrShowIndicator = 2130837537;
        public static final int ptrSubHeaderTextAppearance = 2130837538;
        public static final int wheelview_dividerColor = 2130837539;
        public static final int wheelview_lineSpacingMultiplier = 2130837540;
        public static final int wheelview_textColorCenter = 2130837541;
        public static final int wheelview_textColorOut = 2130837542;
        public static final int wheelview_textSize = 2130837543;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130903040;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2130968576;
        public static final int notification_icon_bg_color = 2130968577;
        public static final int notification_material_background_media_default_color = 2130968578;
        public static final int pickerview_bgColor_default = 2130968579;
        public static final int pickerview_bgColor_overlay = 2130968580;
        public static final int pickerview_bg_topbar = 2130968581;
        public static final int pickerview_timebtn_nor = 2130968582;
        public static final int pickerview_timebtn_pre = 2130968583;
        public static final int pickerview_topbar_title = 2130968584;
        public static final int pickerview_wheelview_textcolor_center = 2130968585;
        public static final int pickerview_wheelview_textcolor_divider = 2130968586;
        public static final int pickerview_wheelview_textcolor_out = 2130968587;
        public static final int primary_text_default_material_dark = 2130968588;
        public static final int ripple_material_light = 2130968589;
        public static final int secondary_text_default_material_dark = 2130968590;
        public static final int secondary_text_default_material_light = 2130968591;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131034112;
        public static final int compat_button_inset_vertical_material = 2131034113;
        public static final int compat_button_padding_horizontal_material = 2131034114;
        public static final int compat_button_padding_vertical_material = 2131034115;
        public static final int compat_control_corner_material = 2131034116;
        public static final int notification_action_icon_size = 2131034117;
        public static final int notification_action_text_size = 2131034118;
        public static final int notification_big_circle_margin = 2131034119;
        public static final int notification_content_margin_start = 2131034120;
        public static final int notification_large_icon_height = 2131034121;
        public static final int notification_large_icon_width = 2131034122;
        public static final int notification_main_column_padding_top = 2131034123;
        public static final int notification_media_narrow_margin = 2131034124;
        public static final int notification_right_icon_size = 2131034125;
        public static final int notification_right_side_padding_top = 2131034126;
        public static final int notification_small_icon_background_padding = 2131034127;
        public static final int notification_small_icon_size_as_large = 2131034128;
        public static final int notification_subtext_size = 2131034129;
        public static final int notification_top_pad = 2131034130;
        public static final int notification_top_pad_large_text = 2131034131;
        public static final int pickerview_textsize = 2131034132;
        public static final int pickerview_topbar_btn_textsize = 2131034133;
        public static final int pickerview_topbar_height = 2131034134;
        public static final int pickerview_topbar_padding = 2131034135;
        public static final int pickerview_topbar_title_textsize = 2131034136;
        public static final int ui_list_header_footer_internal_padding = 2131034137;
        public static final int ui_list_header_footer_left_right_padding = 2131034138;
        public static final int ui_list_header_footer_top_bottom_padding = 2131034139;
        public static final int ui_list_indicator_corner_radius = 2131034140;
        public static final int ui_list_indicator_internal_padding = 2131034141;
        public static final int ui_list_indicator_right_padding = 2131034142;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int add_btn_bg = 2131099648;
        public static final int default_indicator_arrow = 2131099649;
        public static final int default_indicator_rotate = 2131099650;
        public static final int dropdown_anim_00 = 2131099651;
        public static final int dropdown_anim_01 = 2131099652;
        public static final int dropdown_anim_02 = 2131099653;
        public static final int dropdown_anim_03 = 2131099654;
        public static final int dropdown_anim_04 = 2131099655;
        public static final int dropdown_anim_05 = 2131099656;
        public static final int dropdown_anim_06 = 2131099657;
        public static final int dropdown_anim_07 = 2131099658;
        public static final int dropdown_anim_08 = 2131099659;
        public static final int dropdown_anim_09 = 2131099660;
        public static final int dropdown_anim_10 = 2131099661;
        public static final int dropdown_loading_00 = 2131099662;
        public static final int dropdown_loading_01 = 2131099663;
        public static final int dropdown_loading_02 = 2131099664;
        public static final int flower = 2131099665;
        public static final int indicator_bg_bottom = 2131099666;
        public static final int indicator_bg_top = 2131099667;
        public static final int keyframe1 = 2131099668;
        public static final int keyframe10 = 2131099669;
        public static final int keyframe11 = 2131099670;
        public static final int keyframe12 = 2131099671;
        public static final int keyframe13 = 2131099672;
        public static final int keyframe14 = 2131099673;
        public static final int keyframe15 = 2131099674;
        public static final int keyframe16 = 2131099675;
        public static final int keyframe17 = 2131099676;
        public static final int keyframe18 = 2131099677;
        public static final int keyframe19 = 2131099678;
        public static final int keyframe2 = 2131099679;
        public static final int keyframe20 = 2131099680;
        public static final int keyframe21 = 2131099681;
        public static final int keyframe22 = 2131099682;
        public static final int keyframe23 = 2131099683;
        public static final int keyframe24 = 2131099684;
        public static final int keyframe25 = 2131099685;
        public static final int keyframe26 = 2131099686;
        public static final int keyframe3 = 2131099687;
        public static final int keyframe4 = 2131099688;
        public static final int keyframe5 = 2131099689;
        public static final int keyframe6 = 2131099690;
        public static final int keyframe7 = 2131099691;
        public static final int keyframe8 = 2131099692;
        public static final int keyframe9 = 2131099693;
        public static final int mid_edit_bg = 2131099694;
        public static final int mo_bmap_cluster_icon_gcoding = 2131099695;
        public static final int mo_bmap_custom_info_bubble = 2131099696;
        public static final int mo_bmap_icon_gcoding = 2131099697;
        public static final int mo_bmap_popupmap = 2131099698;
        public static final int notification_action_background = 2131099699;
        public static final int notification_bg = 2131099700;
        public static final int notification_bg_low = 2131099701;
        public static final int notification_bg_low_normal = 2131099702;
        public static final int notification_bg_low_pressed = 2131099703;
        public static final int notification_bg_normal = 2131099704;
        public static final int notification_bg_normal_pressed = 2131099705;
        public static final int notification_icon_background = 2131099706;
        public static final int notification_template_icon_bg = 2131099707;
        public static final int notification_template_icon_low_bg = 2131099708;
        public static final int notification_tile_bg = 2131099709;
        public static final int notify_panel_notification_icon_bg = 2131099710;
        public static final int selector_pickerview_btn = 2131099711;
        public static final int subtract_btn_bg = 2131099712;
        public static final int uz_copyright = 2131099713;
        public static final int uz_icon = 2131099714;
        public static final int uz_pull_down_refresh_arrow = 2131099715;
        public static final int uz_splash_bg = 2131099716;
        public static final int webbubble_bg = 2131099717;
        public static final int webbubble_bg1 = 2131099718;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131165184;
        public static final int action_container = 2131165185;
        public static final int action_divider = 2131165186;
        public static final int action_image = 2131165187;
        public static final int action_text = 2131165188;
        public static final int actions = 2131165189;
        public static final int addBtn = 2131165190;
        public static final int async = 2131165191;
        public static final int badge = 2131165192;
        public static final int blocking = 2131165193;
        public static final int bmapView = 2131165194;
        public static final int border = 2131165195;
        public static final int both = 2131165196;
        public static final int bottomBorder = 2131165197;
        public static final int bottomBtn = 2131165198;
        public static final int bottomBtnGroup = 2131165199;
        public static final int bottomBtnLayout = 2131165200;
        public static final int bottomBtns = 2131165201;
        public static final int bottomBtnsLayout = 2131165202;
        public static final int bottomDivider = 2131165203;
        public static final int bottomLayout = 2131165204;
        public static final int btn = 2131165205;
        public static final int btnBetweenDivider = 2131165206;
        public static final int btnCancel = 2131165207;
        public static final int btnContainer = 2131165208;
        public static final int btnGroup = 2131165209;
        public static final int btnSubmit = 2131165210;
        public static final int btnTopDivider = 2131165211;
        public static final int cancelBtn = 2131165212;
        public static final int cancel_action = 2131165213;
        public static final int center = 2131165214;
        public static final int centerBorder = 2131165215;
        public static final int centerList = 2131165216;
        public static final int chronometer = 2131165217;
        public static final int cluster = 2131165218;
        public static final int containerLayout = 2131165219;
        public static final int contentDivider = 2131165220;
        public static final int contentLayout = 2131165221;
        public static final int contentText = 2131165222;
        public static final int contentView = 2131165223;
        public static final int content_container = 2131165224;
        public static final int contentsLayout = 2131165225;
        public static final int cutline = 2131165226;
        public static final int day = 2131165227;
        public static final int dialogLayout = 2131165228;
        public static final int dialogTitle = 2131165229;
        public static final int dialogTitleTxt = 2131165230;
        public static final int disabled = 2131165231;
        public static final int dividedLine = 2131165232;
        public static final int downLine = 2131165233;
        public static final int editLine = 2131165234;
        public static final int end_padder = 2131165235;
        public static final int enterBtn = 2131165236;
        public static final int fl_inner = 2131165237;
        public static final int flip = 2131165238;
        public static final int forever = 2131165239;
        public static final int frameAnimImage = 2131165240;
        public static final int frameAnimText = 2131165241;
        public static final int front = 2131165242;
        public static final int gridview = 2131165243;
        public static final int hour = 2131165244;
        public static final int icon = 2131165245;
        public static final int iconImage = 2131165246;
        public static final int icon_group = 2131165247;
        public static final int icon_iv = 2131165248;
        public static final int imgClipView = 2131165249;
        public static final int imgView = 2131165250;
        public static final int info = 2131165251;
        public static final int inputEdit = 2131165252;
        public static final int inputLayout = 2131165253;
        public static final int italic = 2131165254;
        public static final int itemBorder = 2131165255;
        public static final int itemDivider = 2131165256;
        public static final int itemIcon = 2131165257;
        public static final int itemImage = 2131165258;
        public static final int itemText = 2131165259;
        public static final int itemTitle = 2131165260;
        public static final int item_icon = 2131165261;
        public static final int item_iv = 2131165262;
        public static final int item_text = 2131165263;
        public static final int itemsLayout = 2131165264;
        public static final int keyText = 2131165265;
        public static final int left = 2131165266;
        public static final int leftBorder = 2131165267;
        public static final int leftBtn = 2131165268;
        public static final int leftImage = 2131165269;
        public static final int leftTitle = 2131165270;
        public static final int left_back = 2131165271;
        public static final int line1 = 2131165272;
        public static final int line3 = 2131165273;
        public static final int list = 2131165274;
        public static final int listContainer = 2131165275;
        public static final int listContentEdit = 2131165276;
        public static final int listTitle = 2131165277;
        public static final int listTitleTv = 2131165278;
        public static final int mainText = 2131165279;
        public static final int manualOnly = 2131165280;
        public static final int maskLayout = 2131165281;
        public static final int media_actions = 2131165282;
        public static final int menu_item_icon = 2131165283;
        public static final int menu_item_text = 2131165284;
        public static final int messageShowText = 2131165285;
        public static final int min = 2131165286;
        public static final int month = 2131165287;
        public static final int msg = 2131165288;
        public static final int msgText = 2131165289;
        public static final int navDivider = 2131165290;
        public static final int navTitle = 2131165291;
        public static final int navView = 2131165292;
        public static final int navigator = 2131165293;
        public static final int normal = 2131165294;
        public static final int notification_background = 2131165295;
        public static final int notification_main_column = 2131165296;
        public static final int notification_main_column_container = 2131165297;
        public static final int okBtn = 2131165298;
        public static final int options1 = 2131165299;
        public static final int options2 = 2131165300;
        public static final int options3 = 2131165301;
        public static final int optionspicker = 2131165302;
        public static final int outmost_container = 2131165303;
        public static final int payCheck = 2131165304;
        public static final int payIcon = 2131165305;
        public static final int payList = 2131165306;
        public static final int payText = 2131165307;
        public static final int percent = 2131165308;
        public static final int popupList = 2131165309;
        public static final int progress = 2131165310;
        public static final int pullDownFromTop = 2131165311;
        public static final int pullFromEnd = 2131165312;
        public static final int pullFromStart = 2131165313;
        public static final int pullUpFromBottom = 2131165314;
        public static final int pull_to_refresh_image = 2131165315;
        public static final int pull_to_refresh_progress = 2131165316;
        public static final int pull_to_refresh_sub_text = 2131165317;
        public static final int pull_to_refresh_text = 2131165318;
        public static final int receiptList = 2131165319;
        public static final int remark_tv = 2131165320;
        public static final int richLayout = 2131165321;
        public static final int right = 2131165322;
        public static final int rightBorder = 2131165323;
        public static final int rightBtn = 2131165324;
        public static final int rightTitle = 2131165325;
        public static final int right_back = 2131165326;
        public static final int right_group = 2131165327;
        public static final int right_icon = 2131165328;
        public static final int right_side = 2131165329;
        public static final int rl_map = 2131165330;
        public static final int rotate = 2131165331;
        public static final int rv_topbar = 2131165332;
        public static final int sceneList = 2131165333;
        public static final int scrollContainer = 2131165334;
        public static final int scrollLayout = 2131165335;
        public static final int scrollview = 2131165336;
        public static final int second = 2131165337;
        public static final int selectIcon = 2131165338;
        public static final int shareGrid = 2131165339;
        public static final int showImage = 2131165340;
        public static final int splitBorder = 2131165341;
        public static final int status_bar_latest_event_content = 2131165342;
        public static final int subText = 2131165343;
        public static final int subtitle = 2131165344;
        public static final int subtitle_tv = 2131165345;
        public static final int subtractBtn = 2131165346;
        public static final int text = 2131165347;
        public static final int text2 = 2131165348;
        public static final int time = 2131165349;
        public static final int timepicker = 2131165350;
        public static final int title = 2131165351;
        public static final int titleIcon = 2131165352;
        public static final int titleInput = 2131165353;
        public static final int titleLayout = 2131165354;
        public static final int titleText = 2131165355;
        public static final int title_tv = 2131165356;
        public static final int topBorder = 2131165357;
        public static final int topDivider = 2131165358;
        public static final int topImage = 2131165359;
        public static final int tvTitle = 2131165360;
        public static final int tv_subtitle = 2131165361;
        public static final int tv_title = 2131165362;
        public static final int upLine = 2131165363;
        public static final int valueText = 2131165364;
        public static final int webDialogLayout = 2131165365;
        public static final int webView = 2131165366;
        public static final int webview = 2131165367;
        public static final int year = 2131165368;
        public static final int js_bindings = 2131165370;
        public static final int js_module_id = 2131165371;
        public static final int js_uid = 2131165372;
        public static final int js_view_index = 2131165373;
        public static final int js_view_state = 2131165374;
        public static final int js_style_data = 2131165375;

        private id() {
        }
    }

    public static final class integer {
        public static final int animation_default_duration = 2131230720;
        public static final int cancel_button_image_alpha = 2131230721;
        public static final int status_bar_notification_info_maxnum = 2131230722;

        private integer() {
        }
    }

    public static final class layout {
        public static final int actionmenu_item_layout = 2131296256;
        public static final int bmap_cluster_infowindow = 2131296257;
        public static final int bmap_cluster_view = 2131296258;
        public static final int dialog_box_actionmenu_layout = 2131296259;
        public static final int dialog_box_alert_layout = 2131296260;
        public static final int dialog_box_amount_layout = 2131296261;
        public static final int dialog_box_confirm_layout = 2131296262;
        public static final int dialog_box_discount_layout = 2131296263;
        public static final int dialog_box_evaluation_layout = 2131296264;
        public static final int dialog_box_input_layout = 2131296265;
        public static final int dialog_box_inputbox_layout = 2131296266;
        public static final int dialog_box_list_layout = 2131296267;
        public static final int dialog_box_multi_line_menu_layout = 2131296268;
        public static final int dialog_box_multi_line_menu_row_layout = 2131296269;
        public static final int dialog_box_popupalert_layout = 2131296270;
        public static final int dialog_box_raffle_layout = 2131296271;
        public static final int dialog_box_receipt_layout = 2131296272;
        public static final int dialog_box_scene_layout = 2131296273;
        public static final int dialog_box_sendmessage_layout = 2131296274;
        public static final int dialog_box_share_layout = 2131296275;
        public static final int dialog_box_taskplan_layout = 2131296276;
        public static final int dialog_box_tips_layout = 2131296277;
        public static final int dialog_box_webview_layout = 2131296278;
        public static final int dialog_date_picker_layout = 2131296279;
        public static final int dialog_go_pay_layout = 2131296280;
        public static final int dialog_pay_by_item_layout = 2131296281;
        public static final int dialog_pay_by_layout = 2131296282;
        public static final int dialog_pay_for_layout = 2131296283;
        public static final int dialog_pay_layout = 2131296284;
        public static final int dialog_pay_list_item_layout = 2131296285;
        public static final int dialog_payfor_list_item_layout = 2131296286;
        public static final int include_pickerview_topbar = 2131296287;
        public static final int item_dialog_list_layout = 2131296288;
        public static final int layout = 2131296289;
        public static final int layout_basepickerview = 2131296290;
        public static final int menu_item_layout = 2131296291;
        public static final int menu_list_item_layout = 2131296292;
        public static final int mn_popups_layout = 2131296293;
        public static final int mo_action_progress = 2131296294;
        public static final int mo_demo_main_activity = 2131296295;
        public static final int mo_fnimgclip = 2131296296;
        public static final int notification_action = 2131296297;
        public static final int notification_action_tombstone = 2131296298;
        public static final int notification_media_action = 2131296299;
        public static final int notification_media_cancel_action = 2131296300;
        public static final int notification_template_big_media = 2131296301;
        public static final int notification_template_big_media_custom = 2131296302;
        public static final int notification_template_big_media_narrow = 2131296303;
        public static final int notification_template_big_media_narrow_custom = 2131296304;
        public static final int notification_template_custom_big = 2131296305;
        public static final int notification_template_icon_group = 2131296306;
        public static final int notification_template_lines_media = 2131296307;
        public static final int notification_template_media = 2131296308;
        public static final int notification_template_media_custom = 2131296309;
        public static final int notification_template_part_chronometer = 2131296310;
        public static final int notification_template_part_time = 2131296311;
        public static final int pickerview_options = 2131296312;
        public static final int pickerview_time = 2131296313;
        public static final int pull_to_refresh_header = 2131296314;
        public static final int pull_to_refresh_header_horizontal = 2131296315;
        public static final int pull_to_refresh_header_vertical = 2131296316;
        public static final int receipt_item_layout = 2131296317;
        public static final int scene_dialog_item_layout = 2131296318;
        public static final int share_item_layout = 2131296319;
        public static final int taskplan_item_layout = 2131296320;
        public static final int test_activity = 2131296321;
        public static final int text_bubble = 2131296322;
        public static final int tip_bottom_item_layout = 2131296323;
        public static final int uiaction_include_pickerview_topbar = 2131296324;
        public static final int uiaction_layout_basepickerview = 2131296325;
        public static final int uiaction_pickerview_options = 2131296326;
        public static final int uiaction_pickerview_time = 2131296327;
        public static final int uilistview_item_layout = 2131296328;
        public static final int uiloading_keyframe_layout = 2131296329;

        private layout() {
        }
    }

    public static final class raw {
        public static final int locations = 2131361792;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 2131427328;
        public static final int back = 2131427329;
        public static final int cancel = 2131427330;
        public static final int confirm = 2131427331;
        public static final int pickerview_cancel = 2131427332;
        public static final int pickerview_day = 2131427333;
        public static final int pickerview_hours = 2131427334;
        public static final int pickerview_minutes = 2131427335;
        public static final int pickerview_month = 2131427336;
        public static final int pickerview_seconds = 2131427337;
        public static final int pickerview_submit = 2131427338;
        public static final int pickerview_year = 2131427339;
        public static final int prompt = 2131427340;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131427341;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131427342;
        public static final int pull_to_refresh_from_bottom_release_label = 2131427343;
        public static final int pull_to_refresh_pull_label = 2131427344;
        public static final int pull_to_refresh_refreshing_label = 2131427345;
        public static final int pull_to_refresh_release_label = 2131427346;
        public static final int status_bar_notification_info_overflow = 2131427347;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131492864;
        public static final int BMapTheme = 2131492865;
        public static final int Bubble_TextAppearance_Dark = 2131492866;
        public static final int Bubble_TextAppearance_Light = 2131492867;
        public static final int ClusterIcon_TextAppearance = 2131492868;
        public static final int TextAppearance_Compat_Notification = 2131492869;
        public static final int TextAppearance_Compat_Notification_Info = 2131492870;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131492871;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131492872;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131492873;
        public static final int TextAppearance_Compat_Notification_Media = 2131492874;
        public static final int TextAppearance_Compat_Notification_Time = 2131492875;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131492876;
        public static final int TextAppearance_Compat_Notification_Title = 2131492877;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131492878;
        public static final int Widget_Compat_NotificationActionContainer = 2131492879;
        public static final int Widget_Compat_NotificationActionText = 2131492880;
        public static final int custom_dialog2 = 2131492881;
        public static final int dialogBox = 2131492882;
        public static final int dialogWindowAnim = 2131492883;
        public static final int picker_view_scale_anim = 2131492884;
        public static final int picker_view_slide_anim = 2131492885;

        private style() {
        }
    }

    public static final class styleable {
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int PullToRefresh_ptrAdapterViewBackground = 0;
        public static final int PullToRefresh_ptrAnimationStyle = 1;
        public static final int PullToRefresh_ptrDrawable = 2;
        public static final int PullToRefresh_ptrDrawableBottom = 3;
        public static final int PullToRefresh_ptrDrawableEnd = 4;
        public static final int PullToRefresh_ptrDrawableStart = 5;
        public static final int PullToRefresh_ptrDrawableTop = 6;
        public static final int PullToRefresh_ptrHeaderBackground = 7;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 8;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 9;
        public static final int PullToRefresh_ptrHeaderTextColor = 10;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 11;
        public static final int PullToRefresh_ptrMode = 12;
        public static final int PullToRefresh_ptrOverScroll = 13;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 14;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 16;
        public static final int PullToRefresh_ptrShowIndicator = 17;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 18;
        public static final int pickerview_dialog_wheelview_gravity = 0;
        public static final int pickerview_pickerview_dividerColor = 1;
        public static final int pickerview_pickerview_gravity = 2;
        public static final int pickerview_pickerview_lineSpacingMultiplier = 3;
        public static final int pickerview_pickerview_textColorCenter = 4;
        public static final int pickerview_pickerview_textColorOut = 5;
        public static final int pickerview_pickerview_textSize = 6;
        public static final int pickerview_wheelview_dividerColor = 7;
        public static final int pickerview_wheelview_lineSpacingMultiplier = 8;
        public static final int pickerview_wheelview_textColorCenter = 9;
        public static final int pickerview_wheelview_textColorOut = 10;
        public static final int pickerview_wheelview_textSize = 11;
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int[] FontFamilyFont = {R.attr.font, R.attr.fontStyle, R.attr.fontWeight};
        public static final int[] PullToRefresh = {R.attr.ptrAdapterViewBackground, R.attr.ptrAnimationStyle, R.attr.ptrDrawable, R.attr.ptrDrawableBottom, R.attr.ptrDrawableEnd, R.attr.ptrDrawableStart, R.attr.ptrDrawableTop, R.attr.ptrHeaderBackground, R.attr.ptrHeaderSubTextColor, R.attr.ptrHeaderTextAppearance, R.attr.ptrHeaderTextColor, R.attr.ptrListViewExtrasEnabled, R.attr.ptrMode, R.attr.ptrOverScroll, R.attr.ptrRefreshableViewBackground, R.attr.ptrRotateDrawableWhilePulling, R.attr.ptrScrollingWhileRefreshingEnabled, R.attr.ptrShowIndicator, R.attr.ptrSubHeaderTextAppearance};
        public static final int[] pickerview = {R.attr.dialog_wheelview_gravity, R.attr.pickerview_dividerColor, R.attr.pickerview_gravity, R.attr.pickerview_lineSpacingMultiplier, R.attr.pickerview_textColorCenter, R.attr.pickerview_textColorOut, R.attr.pickerview_textSize, R.attr.wheelview_dividerColor, R.attr.wheelview_lineSpacingMultiplier, R.attr.wheelview_textColorCenter, R.attr.wheelview_textColorOut, R.attr.wheelview_textSize};

        private styleable() {
        }
    }

    private R() {
    }
}
