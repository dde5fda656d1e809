package billing;

import com.obvaria.brarano.util.BillingHelper;

/**
 * Outcome of an in-app billing call: the billing response code (0 is success) and its message.
 */
public class AdResult {
    int response;
    String message;

    public AdResult(int response, String message) {
        this.response = response;
        if (message == null || message.trim().length() == 0) {
            this.message = BillingHelper.getResponseDesc(response);
        } else {
            this.message = message + " (response: " + BillingHelper.getResponseDesc(response) + ")";
        }
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "AdResult: " + message;
    }
}
