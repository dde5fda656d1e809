/*
 * Holds one item of an order: a product id, an order token, a duration, a count and a multiplier,
 * through plain getters and setters with no checks.
 */
package app.billing;

public class PurchaseItem {
    private String productId ;
    private String orderToken;
    private int duration = 0;
    private int count = 0;
    /**
     * Starts at 1, while duration and count start at 0. The two ids stay null until set.
     */
    private int multiplier = 1;
    
    public int getDuration() {
		return duration;
	}

    public int getCount() {
        return count;
    }

    public String getOrderToken() {
        return orderToken;
    }

    public int getMultiplier() {
        return multiplier;
    }

    public String getProductId() {
        return productId;
    }

    public void setDuration(int _duration) {
		duration = _duration;
	}

    public void setCount(int _count) {
        count = _count;
    }

    public void setOrderToken(String _orderToken) {
        orderToken = _orderToken;
    }

    public void setMultiplier(int _multiplier) {
        multiplier = _multiplier;
    }

    public void setProductId(String _productId) {
        productId= _productId;
    }
}
