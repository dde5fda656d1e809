/*
 * Describes a product offer (title, sku, prices, device count, discount and two flags) and
 * converts it to and from a JSON string. toJson writes each field under its own key, and the
 * String constructor reads those same keys back. Both flags are carried as the integers 1 or 0,
 * not as JSON booleans.
 */
package app.billing;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfo {
	private String title = "";
	private String sku = "";
    private String priceMain = "";
    /**
     * Starts as true, but the JSON constructor sets it to false when consumptionState is missing,
     * because optInt then yields 0.
     */
    private boolean consumed = true;
    private boolean special = false;
	private int price = 0;
	private int deviceCount = 1;
	private int priceMonth = 0;
	private int reminDate = 0;
	private String discount = "";
	
	/**
	 * True for null or a zero-length string, which lets the JSON constructor return before it
	 * tries to parse.
	 */
	private boolean isNullOrEmpty(String val){
		return (TextUtils.isEmpty(val) || val.isEmpty());
	}
	
    public int getDeviceCount() {
		return deviceCount;
	}
    
    public String getDiscount() {
		return discount;
	}
    
	public int getPrice() {
		return price;
	}
	
    public String getPriceMain(){
    	return priceMain;
    }
	
    public int getPriceMonth() {
		return priceMonth;
	}
    
    public int getReminDate() {
		return reminDate;
	}
	
	public String getSku() {
		return sku;
	}
	
    public String getTitle()  {
        return title;
    }
    
    public boolean isConsumed() {
		return consumed;
	}
    
	public boolean isSpecial() {
		return special;
	}
	
	public void setConsumed(Boolean _consumed){
		consumed = _consumed;
	}
  
	public void setDeviceCount(int _deviceCount) {
		deviceCount = _deviceCount;
	}
	
    public void setDiscount(String _discount) {
		discount = _discount;
	}
	
	public void setPrice(int _price) {
		price = _price;
	}
	
    public void setPriceMain(String _priceMain) {
    	priceMain= _priceMain;
	}
    
    public void setPriceMonth(int _priceMonth) {
		priceMonth = _priceMonth;
	}
	
	public void setReminDate(int _reminDate) {
		reminDate = _reminDate;
	}
   
    public void setSku(String _sku) {
		sku = _sku;
	}
   
	public void setSpecial(Boolean _special) {
		special = _special;
	}
    
    public void setTitle(String _title)  {
        title = _title;
    }
    
	/**
	 * Returns the fields as a JSON object string, or an empty string if a put throws. The JSON
	 * constructor treats an empty string as no data.
	 */
	public String toJson(){
		JSONObject jsonObj = new JSONObject();
		try{
			jsonObj.put("title", getTitle());
			jsonObj.put("priceMain", getPriceMain());
			jsonObj.put("sku", getSku());
			jsonObj.put("price", getPrice());
			jsonObj.put("deviceCount", getDeviceCount());
			jsonObj.put("priceMonth", getPriceMonth());
			jsonObj.put("reminDate", getReminDate());
			jsonObj.put("discount", getDiscount());
			jsonObj.put("consumptionState", isConsumed() ? 1: 0);
			jsonObj.put("special", isSpecial() ? 1 : 0);
		}
		catch (JSONException e) {             
			e.printStackTrace();
			return "";
		}
		return jsonObj.toString();
	}
	
	public ProductInfo(){
		
	}
    
    /**
     * Reads with optString and optInt, so a missing key gives an empty string or 0 instead of an
     * error. As a result, deviceCount becomes 0, not its default of 1, when that key is missing. A
     * null or empty argument, or text that does not parse as a JSON object, leaves every field at
     * its default, since only the parse step can throw.
     */
    public ProductInfo(String productString){
    	if (isNullOrEmpty(productString)) return;
    	JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(productString);
			setTitle(jsonObj.optString("title"));
			setPriceMain(jsonObj.optString("priceMain"));
			setDeviceCount(jsonObj.optInt("deviceCount"));
			setPrice(jsonObj.optInt("price"));
			setSku(jsonObj.optString("sku"));
			setPriceMonth(jsonObj.optInt("priceMonth"));
			setReminDate(jsonObj.optInt("reminDate"));
			setDiscount(jsonObj.optString("discount"));
			setConsumed(jsonObj.optInt("consumptionState")==1);
			setSpecial(jsonObj.optInt("special")==1);
		} 
		catch (JSONException e) {             
			e.printStackTrace();
		}
    }
}
