/*
 * Holds one token string in a preference entry, shared through a single instance built from the
 * first Context passed to getInstance. getToken returns the empty string until setToken has stored
 * a value.
 */
package storage.prefs;

import android.content.Context;

import app.util2.PrefsUtils;

public class TokenStore {
    private static TokenStore instance = null;
    private final String key="token";
    private final String defaultValue="";
    private Context context;
    private TokenStore(Context context){
        this.context = context;
    }
    public synchronized static TokenStore getInstance(Context context){
        if(instance ==null)
            instance =new TokenStore(context);
        return instance;
    }
    public String getToken(){
        return PrefsUtils.getStringPref(context, key, defaultValue);
    }

    public void setToken(String token) {
        PrefsUtils.putStringPref(context, key, token);
    }
}
