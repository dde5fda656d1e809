/*
 * Passes a pin request to ShortcutManager.requestPinShortcut with the callback IntentSender and
 * returns its boolean result unchanged.
 */
package app.prefs;

import android.content.IntentSender;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

public final class ShortcutPinner {
    public static boolean requestPin(ShortcutManager shortcutManager, ShortcutInfo shortcut,
                                     IntentSender intent) {
        return shortcutManager.requestPinShortcut(shortcut, intent);
    }
}
