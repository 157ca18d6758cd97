/*
 * Integer resource identifiers for dimension values, grouped by use: general paddings, buttons,
 * compatibility and notification layouts, keyboard key heights, subtitles, text sizes and the
 * title bar. Each is a static final int set from a literal, so it is a compile-time constant that
 * the Java compiler copies into every class that reads it. A changed value here therefore reaches
 * other classes only after they are recompiled. The class holds no state and no methods.
 */
package app.res;

public final class DimenRes {
	public static final int big_padding = 2131034112;

	/**
	 * Button geometry: horizontal and general padding, corner radius, single-button size and label
	 * text size.
	 */
	public static final int btn_hpadding = 2131034113;
	public static final int btn_padding = 2131034114;
	public static final int btn_radius = 2131034115;
	public static final int btn_single = 2131034116;
	public static final int btn_text_size = 2131034117;

	public static final int compat_button_inset_horizontal_material = 2131034120;
	public static final int compat_button_inset_vertical_material = 2131034121;
	public static final int compat_button_padding_horizontal_material = 2131034122;
	public static final int compat_button_padding_vertical_material = 2131034123;
	public static final int compat_control_corner_material = 2131034124;
	public static final int compat_notification_large_icon_max_height = 2131034125;
	public static final int compat_notification_large_icon_max_width = 2131034126;
	public static final int divider_height = 2131034127;

	/**
	 * Key heights come in several separate identifiers: plain key, keyboard key, a doubled
	 * keyboard key, and phone and win-key variants further down, so a caller must pick the
	 * matching one.
	 */
	public static final int key_height = 2131034131;
	public static final int keyboard_key_height = 2131034132;
	public static final int keyboard_key_height2x = 2131034133;
	public static final int labelTextSize = 2131034134;
	public static final int large_padding = 2131034135;
	
	public static final int list_hpadding = 2131034136;
	public static final int list_vpadding = 2131034137;

	public static final int mid_padding = 2131034139;
	public static final int min_padding = 2131034140;

	/**
	 * Notification layout sizes and margins, kept apart from the compat_ entries above.
	 */
	public static final int notification_action_icon_size = 2131034141;
	public static final int notification_action_text_size = 2131034142;
	public static final int notification_big_circle_margin = 2131034143;
	public static final int notification_content_margin_start = 2131034144;
	public static final int notification_large_icon_height = 2131034145;
	public static final int notification_large_icon_width = 2131034146;
	public static final int notification_main_column_padding_top = 2131034147;
	public static final int notification_media_narrow_margin = 2131034148;
	public static final int notification_right_icon_size = 2131034149;
	public static final int notification_right_side_padding_top = 2131034150;
	public static final int notification_small_icon_background_padding = 2131034151;
	public static final int notification_small_icon_size_as_large = 2131034152;
	public static final int notification_subtext_size = 2131034153;
	public static final int notification_top_pad = 2131034154;
	public static final int notification_top_pad_large_text = 2131034155;

	public static final int phone_key_height = 2131034156;
	public static final int phone_keyboard_key_height = 2131034157;
	public static final int phone_winkey_height = 2131034158;

	public static final int small_padding = 2131034162;
	public static final int status_view_location_fontsize = 2131034163;
	public static final int status_view_message_fontsize = 2131034164;
	public static final int status_view_title_fontsize = 2131034165;
	/**
	 * Subtitle drawing values: corner radius, outline width, and shadow offset and radius.
	 */
	public static final int subtitle_corner_radius = 2131034166;
	public static final int subtitle_outline_width = 2131034167;
	public static final int subtitle_shadow_offset = 2131034168;
	public static final int subtitle_shadow_radius = 2131034169;

	/**
	 * Text paddings and a range of text sizes from normal through header and large.
	 */
	public static final int text_hpadding = 2131034170;
	public static final int text_size = 2131034171;
	public static final int text_size_header = 2131034172;
	public static final int text_size_large = 2131034173;
	public static final int text_size_normal = 2131034174;
	public static final int text_size_normal_plus = 2131034175;
	public static final int text_vpadding = 2131034176;

	public static final int titlebar_padding_side = 2131034180;
	public static final int titlebar_padding_top = 2131034181;

	public static final int winkey_height = 2131034185;
}
