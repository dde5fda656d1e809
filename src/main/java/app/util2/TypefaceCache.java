package app.util2;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * کش سبک برای Typeface
 *
 */
public class TypefaceCache {
    private static final Hashtable<String, Typeface> cache = new Hashtable<>();

    /**
     * دریافت فونت از کش یا ایجاد و افزودن برای دفعات بعد
     *
     * @param c    کانتکست
     * @param face مسیر فونت
     * @return شیء فونت
     */
    public static Typeface getTypeface(Context c, String face) {
        synchronized (cache) {
            if (!cache.containsKey(face)) {
                try {
                    Typeface t = Typeface.createFromAsset(c.getAssets(), face);
                    cache.put(face, t);
                } catch (Exception e) {
                    return null;
                }
            }
            return cache.get(face);
        }
    }
}
