package app.ads;

/**
 * Switches for the ad click tracker's debug logs, all off.
 */
public class AdSettings {
    public static boolean clickDebug = false;
    public static boolean bannerDebug = false;
    public static boolean debug = false;
}
