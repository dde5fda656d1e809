/*
 * Builds "#AARRGGBB"-style color strings from an int color and an opacity given in percent.
 */
package app.prefs;

import app.util2.StringUtils;

public class ColorUtils {
    public static String toHexAlpha(int alpha) {
        // The percent is scaled with integer division before rounding: 50 gives 12750/100 = 127,
        // hex "7f"; 5 gives 12, hex "c", which is padded to "0c".
        String a = Integer.toHexString(Math.round(alpha * 255 / 100));
        return (a.length() < 2 ? "0" : "") + a;
    }

    public static String buildColor(int color, int opacity) {
        String strColor = "000000";
        try {
            // Drops the first two hex digits, which are the alpha byte of an eight-digit ARGB
            // value: 0xFF336699 becomes "336699", and opacity 50 then gives "#7f336699".
            strColor = Integer.toHexString(color).toUpperCase().substring(2);
        } catch (Exception ignored) {
        }

        // An opacity above 100 yields "#000000".
        if (!StringUtils.isEmptyOrNull(strColor) && opacity <= 100) {
            if (strColor.trim().length() == 6) {
                return "#" + toHexAlpha(opacity) + strColor;
            } else {
                return toHexAlpha(opacity) + strColor;
            }
        } else {
            return "#000000";
        }
    }

    public static String getColor(int color, int opacity) {
        return buildColor(color, opacity);
    }
}
