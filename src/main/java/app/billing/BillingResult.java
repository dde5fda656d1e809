/*
 * Holds the outcome of a billing call: a success flag, an integer code, a time, a message and a
 * token, each read and written through plain accessors. Until something is set, it reports failure
 * with code -1, time 0 and empty strings.
 */
package app.billing;

public class BillingResult {
    private boolean success = false;
    private int code = -1;
    private long time = 0;
    private String message = "";
    private String token ="";
    private String signature ="";

    public long getTime() {
        return time;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setTime(long _time) {
        time = _time;
    }

    /**
     * The Boolean is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void setSuccess(Boolean _success) {
        success = _success;
    }

    public void setCode(int _code) {
        code = _code;
    }

    public void setMessage(String _message) {
        message =_message;
    }

    public void setToken(String _token) {
        token =_token;
    }
}
