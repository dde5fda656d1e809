/*
 * Holds a bound Custom Tabs service together with the callback, component and optional pending
 * intent that identify one session. Package-private getters expose those identifiers to the rest
 * of the package, and the public calls forward requests to the remote service. Each outgoing
 * request copies the caller's extras into a new Bundle and adds the session pending intent, so the
 * caller's Bundle is left as it was. Remote failures are caught and reported as false.
 */
package customtabs;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

public final class CustomTabsSession
{
    private final Object lock = new Object();
    private final ICustomTabsService service;
    private final ICustomTabsCallback callback;
    private final ComponentName componentName;
    private final PendingIntent sessionPendingIntent;

    CustomTabsSession(ICustomTabsService service, ICustomTabsCallback callback, ComponentName componentName, PendingIntent sessionPendingIntent)
    {
        this.service = service;
        this.callback = callback;
        this.componentName = componentName;
        this.sessionPendingIntent = sessionPendingIntent;
    }

    private void addSessionId(Bundle bundle) {
        // Without a pending intent the bundle is left untouched, so such sessions send only the
        // caller's extras.
        if (sessionPendingIntent != null) {
            bundle.putParcelable("android.support.customtabs.extra.SESSION_ID", sessionPendingIntent);
        }
    }

    private Bundle withSessionId(Bundle bundle) {
        Bundle newBundle = new Bundle();
        // Null extras yield a Bundle that holds just the session id, or an empty Bundle if there
        // is no pending intent.
        if (bundle != null) newBundle.putAll(bundle);
        addSessionId(newBundle);
        return newBundle;
    }

    IBinder getBinder() {
        return callback.asBinder();
    }

    ComponentName getComponentName() {
        return componentName;
    }

    PendingIntent getSessionPendingIntent() {
        return sessionPendingIntent;
    }

    public boolean warmUpUrl(Uri uri, int durationFlags, Bundle extras)
    {
        Bundle newBundle = withSessionId(extras);
        boolean result = false;
        try
        {
            // Forwards to the service's receiveFile method with the URI, the flags and the
            // session-tagged extras.
            result = service.receiveFile(callback, uri, durationFlags, newBundle);
        }
        catch (RemoteException e)
        {
        }
        // The result stays false if the remote call throws RemoteException, so callers cannot tell
        // a rejection from a dead service.
        return result;
    }

    public boolean validateRelationship(int relation, Uri originAsUri, Bundle extras)
    {
        // Only relations 1 and 2 reach the service. Any other value, for example 0 or 3, returns
        // false without a remote call.
        if (relation < 1 || relation > 2)
        {
            return false;
        }
        Bundle newBundle = withSessionId(extras);
        boolean result = false;
        try
        {
            result = service.validateRelationship(callback, relation, originAsUri, newBundle);
        }
        catch (RemoteException e)
        {
        }
        return result;
    }


}
