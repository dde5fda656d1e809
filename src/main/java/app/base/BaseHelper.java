package app.base;

import android.content.Context;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * کلاس پایه با دسترسی به کانتکست و منابع.
 */
public class BaseHelper {
    private final Context context;

    public BaseHelper(Context context) {
        this.context = context;
    }

    /** کانتکست داخلی (در صورت نیاز) */
    protected Context getContext() {
        return context;
    }

    /** خواندن رشته از منابع */
    protected String getString2(@androidx.annotation.StringRes int resId) {
        // Throws Resources.NotFoundException for an unknown resId; it does not return null.
        return context.getResources().getString(resId);
    }

    /** بررسی وجود کلید در JSONObject (امن نسبت به نال) */
    protected boolean hasKey(JSONObject jsonObject, String key) {
        return jsonObject != null && jsonObject.has(key);
    }

    /**
     * بررسی «خالی بودن» انواع شیء:
     * - null
     * - String (trim().isEmpty())
     * - Collection / Map
     * - JSONObject / JSONArray
     */
    protected <T> boolean isEmpty2(T input) {
        if (input == null) return true;
        // A string of only whitespace counts as empty, so "  " gives true. Other CharSequence
        // types such as StringBuilder fall through to false.
        if (input instanceof String) return ((String) input).trim().isEmpty();
        if (input instanceof Collection<?>) return ((Collection<?>) input).isEmpty();
        if (input instanceof Map<?, ?>) return ((Map<?, ?>) input).isEmpty();
        if (input instanceof JSONObject) return ((JSONObject) input).length() == 0;
        if (input instanceof JSONArray) return ((JSONArray) input).length() == 0;
        return false; // سایر اشیاء را خالی حساب نکن
    }
}
