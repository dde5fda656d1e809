package callback;

import action.ErrorCallback;
import adinfo.AdInfo;

/**
 * Errors arrive through ErrorCallback; success delivers the home message (null when there is none).
 */
public interface MessageCallback extends ErrorCallback {

    void onMessage(AdInfo message);
}
