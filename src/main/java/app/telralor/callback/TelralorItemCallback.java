package app.telralor.callback;

import action.ErrorCallback;
import app.model.CredentialPair;

/**
 * Signals that a telralor changed, passing its key; errors come through ErrorCallback.
 */
public interface TelralorItemCallback extends ErrorCallback {

    void onTelralorChanged(CredentialPair telralorKey);
}
