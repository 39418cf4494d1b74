package com.dorrobex.uiactiondialog;

public final class R {
  private R() {}

  public static final class anim {
    public static final int pickerview_dialog_scale_in = 0x7f010002;
    public static final int pickerview_dialog_scale_out = 0x7f010003;
    public static final int pickerview_slide_in_bottom = 0x7f010004;
    public static final int pickerview_slide_out_bottom = 0x7f010005;

    private anim() {}
  }

  public static final class attr {
    public static final int dialog_wheelview_gravity = 0x7f020000;
    public static final int pickerview_dividerColor = 0x7f02000a;
    public static final int pickerview_gravity = 0x7f02000b;
    public static final int pickerview_lineSpacingMultiplier = 0x7f02000c;
    public static final int pickerview_textColorCenter = 0x7f02000d;
    public static final int pickerview_textColorOut = 0x7f02000e;
    public static final int pickerview_textSize = 0x7f02000f;
    public static final int wheelview_dividerColor = 0x7f020023;
    public static final int wheelview_lineSpacingMultiplier = 0x7f020024;
    public static final int wheelview_textColorCenter = 0x7f020025;
    public static final int wheelview_textColorOut = 0x7f020026;
    public static final int wheelview_textSize = 0x7f020027;

    private attr() {}
  }

  public static final class color {
    public static final int pickerview_bgColor_default = 0x7f040003;
    public static final int pickerview_bgColor_overlay = 0x7f040004;
    public static final int pickerview_bg_topbar = 0x7f040005;
    public static final int pickerview_timebtn_nor = 0x7f040006;
    public static final int pickerview_timebtn_pre = 0x7f040007;
    public static final int pickerview_topbar_title = 0x7f040008;
    public static final int pickerview_wheelview_textcolor_center = 0x7f040009;
    public static final int pickerview_wheelview_textcolor_divider = 0x7f04000a;
    public static final int pickerview_wheelview_textcolor_out = 0x7f04000b;

    private color() {}
  }

  public static final class dimen {
    public static final int pickerview_textsize = 0x7f050014;
    public static final int pickerview_topbar_btn_textsize = 0x7f050015;
    public static final int pickerview_topbar_height = 0x7f050016;
    public static final int pickerview_topbar_padding = 0x7f050017;
    public static final int pickerview_topbar_title_textsize = 0x7f050018;

    private dimen() {}
  }

  public static final class drawable {
    public static final int selector_pickerview_btn = 0x7f06003f;

    private drawable() {}
  }

  public static final class id {
    public static final int bottomBtn = 0x7f07000e;
    public static final int bottomDivider = 0x7f070013;
    public static final int bottomLayout = 0x7f070014;
    public static final int btnCancel = 0x7f070017;
    public static final int btnSubmit = 0x7f07001a;
    public static final int center = 0x7f07001e;
    public static final int contentDivider = 0x7f070024;
    public static final int contentLayout = 0x7f070025;
    public static final int contentView = 0x7f070027;
    public static final int content_container = 0x7f070028;
    public static final int day = 0x7f07002b;
    public static final int hour = 0x7f07003c;
    public static final int icon = 0x7f07003d;
    public static final int itemDivider = 0x7f070048;
    public static final int itemIcon = 0x7f070049;
    public static final int itemTitle = 0x7f07004c;
    public static final int itemsLayout = 0x7f070050;
    public static final int leftBtn = 0x7f070054;
    public static final int leftTitle = 0x7f070056;
    public static final int left = 0x7f070052;
    public static final int list = 0x7f07005a;
    public static final int listTitle = 0x7f07005d;
    public static final int maskLayout = 0x7f070061;
    public static final int min = 0x7f070066;
    public static final int month = 0x7f070067;
    public static final int navDivider = 0x7f07006a;
    public static final int navTitle = 0x7f07006b;
    public static final int navView = 0x7f07006c;
    public static final int navigator = 0x7f07006d;
    public static final int options1 = 0x7f070073;
    public static final int options2 = 0x7f070074;
    public static final int options3 = 0x7f070075;
    public static final int optionspicker = 0x7f070076;
    public static final int outmost_container = 0x7f070077;
    public static final int payCheck = 0x7f070078;
    public static final int payIcon = 0x7f070079;
    public static final int payList = 0x7f07007a;
    public static final int payText = 0x7f07007b;
    public static final int richLayout = 0x7f070089;
    public static final int rightBtn = 0x7f07008c;
    public static final int right = 0x7f07008a;
    public static final int rightTitle = 0x7f07008d;
    public static final int rv_topbar = 0x7f070094;
    public static final int second = 0x7f070099;
    public static final int selectIcon = 0x7f07009a;
    public static final int timepicker = 0x7f0700a6;
    public static final int title = 0x7f0700a7;
    public static final int tvTitle = 0x7f0700b0;
    public static final int year = 0x7f0700b8;

    private id() {}
  }

  public static final class integer {
    public static final int animation_default_duration = 0x7f080000;

    private integer() {}
  }

  public static final class layout {
    public static final int dialog_date_picker_layout = 0x7f090017;
    public static final int dialog_go_pay_layout = 0x7f090018;
    public static final int dialog_pay_by_item_layout = 0x7f090019;
    public static final int dialog_pay_by_layout = 0x7f09001a;
    public static final int dialog_pay_for_layout = 0x7f09001b;
    public static final int dialog_pay_layout = 0x7f09001c;
    public static final int dialog_pay_list_item_layout = 0x7f09001d;
    public static final int dialog_payfor_list_item_layout = 0x7f09001e;
    public static final int include_pickerview_topbar = 0x7f09001f;
    public static final int layout_basepickerview = 0x7f090022;
    public static final int pickerview_options = 0x7f090038;
    public static final int pickerview_time = 0x7f090039;
    public static final int uiaction_include_pickerview_topbar = 0x7f090044;
    public static final int uiaction_layout_basepickerview = 0x7f090045;
    public static final int uiaction_pickerview_options = 0x7f090046;
    public static final int uiaction_pickerview_time = 0x7f090047;

    private layout() {}
  }

  public static final class string {
    public static final int pickerview_cancel = 0x7f0b0004;
    public static final int pickerview_day = 0x7f0b0005;
    public static final int pickerview_hours = 0x7f0b0006;
    public static final int pickerview_minutes = 0x7f0b0007;
    public static final int pickerview_month = 0x7f0b0008;
    public static final int pickerview_seconds = 0x7f0b0009;
    public static final int pickerview_submit = 0x7f0b000a;
    public static final int pickerview_year = 0x7f0b000b;

    private string() {}
  }

  public static final class style {
    public static final int custom_dialog2 = 0x7f0c0011;
    public static final int dialogBox = 0x7f0c0012;
    public static final int picker_view_scale_anim = 0x7f0c0014;
    public static final int picker_view_slide_anim = 0x7f0c0015;

    private style() {}
  }

  public static final class styleable {
    public static final int[] pickerview = { 0x7f020000, 0x7f02000a, 0x7f02000b,
        0x7f02000c, 0x7f02000d, 0x7f02000e, 0x7f02000f, 0x7f020023,
        0x7f020024, 0x7f020025, 0x7f020026, 0x7f020027 };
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

    private styleable() {}
  }
}
