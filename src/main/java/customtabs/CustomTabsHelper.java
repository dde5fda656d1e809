/*
 * Static helpers for a Custom Tabs service package. One resolves the service intent for a package
 * and inspects the categories its filter declares. The other exposes a local file through a
 * FileProvider, grants the target package read access to the resulting content URI, and then hands
 * that URI to an open session.
 */
package customtabs;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class CustomTabsHelper
{
    // Checks whether the package's custom tabs service declares the given category
    public static boolean isCustomTabsServiceAvailable(Context context, String packageName, String category)
    {
        Intent serviceIntent = new Intent().setAction("android.support.customtabs.action.CustomTabsService").setPackage(packageName);
        // GET_RESOLVED_FILTER is needed so that info.filter is filled in; without it the filter is
        // null and the method would always report false.
        final ResolveInfo info = context.getPackageManager().resolveService(serviceIntent, PackageManager.GET_RESOLVED_FILTER);
        if (info != null)
        {
            IntentFilter filter = info.filter;
            if (filter != null)
            {
                return filter.hasCategory(category);
            }
        }
        // False covers both cases: no matching service in that package, and a service that
        // resolved without a filter.
        return false;
    }


    public static boolean grantFileAccess(Context context, File file, String authority, String packageName , CustomTabsSession session) {

        Uri fileUri = FileProvider.getUriForFile(context, authority, file);
        // Read access is granted before the URI is handed to the session, so the receiving package
        // can open the file when the service call reaches it; no write access is given.
        context.grantUriPermission(packageName,
                fileUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The return value is whatever the session call reports, which is false when the remote
        // call fails. The duration flag is 1 and no extras are passed.
        return session.warmUpUrl(fileUri, 1, null);
    }

}
