/*
 * Delivers loaded reading progress with its list of bookmarks, or an error through ErrorCallback.
 */
package callback;

import java.util.ArrayList;

import action.ErrorCallback;
import app.telralor.ReadingBookmark;
import app.telralor.ReadingProgress;

public interface DataCallback extends ErrorCallback {

    void onDataLoaded(ReadingProgress reading, ArrayList<ReadingBookmark> items);
}
