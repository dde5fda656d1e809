/*
 * Keeps one saved username and password as a JSON string in a single preference entry, through one
 * process-wide instance. saveAccount wraps the two strings into a CredentialPair, and
 * saveAccountInfo writes them under the name and entry fields. getAccountInfo reads that JSON back
 * into a new CredentialPair, and clear removes the entry.
 */
package storage.prefs;

import android.content.Context;

import app.model.CredentialPair;
import app.util2.DebugLog;
import app.util2.PrefsUtils;
import app.util2.StringUtils;
import app.errors.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoStore {
    /**
     * Created on the first getInstance call and keeps that call's Context; later calls with
     * another Context get the same instance.
     */
    private static AccountInfoStore instance = null;
    private final String key="AccountInfo";
    private Context context;
    private AccountInfoStore(Context context){
        this.context = context;
    }

    public synchronized static AccountInfoStore getInstance(Context context){
        if(instance ==null)
            instance =new AccountInfoStore(context);
        return instance;
    }

    public void clear() {
        PrefsUtils.removePref(context, key);
    }
    /**
     * Returns null when nothing is stored or the stored text is not valid JSON. A missing field
     * leaves that part of the pair unset.
     */
    public CredentialPair getAccountInfo() {
        String accountParams=PrefsUtils.getStringPref(context, key,"");
        if(!StringUtils.isEmptyOrNull(accountParams)){
            try {

                CredentialPair credentialPair=new CredentialPair();
                JSONObject json = new JSONObject(accountParams);
                if(json.has("name")){
                    credentialPair.setUsername(json.getString("name"));
                }
                if(json.has("entry")){
                    credentialPair.setPassword(json.getString("entry"));
                }
                return credentialPair;
            } catch (JSONException ex) {
                ErrorMessages.logException(ex);
            }
        }
        return null;
    }
    public void saveAccountInfo(CredentialPair credentialPair) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Writes only when both username and password are non-empty; otherwise the previously
            // stored value is kept.
            if(credentialPair!=null && !StringUtils.isEmptyOrNull(credentialPair.getUsername()) && !StringUtils.isEmptyOrNull(credentialPair.getPassword())) {
                jsonObject.put("name", credentialPair.getUsername());
                jsonObject.put("entry", credentialPair.getPassword());
                PrefsUtils.putStringPref(context, key, jsonObject.toString());
            }
        } catch (JSONException ex) {
            ErrorMessages.logException(ex);
        }
    }
    public void saveAccount(String username,String password) {
        CredentialPair credentialPair=new CredentialPair();
        credentialPair.setUsername(username);
        credentialPair.setPassword(password);
        saveAccountInfo(credentialPair);
    }
}
