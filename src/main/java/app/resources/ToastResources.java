/*
 * Names resource ids for toast messages, fallback menu labels for copying, sharing or opening a
 * link, and the app name. Like NotificationResources, it is a final holder of static int constants
 * with no behavior.
 */
package app.resources;

public final class ToastResources {
    public static final int app_name = 2131886134;
    public static final int copy_toast_msg = 2131886291;
    public static final int fallback_menu_item_copy_link = 2131886521;
    public static final int fallback_menu_item_open_in_browser = 2131886522;
    public static final int fallback_menu_item_share_link = 2131886523;
    public static final int manage_space_no_data_toast = 2131886925;
    public static final int manage_space_not_supported_toast = 2131886926;
    public static final int no_provider_toast = 2131887070;
    public static final int status_bar_notification_info_overflow = 2131887368;
    public static final int update_chrome_toast = 2131887497;
}
