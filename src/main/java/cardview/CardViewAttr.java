/*
 * Holds int resource id constants for CardView attributes. Only cardViewStyle is assigned in the
 * static initializer, so it is not a compile-time constant: callers read the field at run time and
 * cannot use it as a switch case label.
 */
package cardview;

/**
 * CardView attribute resource ids.
 */
public final class CardViewAttr {

    public static final int cardBackgroundColor = 2130968744;

    public static final int cardCornerRadius = 2130968745;

    public static final int cardElevation = 2130968746;

    public static final int cardMaxElevation = 2130968748;

    public static final int cardPreventCornerOverlap = 2130968749;

    public static final int cardUseCompatPadding = 2130968750;

    /**
     * Blank final, so it must be assigned exactly once, which the static block does.
     */
    public static final int cardViewStyle;

    public static final int contentPadding = 2130968901;

    public static final int contentPaddingBottom = 2130968902;

    public static final int contentPaddingLeft = 2130968904;

    public static final int contentPaddingRight = 2130968905;

    public static final int contentPaddingTop = 2130968907;

    static {
        cardViewStyle = 2130968751;
    }
}
