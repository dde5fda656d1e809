package app.util;

import optional.OptionalDependency;

public final class SafeStrings {
    // Returns null when the optional class is not available at runtime.
    public static String toSafeString() {
        try {
            // Reading the field throws NoClassDefFoundError here when the class is absent at
            // runtime.
            return OptionalDependency.value.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
