package locationprovider.davidserrano.com.locationprovider2;

public final class R {
  private R() {}

  public static final class attr {
    public static final int font=0x7f040105;
    public static final int fontProviderAuthority=0x7f040107;
    public static final int fontProviderCerts=0x7f040108;
    public static final int fontProviderFetchStrategy=0x7f040109;
    public static final int fontProviderFetchTimeout=0x7f04010a;
    public static final int fontProviderPackage=0x7f04010b;
    public static final int fontProviderQuery=0x7f04010c;
    public static final int fontStyle=0x7f04010d;
    public static final int fontWeight=0x7f04010f;

    private attr() {}
  }

  public static final class bool {
    public static final int abc_action_bar_embed_tabs=0x7f050000;

    private bool() {}
  }

  public static final class color {
    public static final int notification_action_color_filter=0x7f0601d3;
    public static final int notification_icon_bg_color=0x7f0601d5;
    public static final int ripple_material_light=0x7f06023d;
    public static final int secondary_text_default_material_light=0x7f060243;

    private color() {}
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material=0x7f070056;
    public static final int compat_button_inset_vertical_material=0x7f070057;
    public static final int compat_button_padding_horizontal_material=0x7f070058;
    public static final int compat_button_padding_vertical_material=0x7f070059;
    public static final int compat_control_corner_material=0x7f07005a;
    public static final int notification_action_icon_size=0x7f07010e;
    public static final int notification_action_text_size=0x7f07010f;
    public static final int notification_big_circle_margin=0x7f070110;
    public static final int notification_content_margin_start=0x7f070111;
    public static final int notification_large_icon_height=0x7f070112;
    public static final int notification_large_icon_width=0x7f070113;
    public static final int notification_main_column_padding_top=0x7f070114;
    public static final int notification_media_narrow_margin=0x7f070115;
    public static final int notification_right_icon_size=0x7f070116;
    public static final int notification_right_side_padding_top=0x7f070117;
    public static final int notification_small_icon_background_padding=0x7f070118;
    public static final int notification_small_icon_size_as_large=0x7f070119;
    public static final int notification_subtext_size=0x7f07011a;
    public static final int notification_top_pad=0x7f07011b;
    public static final int notification_top_pad_large_text=0x7f07011c;

    private dimen() {}
  }

  public static final class drawable {
    public static final int notification_action_background=0x7f0800d7;
    public static final int notification_bg=0x7f0800d8;
    public static final int notification_bg_low=0x7f0800d9;
    public static final int notification_bg_low_normal=0x7f0800da;
    public static final int notification_bg_low_pressed=0x7f0800db;
    public static final int notification_bg_normal=0x7f0800dc;
    public static final int notification_bg_normal_pressed=0x7f0800dd;
    public static final int notification_icon_background=0x7f0800de;
    public static final int notification_template_icon_bg=0x7f0800df;
    public static final int notification_template_icon_low_bg=0x7f0800e0;
    public static final int notification_tile_bg=0x7f0800e1;
    public static final int notify_panel_notification_icon_bg=0x7f0800e2;

    private drawable() {}
  }

  public static final class id {
    public static final int action_container=0x7f0a0031;
    public static final int action_divider=0x7f0a0033;
    public static final int action_image=0x7f0a0034;
    public static final int action_text=0x7f0a0040;
    public static final int actions=0x7f0a0041;
    public static final int async=0x7f0a0050;
    public static final int blocking=0x7f0a0056;
    public static final int chronometer=0x7f0a007d;
    public static final int forever=0x7f0a00c1;
    public static final int icon=0x7f0a00d2;
    public static final int icon_group=0x7f0a00d4;
    public static final int info=0x7f0a00dd;
    public static final int italic=0x7f0a00e0;
    public static final int line1=0x7f0a0103;
    public static final int line3=0x7f0a0104;
    public static final int normal=0x7f0a0158;
    public static final int notification_background=0x7f0a0159;
    public static final int notification_main_column=0x7f0a015a;
    public static final int notification_main_column_container=0x7f0a015b;
    public static final int right_icon=0x7f0a0187;
    public static final int right_side=0x7f0a0188;
    public static final int text=0x7f0a01e6;
    public static final int text2=0x7f0a01e7;
    public static final int time=0x7f0a01ef;
    public static final int title=0x7f0a01f0;

    private id() {}
  }

  public static final class integer {
    public static final int status_bar_notification_info_maxnum=0x7f0b0017;

    private integer() {}
  }

  public static final class layout {
    public static final int notification_action=0x7f0d008d;
    public static final int notification_action_tombstone=0x7f0d008e;
    public static final int notification_template_custom_big=0x7f0d0095;
    public static final int notification_template_icon_group=0x7f0d0096;
    public static final int notification_template_part_chronometer=0x7f0d009a;
    public static final int notification_template_part_time=0x7f0d009b;

    private layout() {}
  }

  public static final class string {
    public static final int app_name=0x7f11002f;
    public static final int status_bar_notification_info_overflow=0x7f1100ef;

    private string() {}
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification=0x7f120140;
    public static final int TextAppearance_Compat_Notification_Info=0x7f120141;
    public static final int TextAppearance_Compat_Notification_Line2=0x7f120143;
    public static final int TextAppearance_Compat_Notification_Time=0x7f120146;
    public static final int TextAppearance_Compat_Notification_Title=0x7f120148;
    public static final int Widget_Compat_NotificationActionContainer=0x7f1201f2;
    public static final int Widget_Compat_NotificationActionText=0x7f1201f3;

    private style() {}
  }

  public static final class styleable {
    public static final int[] FontFamily={
      0x7f040107, 0x7f040108, 0x7f040109, 0x7f04010a,
      0x7f04010b, 0x7f04010c
    };
    public static final int FontFamilyFont_android_font=0;
    public static final int FontFamilyFont_android_fontStyle=2;
    public static final int FontFamilyFont_android_fontVariationSettings=4;
    public static final int FontFamilyFont_android_fontWeight=1;
    public static final int FontFamilyFont_android_ttcIndex=3;
    public static final int FontFamilyFont_font=5;
    public static final int FontFamilyFont_fontStyle=6;
    public static final int FontFamilyFont_fontVariationSettings=7;
    public static final int FontFamilyFont_fontWeight=8;
    public static final int FontFamilyFont_ttcIndex=9;
    public static final int[] FontFamilyFont={
      0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
      0x01010570, 0x7f040105, 0x7f04010d, 0x7f04010e,
      0x7f04010f, 0x7f0402a3
    };
    public static final int FontFamily_fontProviderAuthority=0;
    public static final int FontFamily_fontProviderCerts=1;
    public static final int FontFamily_fontProviderFetchStrategy=2;
    public static final int FontFamily_fontProviderFetchTimeout=3;
    public static final int FontFamily_fontProviderPackage=4;
    public static final int FontFamily_fontProviderQuery=5;

    private styleable() {}
  }
}
