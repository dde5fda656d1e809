/*
 * Delivers a loaded list of user profiles, or an error through ErrorCallback.
 */
package callback;

import java.util.ArrayList;

import action.ErrorCallback;
import app.profile.UserProfile;

public interface ItemsCallback extends ErrorCallback {

    void onItemsLoaded(ArrayList<UserProfile> items);
}
