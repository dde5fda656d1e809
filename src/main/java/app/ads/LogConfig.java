package app.ads;

/**
 * Switches for the ad module's debug logs (banner, popup, parser and network), all off.
 */
public class LogConfig {
    public static boolean logBanner = false;
    public static boolean logPopup = false;
    public static boolean logParser = false;
    public static boolean logNetwork = false;
}
