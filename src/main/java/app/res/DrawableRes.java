/*
 * Integer resource identifiers for drawable images and shapes: status icons, backgrounds, buttons
 * and menu icons, mouse cursor states, notification backgrounds and keyboard key symbols. Every
 * entry is a static final int with a literal value, so the compiler inlines it into the classes
 * that use it, and those classes must be rebuilt after a change. There is no state or behaviour;
 * the class only gives names to these numbers.
 */
package app.res;

public final class DrawableRes {
	public static final int bad = 2131099651;
	public static final int bg_flame = 2131099652;
	public static final int bg_line = 2131099653;
	public static final int bg_red = 2131099654;
	public static final int bg_white = 2131099655;
	/**
	 * Paired images for a button's default and selected looks.
	 */
	public static final int btn_mc_default_nomal = 2131099662;
	public static final int btn_mc_default_selected = 2131099663;
	public static final int edge_circle = 2131099666;
	public static final int good = 2131099667;
	public static final int gray = 2131099668;
	public static final int ic_menu_close = 2131099671;
	public static final int ic_menu_fk = 2131099672;
	public static final int ic_menu_kbg = 2131099673;
	public static final int ic_menu_mouse_enable = 2131099674;
	/**
	 * Visibility on and off icons, a pair for the shown and hidden states.
	 */
	public static final int ic_outline_visibility_24 = 2131099675;
	public static final int ic_outline_visibility_off_24 = 2131099676;

	public static final int kb_button = 2131099678;
	public static final int line = 2131099679;
	public static final int location = 2131099680;
	/**
	 * Mouse cursor images: a base cursor plus activated variants for the body, each button, and
	 * wheel up or down, one identifier per state.
	 */
	public static final int mouse_cursor2 = 2131099686;
	public static final int mouse_cursor_activated_body = 2131099687;
	public static final int mouse_cursor_activated_lbutton = 2131099688;
	public static final int mouse_cursor_activated_rbutton = 2131099689;
	public static final int mouse_cursor_activated_wbtn_down = 2131099690;
	public static final int mouse_cursor_activated_wbtn_up = 2131099691;
	public static final int mouse_cursor_activated_wbutton = 2131099692;
	public static final int normal_button_selector = 2131099694;
	/**
	 * Notification backgrounds in low and normal variants, each with normal and pressed states.
	 */
	public static final int notification_action_background = 2131099695;
	public static final int notification_bg = 2131099696;
	public static final int notification_bg_low = 2131099697;
	public static final int notification_bg_low_normal = 2131099698;
	public static final int notification_bg_low_pressed = 2131099699;
	public static final int notification_bg_normal = 2131099700;
	public static final int notification_bg_normal_pressed = 2131099701;
	public static final int notification_icon_background = 2131099702;
	public static final int notification_template_icon_bg = 2131099703;
	public static final int notification_template_icon_low_bg = 2131099704;
	public static final int notification_tile_bg = 2131099705;
	public static final int notify_panel_notification_icon_bg = 2131099706;

	/**
	 * Arrow and keyboard key symbols; several keys have a separate _preview image alongside the
	 * normal one.
	 */
	public static final int sym_arrow_down = 2131099708;
	public static final int sym_arrow_left = 2131099709;
	public static final int sym_arrow_right = 2131099710;
	public static final int sym_arrow_up = 2131099711;
	public static final int sym_keyboard_application = 2131099712;
	public static final int sym_keyboard_bs = 2131099713;
	public static final int sym_keyboard_bs_preview = 2131099714;
	public static final int sym_keyboard_delete = 2131099715;
	public static final int sym_keyboard_delete_preview = 2131099716;
	public static final int sym_keyboard_done = 2131099717;
	public static final int sym_keyboard_return = 2131099718;
	public static final int sym_keyboard_return_preview = 2131099719;
	public static final int sym_keyboard_search = 2131099720;
	public static final int sym_keyboard_shift = 2131099721;
	public static final int sym_keyboard_space = 2131099722;
	public static final int sym_keyboard_win = 2131099723;
	public static final int sym_keyboard_win_preview = 2131099724;


	public static final int title_shape = 2131099726;
	public static final int unstable = 2131099728;
	public static final int white = 2131099729;
}
