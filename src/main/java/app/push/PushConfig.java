/*
 * Holds the push sender id as a public, mutable static string.
 */
package app.push;

public class PushConfig {

    public static String gcmSenderId = "Neopush_GCM";

}
