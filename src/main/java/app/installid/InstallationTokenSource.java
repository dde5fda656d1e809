/*
 * Supplies a Firebase installation ID and token, each as an asynchronous Task.
 */
package app.installid;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.InstallationTokenResult;

public interface InstallationTokenSource {
    Task<InstallationTokenResult> getToken(boolean forceRefresh);

    Task<String> getId();
}
