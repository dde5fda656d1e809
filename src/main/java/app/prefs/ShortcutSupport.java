/*
 * Reports whether pin requests are supported, straight from
 * ShortcutManager.isRequestPinShortcutSupported.
 */
package app.prefs;

import android.content.pm.ShortcutManager;

public final class ShortcutSupport {
    public static boolean isPinRequestSupported(ShortcutManager shortcutManager) {
        return shortcutManager.isRequestPinShortcutSupported();
    }
}
