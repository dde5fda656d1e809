/*
 * Holds int style resource ids for CardView. CardView is set in the static block, so it is not a
 * compile-time constant.
 */
package cardview;

/**
 * CardView style resource ids.
 */
public final class CardViewStyles {

    public static final int Base_CardView = 2131951631;

    public static final int CardView;

    public static final int CardView_Dark = 2131951901;

    public static final int CardView_Light = 2131951902;

    static {
        CardView = 2131951900;
    }
}
