/*
 * Stores an expiry time, in seconds since the epoch, in one preference through a single shared
 * instance, and reports whether that time has passed.
 */
package storage.prefs;

import android.content.Context;

import java.util.Date;

import app.util2.DebugLog;
import app.util2.PrefsUtils;

public class ExpireStore {
    private static ExpireStore instance = null;
    private final String key="et";
    private Context context;
    private ExpireStore(Context context){
        this.context = context;
    }
    public synchronized static ExpireStore getInstance(Context context){
        if(instance ==null)
            instance =new ExpireStore(context);
        return instance;
    }

    public void clear() {
        PrefsUtils.removePref(context, key);
    }
    public int getExpireTime(){
        // Returns -1 when no value has been stored.
        return PrefsUtils.getIntPref(context,key,-1);
    }
    /**
     * Expired when the time is unset (-1) or earlier than now in seconds; a stored 0 never counts
     * as expired. Example: a stored 1000 with now at 2000 is expired.
     */
    public boolean isExpired(){
        long currentDate=new Date().getTime()/1000;
        long expireTimestampe =getExpireTime();

        DebugLog.print("isExpire currentDate "+currentDate);
        DebugLog.print("isExpire expireTimestampe "+expireTimestampe);
        DebugLog.print("isExpire "+(expireTimestampe != 0 && (expireTimestampe == -1 || expireTimestampe<currentDate)));
        return expireTimestampe != 0 && (expireTimestampe == -1 || expireTimestampe<currentDate);
    }
    /**
     * Takes an int, so the timestamp must fit in 32 bits.
     */
    public void setExpireTime(int expire){
        PrefsUtils.putIntPref(context,key,expire);
    }
}
