/*
 * Plain mutable holder for a user's profile values, set and read through accessors with no
 * validation; the String fields start as "" except mobile, which starts as null.
 */
package app.profile;

public class UserProfile {


    private String email = "";
    private String name = "";
    private String nickname = "";
    /**
     * Unlike the other strings, mobile has no initial value, so getMobile returns null until
     * setMobile is called.
     */
    private String mobile;
    /**
     * The int fields expireTimestamp and level start at 0.
     */
    private int expireTimestamp;
    /**
     * verified is a boxed Boolean, so setVerified can store null. The class shows a setter for it
     * but no getter.
     */
    private Boolean verified = false;
    private int level;
    private int balance = 0;
    private String refCode = "";

    public UserProfile() {


    }

    public String getRefCode() {
        return refCode;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }


    public int getBalance() {
        return balance;
    }

    public int getExpireTimestamp() {
        return expireTimestamp;
    }


    public String getMobile() {
        return mobile;
    }


    public String getEmail() {
        return email;
    }


    public String getNickname() {
        return nickname;
    }


    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }

    public void setName(String mName) {
        this.name = mName;
    }

    public void setLevel(int mLevel) {
        this.level = mLevel;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }


    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setExpireTimestamp(int expireTimestamp) {
        this.expireTimestamp = expireTimestamp;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNickname(String nickName) {
        this.nickname = nickName;
    }


}
