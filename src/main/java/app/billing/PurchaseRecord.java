/*
 * Records the state, time, token and quantity of a single purchase as a plain value holder with no
 * validation.
 */
package app.billing;

public class PurchaseRecord {
    /**
     * State, time and quantity start at 0. The token stays null until setPurchaseToken is called.
     */
    private int purchaseState = 0;
    private long purchaseTime = 0;
    private String purchaseToken;
    private int quantity =0;

    public int getPurchaseState() {
        return purchaseState;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setPurchaseState(int _purchaseState) {
        purchaseState = _purchaseState;
    }

    public void setPurchaseTime(long _purchaseTime) {
        purchaseTime = _purchaseTime;
    }

    public void setPurchaseToken(String _purchaseToken) {
        purchaseToken = _purchaseToken;
    }

    public void setQuantity(int _quantity) {
        quantity = _quantity;
    }
}
