/*
 * Stand-in for the logger that HttpGetRequest (a library fragment) calls; no served package holds it. Writes to
 * the Android log.
 */
package logging;

import android.util.Log;

public class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void info(String message) {
        Log.i("Logger", message);
    }
}
