/*
 * Receives loaded SessionData lists tagged with an int type; errors arrive via ErrorCallback.
 */
package app.telralor.callback;

import action.ErrorCallback;
import app.model.SessionData;

import java.util.ArrayList;

public interface TelralorListCallback extends ErrorCallback {

    void onKhatmsLoaded(int type, ArrayList<SessionData> khatms);
}
