/*
 * Holds int constants that name resource ids for notification backgrounds, icon backgrounds and
 * their pressed and low-priority variants, plus a site settings icon. The class is final and has
 * no methods; callers read the static fields directly, and each literal is inlined at compile
 * time.
 */
package app.resources;

public final class NotificationResources {
    public static final int ic_site_settings = 2131231260;
    public static final int notification_action_background = 2131231344;
    public static final int notification_bg = 2131231345;
    public static final int notification_bg_low = 2131231346;
    public static final int notification_bg_low_normal = 2131231347;
    public static final int notification_bg_low_pressed = 2131231348;
    public static final int notification_bg_normal = 2131231349;
    public static final int notification_bg_normal_pressed = 2131231350;
    public static final int notification_icon_background = 2131231351;
    public static final int notification_template_icon_bg = 2131231353;
    public static final int notification_template_icon_low_bg = 2131231354;
    public static final int notification_tile_bg = 2131231355;
    public static final int notify_panel_notification_icon_bg = 2131231356;
}
