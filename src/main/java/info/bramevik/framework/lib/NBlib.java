/*
 * Declares three static string-to-string methods whose bodies are native code, in a class
 * extending NativeBase.
 */
package info.bramevik.framework.lib;

import base.NativeBase;

public class NBlib extends NativeBase {
    public static native String nl(String value);
    public static native String de(String value);
    public static native String en(String value);
}
