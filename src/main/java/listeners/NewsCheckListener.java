package listeners;

import action.ErrorCallback;

/**
 * Errors arrive through ErrorCallback; success delivers the number of news items not yet seen.
 */
public interface NewsCheckListener extends ErrorCallback {

    void onNewsCount(int count);
}
