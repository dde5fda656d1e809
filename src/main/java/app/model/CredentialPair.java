/*
 * Holds an account and pass-key pair. getUsername/setUsername and getPassword/setPassword are
 * second accessors over the same two fields, so either setter overwrites what both getters return.
 */
package app.model;

public class CredentialPair {

    private String account;
    private String passKey;


    public String getPassKey() {
        return passKey;
    }

    public String getAccount() {
        return account;
    }

    public void setPassKey(String passKey) {
        this.passKey = passKey;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUsername() {
        return account;
    }

    public void setUsername(String username) {
        this.account = username;
    }

    public String getPassword() {
        return passKey;
    }

    public void setPassword(String password) {
        this.passKey = password;
    }

}
