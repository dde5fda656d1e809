/*
 * Opens a web page, taken from the "URL" extra or a built-in default, either as a Trusted Web
 * Activity in the browser named by browserPackage when that package is installed, or through
 * ViewUtils.openUrl otherwise. onCreate binds the Custom Tabs service, and the launch itself
 * happens later in the connection callback: it warms the client, opens a session, builds the
 * intent with the brand colour on toolbar and navigation bar, starts it and sets launched.
 * onResume then finishes this activity once launched is true.
 */
package com.obvaria.brarano.ui.activity;

import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.negahetazheco.brarano.R;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.browser.trusted.TrustedWebActivityIntent;
import androidx.browser.trusted.TrustedWebActivityIntentBuilder;

import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

public class ActivityLive extends AppCompatActivity {
    private String browserPackage = "com.android.chrome";
    private String url = "https://live.stream.example";
    private boolean launched = false;
    CustomTabsClient customTabsClient;

    @Override
    protected void onResume() {
        super.onResume();
        // launched is set once the page is handed on, so the resume after it finishes the
        // activity.
        if (launched) {
            finish();
        }
        DebugLog.print("onResume()");
    }

    private CustomTabsServiceConnection createServiceConnection(final String url) {
        return new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                customTabsClient = client;
                customTabsClient.warmup(0L);
                CustomTabsSession session = customTabsClient.newSession(new CustomTabsCallback());
                // If no session can be created, nothing is started and launched stays false, so
                // this activity stays open.
                if (session == null) {
                    return;
                }
                TrustedWebActivityIntent intent = new TrustedWebActivityIntentBuilder(Uri.parse(url))
                        .setToolbarColor(getBaseContext().getResources().getColor(R.color.brand_primary))
                        .setNavigationBarColor(getBaseContext().getResources().getColor(R.color.brand_primary))
                        .build(session);
                startActivity(intent.getIntent());
                // Set only after startActivity, so the resume that follows the page closes this
                // screen.
                launched = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                customTabsClient = null;
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("URL")) {
                url = bundle.getString("URL");
            }
        }

        DebugLog.print(url);

        if (ActivityUtils.isPackageInstalled(this, browserPackage)) {
            try {
                CustomTabsServiceConnection connection = createServiceConnection(url);
                // Binding only requests the connection; the page is launched asynchronously from
                // onCustomTabsServiceConnected.
                CustomTabsClient.bindCustomTabsService(this, browserPackage, connection);
            } catch (Exception e) {
                ToastUtils.showToast(this, R.string.err_geting_data);
                e.printStackTrace();
                finish();
            }
        } else {
            ViewUtils.openUrl(this, url);
            // Set at once here because openUrl needs no service connection to hand the page on.
            launched = true;
        }
    }
}
