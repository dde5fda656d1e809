/*
 * Receives a loaded title and its DeviceSettings; errors arrive through ErrorCallback.
 */
package app.telralor.callback;

import action.ErrorCallback;
import app.model.DeviceSettings;

public interface TelralorNamedCallback extends ErrorCallback {

    void onNamedTelralorLoaded(String title, DeviceSettings deviceSettings);
}
