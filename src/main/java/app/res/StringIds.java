/*
 * Groups named int constants for strings: a run with the abc_ prefix, two single entries, and a
 * ucrop_ run. Each is static final with a literal value, so Java copies the number into every
 * class that reads it. A changed value therefore reaches callers only once they are recompiled.
 */
package app.res;

/**
 * Final and holding only static fields, so it can't be subclassed and an instance would carry no
 * state.
 */
public final class StringIds {
	/**
	 * The abc_ run is consecutive in name order: 27 constants from 2131886090 to 2131886116, each
	 * one above the previous.
	 */
	public static final int abc_action_bar_home_description = 2131886090;
	public static final int abc_action_bar_up_description = 2131886091;
	public static final int abc_action_menu_overflow_description = 2131886092;
	public static final int abc_action_mode_done = 2131886093;
	public static final int abc_activity_chooser_view_see_all = 2131886094;
	public static final int abc_activitychooserview_choose_application = 2131886095;
	public static final int abc_capital_off = 2131886096;
	public static final int abc_capital_on = 2131886097;
	public static final int abc_menu_alt_shortcut_label = 2131886098;
	public static final int abc_menu_ctrl_shortcut_label = 2131886099;
	public static final int abc_menu_delete_shortcut_label = 2131886100;
	public static final int abc_menu_enter_shortcut_label = 2131886101;
	public static final int abc_menu_function_shortcut_label = 2131886102;
	public static final int abc_menu_meta_shortcut_label = 2131886103;
	public static final int abc_menu_shift_shortcut_label = 2131886104;
	public static final int abc_menu_space_shortcut_label = 2131886105;
	public static final int abc_menu_sym_shortcut_label = 2131886106;
	public static final int abc_prepend_shortcut_label = 2131886107;
	public static final int abc_search_hint = 2131886108;
	public static final int abc_searchview_description_clear = 2131886109;
	public static final int abc_searchview_description_query = 2131886110;
	public static final int abc_searchview_description_search = 2131886111;
	public static final int abc_searchview_description_submit = 2131886112;
	public static final int abc_searchview_description_voice = 2131886113;
	public static final int abc_shareactionprovider_share_with = 2131886114;
	public static final int abc_shareactionprovider_share_with_application = 2131886115;
	public static final int abc_toolbar_collapse_description = 2131886116;
	/**
	 * Values jump here rather than continuing the abc_ run, so the class doesn't hold one
	 * contiguous range.
	 */
	public static final int search_menu_title = 2131887313;
	public static final int status_bar_notification_info_overflow = 2131887368;
	/**
	 * The ucrop_ run is consecutive again: eight constants from 2131887484 to 2131887491.
	 */
	public static final int ucrop_crop = 2131887484;
	public static final int ucrop_error_input_data_is_absent = 2131887485;
	public static final int ucrop_label_edit_photo = 2131887486;
	public static final int ucrop_label_original = 2131887487;
	public static final int ucrop_menu_crop = 2131887488;
	public static final int ucrop_mutate_exception_hint = 2131887489;
	public static final int ucrop_rotate = 2131887490;
	public static final int ucrop_scale = 2131887491;
}
