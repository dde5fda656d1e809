/*
 * Carries the details of one purchase: package name, developer payload, version code, status code,
 * the acknowledged and auto-renewing flags, and the JSON text it came from, each behind a getter
 * and setter. Nothing here is derived or checked. The strings stay null and the ints stay 0 until
 * set, and both flags start false.
 */
package app.billing;

public class PurchaseDetails {
    private String packageName;
    private String developerPayload;
    private int versionCode;
    private boolean acknowledged = false;
    private boolean autoRenewing = false;
    private int statusCode;
    /**
     * Stored as a plain string. Nothing parses it into the other fields, so the two stay
     * independent when they are set separately.
     */
    private String originalJson;

    public String getOriginalJson() {
        return originalJson;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public void setOriginalJson(String value) {
        originalJson = value;
    }

    public void setDeveloperPayload(String value) {
        developerPayload = value;
    }

    public void setVersionCode(int value) {
        versionCode = value;
    }

    public void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    public void setStatusCode(int value) {
        statusCode = value;
    }

    public void setPackageName(String value) {
        packageName = value;
    }

    public void setAutoRenewing(boolean value) {
        autoRenewing = value;
    }
}
