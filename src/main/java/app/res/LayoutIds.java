/*
 * Holds a single compile-time int constant, ucrop_menu_activity.
 */
package app.res;

public final class LayoutIds {
	public static final int ucrop_menu_activity = 2131689472;
}
