/*
 * Listener for a location session: start, each new Location, a failure message, and stop.
 */
package action;

import android.location.Location;

public interface LocationCallback {

    void onStart();

    void onLocationChanged(Location location);

    void onFailure(String message);

    void onStop();

}
