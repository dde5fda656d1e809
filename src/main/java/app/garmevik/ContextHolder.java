/*
 * Wraps an Android Context so subclasses can reach it and read resource strings; getString and
 * getString2 both delegate to getString3, which looks the id up in the context's resources.
 */
package app.garmevik;

import android.content.Context;

public class ContextHolder {
    private Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    protected String getString3(int resid) {
        return context.getResources().getString(resid);
    }

    protected String getString(int resid) {
        return getString3(resid);
    }

    protected String getString2(int resid) {
        return getString3(resid);
    }
}
