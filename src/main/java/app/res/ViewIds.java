/*
 * Lists named int constants, sorted by name, with values that mostly rise alongside. Each field is
 * static final with a literal value, so it counts as a constant expression: Java inlines it into
 * readers and allows it as a switch case label. A changed number reaches other classes only when
 * they are recompiled. Two fields with the same value would clash as duplicate labels in such a
 * switch.
 */
package app.res;

/**
 * Final with only static members: nothing can subclass it, and an instance would hold no state.
 */
public final class ViewIds {
	/**
	 * Every value here lies between 2131361824 and 2131363604. All are positive and below
	 * Integer.MAX_VALUE of 2147483647, so none wraps negative.
	 */
	public static final int accessibility_action_clickable_span = 2131361824;
	/**
	 * The accessibility_custom_action_ values follow the text order of their suffixes, not numeric
	 * order: _0, _1, _10 through _19, then _2, _20 and so on.
	 */
	public static final int accessibility_custom_action_0 = 2131361825;
	public static final int accessibility_custom_action_1 = 2131361826;
	public static final int accessibility_custom_action_10 = 2131361827;
	public static final int accessibility_custom_action_11 = 2131361828;
	public static final int accessibility_custom_action_12 = 2131361829;
	public static final int accessibility_custom_action_13 = 2131361830;
	public static final int accessibility_custom_action_14 = 2131361831;
	public static final int accessibility_custom_action_15 = 2131361832;
	public static final int accessibility_custom_action_16 = 2131361833;
	public static final int accessibility_custom_action_17 = 2131361834;
	public static final int accessibility_custom_action_18 = 2131361835;
	public static final int accessibility_custom_action_19 = 2131361836;
	/**
	 * Worked example of that order: _19 is 2131361836 and _2 is 2131361837, so _2 holds the larger
	 * value even though 2 is less than 19.
	 */
	public static final int accessibility_custom_action_2 = 2131361837;
	public static final int accessibility_custom_action_20 = 2131361838;
	public static final int accessibility_custom_action_21 = 2131361839;
	public static final int accessibility_custom_action_22 = 2131361840;
	public static final int accessibility_custom_action_23 = 2131361841;
	public static final int accessibility_custom_action_24 = 2131361842;
	public static final int accessibility_custom_action_25 = 2131361843;
	public static final int accessibility_custom_action_26 = 2131361844;
	public static final int accessibility_custom_action_27 = 2131361845;
	public static final int accessibility_custom_action_28 = 2131361846;
	public static final int accessibility_custom_action_29 = 2131361847;
	public static final int accessibility_custom_action_3 = 2131361848;
	public static final int accessibility_custom_action_30 = 2131361849;
	public static final int accessibility_custom_action_31 = 2131361850;
	public static final int accessibility_custom_action_4 = 2131361851;
	public static final int accessibility_custom_action_5 = 2131361852;
	public static final int accessibility_custom_action_6 = 2131361853;
	public static final int accessibility_custom_action_7 = 2131361854;
	public static final int accessibility_custom_action_8 = 2131361855;
	/**
	 * The run ends here at 2131361856; the 32 suffixes 0 to 31 take consecutive values starting at
	 * 2131361825.
	 */
	public static final int accessibility_custom_action_9 = 2131361856;
	/**
	 * The next value skips 2131361857. Gaps appear between neighbouring names, so no field can be
	 * derived by adding one to another.
	 */
	public static final int action_bar = 2131361858;
	public static final int action_bar_activity_content = 2131361859;
	public static final int action_bar_container = 2131361860;
	public static final int action_bar_root = 2131361861;
	public static final int action_bar_spinner = 2131361862;
	public static final int action_bar_subtitle = 2131361863;
	public static final int action_bar_title = 2131361864;
	public static final int action_container = 2131361865;
	public static final int action_context_bar = 2131361866;
	public static final int action_divider = 2131361867;
	public static final int action_image = 2131361868;
	public static final int action_menu_divider = 2131361869;
	public static final int action_menu_presenter = 2131361870;
	public static final int action_mode_bar = 2131361871;
	public static final int action_mode_bar_stub = 2131361872;
	public static final int action_mode_close_button = 2131361873;
	public static final int action_text = 2131361874;
	public static final int actions = 2131361875;
	public static final int activity_chooser_view_content = 2131361876;
	public static final int add = 2131361877;
	public static final int alertTitle = 2131361880;
	/**
	 * async, blocking, buttonPanel and checkbox are spaced irregularly (2131361889, 2131361900,
	 * 2131361941, 2131361953), so neighbouring names give no clue to a missing value.
	 */
	public static final int async = 2131361889;
	public static final int blocking = 2131361900;
	public static final int buttonPanel = 2131361941;
	public static final int checkbox = 2131361953;
	public static final int checked = 2131361954;
	public static final int chronometer = 2131361955;
	public static final int content = 2131361980;
	public static final int contentPanel = 2131361981;
	public static final int controls_shadow = 2131361987;
	public static final int controls_wrapper = 2131361988;
	public static final int custom = 2131361993;
	public static final int customPanel = 2131361994;
	public static final int decor_content_parent = 2131362051;
	public static final int default_activity_button = 2131362052;
	public static final int dialog_button = 2131362060;
	public static final int edit_query = 2131362078;
	public static final int expand_activities_button = 2131362181;
	public static final int expanded_menu = 2131362182;
	public static final int forever = 2131362202;
	public static final int ghost_view = 2131362206;
	public static final int ghost_view_holder = 2131362207;
	public static final int group_divider = 2131362212;
	public static final int home = 2131362217;
	public static final int icon = 2131362220;
	public static final int icon_group = 2131362222;
	public static final int image = 2131362227;
	public static final int image_view_crop = 2131362228;
	public static final int image_view_logo = 2131362229;
	public static final int image_view_state_aspect_ratio = 2131362230;
	public static final int image_view_state_rotate = 2131362231;
	public static final int image_view_state_scale = 2131362232;
	public static final int info = 2131362384;
	public static final int italic = 2131362388;
	public static final int layout_aspect_ratio = 2131362395;
	public static final int layout_rotate_wheel = 2131362396;
	public static final int layout_scale_wheel = 2131362397;
	public static final int line1 = 2131362402;
	public static final int line3 = 2131362403;
	public static final int listMode = 2131362405;
	public static final int list_item = 2131362406;
	/**
	 * menu_crop follows list_item with a gap of 310, from 2131362406 to 2131362716.
	 */
	public static final int menu_crop = 2131362716;
	public static final int menu_loader = 2131362717;
	public static final int message = 2131362718;
	public static final int multiply = 2131362753;
	public static final int none = 2131362765;
	public static final int normal = 2131362766;
	public static final int notification_background = 2131362767;
	public static final int notification_main_column = 2131362769;
	public static final int notification_main_column_container = 2131362770;
	public static final int off = 2131362772;
	public static final int on = 2131362773;
	public static final int parentPanel = 2131362780;
	public static final int parent_matrix = 2131362782;
	public static final int progress_circular = 2131362799;
	public static final int progress_horizontal = 2131362800;
	public static final int radio = 2131362801;
	public static final int right_icon = 2131362834;
	public static final int right_side = 2131362835;
	public static final int rotate_scroll_wheel = 2131362837;
	public static final int save_non_transition_alpha = 2131362850;
	public static final int save_overlay_view = 2131362851;
	public static final int scale_scroll_wheel = 2131362865;
	public static final int screen = 2131362866;
	public static final int scrollIndicatorDown = 2131362868;
	public static final int scrollIndicatorUp = 2131362869;
	public static final int scrollView = 2131362870;
	public static final int search_badge = 2131362873;
	public static final int search_bar = 2131362874;
	public static final int search_button = 2131362876;
	public static final int search_close_btn = 2131362877;
	public static final int search_edit_frame = 2131362878;
	public static final int search_go_btn = 2131362879;
	public static final int search_mag_icon = 2131362880;
	public static final int search_plate = 2131362881;
	public static final int search_src_text = 2131362882;
	public static final int search_voice_btn = 2131362896;
	public static final int select_dialog_listview = 2131362898;
	public static final int shortcut = 2131362901;
	public static final int spacer = 2131362914;
	public static final int split_action_bar = 2131362918;
	public static final int src_atop = 2131362922;
	public static final int src_in = 2131362923;
	public static final int src_over = 2131362924;
	/**
	 * The three state_ fields repeat the suffixes of the image_view_state_ trio. They carry
	 * separate values, 2131362930 to 2131362932 against 2131362230 to 2131362232, so the two sets
	 * share no numbers.
	 */
	public static final int state_aspect_ratio = 2131362930;
	public static final int state_rotate = 2131362931;
	public static final int state_scale = 2131362932;
	public static final int submenuarrow = 2131362939;
	public static final int submit_area = 2131362940;
	public static final int tabMode = 2131362943;
	public static final int tag_accessibility_actions = 2131362948;
	public static final int tag_accessibility_clickable_spans = 2131362949;
	public static final int tag_accessibility_heading = 2131362950;
	public static final int tag_accessibility_pane_title = 2131362951;
	public static final int tag_screen_reader_focusable = 2131362955;
	public static final int tag_transition_group = 2131362957;
	public static final int tag_unhandled_key_event_manager = 2131362958;
	public static final int tag_unhandled_key_listeners = 2131362959;
	public static final int text = 2131362961;
	public static final int text2 = 2131362962;
	public static final int text_view_crop = 2131362972;
	public static final int text_view_rotate = 2131362973;
	public static final int text_view_scale = 2131362974;
	/**
	 * The two textSpacer fields come after text_view_scale in the file but hold lower values,
	 * 2131362964 and 2131362965. Declaration order therefore isn't value order; nothing in these
	 * classes depends on either.
	 */
	public static final int textSpacerNoButtons = 2131362964;
	public static final int textSpacerNoTitle = 2131362965;
	/**
	 * time resumes above text_view_scale at 2131362987, and from here on the values again rise
	 * line by line.
	 */
	public static final int time = 2131362987;
	public static final int title = 2131362988;
	public static final int titleDividerNoCustom = 2131362989;
	public static final int title_template = 2131362990;
	public static final int toolbar = 2131363002;
	public static final int toolbar_title = 2131363003;
	public static final int topPanel = 2131363005;
	public static final int transition_current_scene = 2131363009;
	public static final int transition_layout_save = 2131363010;
	public static final int transition_position = 2131363011;
	public static final int transition_scene_layoutid_cache = 2131363012;
	public static final int transition_transform = 2131363013;
	/**
	 * After transition_transform at 2131363013, the values jump to 2131363550 for ucrop. They then
	 * rise by one across ucrop_frame, ucrop_photobox, unchecked and uniform.
	 */
	public static final int ucrop = 2131363550;
	public static final int ucrop_frame = 2131363551;
	public static final int ucrop_photobox = 2131363552;
	public static final int unchecked = 2131363553;
	public static final int uniform = 2131363554;
	public static final int up = 2131363556;
	public static final int view_overlay = 2131363564;
	/**
	 * wrap_content and the four wrapper_ constants end the class, running consecutively from
	 * 2131363600 to 2131363604, the highest value here.
	 */
	public static final int wrap_content = 2131363600;
	public static final int wrapper_controls = 2131363601;
	public static final int wrapper_reset_rotate = 2131363602;
	public static final int wrapper_rotate_by_angle = 2131363603;
	public static final int wrapper_states = 2131363604;
}
