/*
 * Holds int color resource ids for CardView. The two background ids are set in the static block,
 * so they are not compile-time constants.
 */
package cardview;

/**
 * CardView color resource ids.
 */
public final class CardViewColors {

    public static final int cardview_dark_background;

    public static final int cardview_light_background;

    public static final int cardview_shadow_end_color = 2131099723;

    public static final int cardview_shadow_start_color = 2131099724;

    static {
        cardview_dark_background = 2131099721;
        cardview_light_background = 2131099722;
    }
}
