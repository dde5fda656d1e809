package base;

/**
 * Loads the native library that holds the bodies of NBlib's native methods before any of them runs.
 */
public class NativeBase {
    static {
        System.loadLibrary("nblib");
    }
}
