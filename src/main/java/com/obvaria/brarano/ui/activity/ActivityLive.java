package com.obvaria.brarano.ui.activity;

import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.negahetazheco.brarano.R;

import customtabs.b_2;
import customtabs.c_2;
import customtabs.e_2;
import customtabs.f_2;

import o.m_2;
import o.n_2;

import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

/**
 * Opens the live URL through the Chrome package when it is installed, otherwise through
 * ViewUtils.openUrl.
 */
public class ActivityLive extends AppCompatActivity {
    private String browserPackage = "com.android.chrome";
    private String url = "https://live.stream.example";
    private boolean launched = false;
    c_2 customTabsClient;

    @Override
    protected void onResume() {
        super.onResume();
        // launched is set at the end of onCreate, so once it is true any resume finishes the
        // activity.
        if (launched) {
            finish();
        }
        DebugLog.print("onResume()");
    }

    private e_2 createServiceConnection(final String url) {
        return new e_2() {
            @Override
            public void a(ComponentName name, c_2 client) {
                customTabsClient = client;
                customTabsClient.h(0L);
                f_2 session = customTabsClient.e(new b_2());
                // Without a session nothing is launched.
                if (session == null) {
                    return;
                }
                m_2 intent = new n_2(Uri.parse(url))
                        .m(getBaseContext().getResources().getColor(R.color.brand_primary))
                        .h(getBaseContext().getResources().getColor(R.color.brand_primary))
                        .a(session);
                startActivity(intent.a());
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
            // A "URL" extra replaces the default address.
            if (bundle.containsKey("URL")) {
                url = bundle.getString("URL");
            }
        }

        DebugLog.print(url);

        if (ActivityUtils.isPackageInstalled(this, browserPackage)) {
            try {
                e_2 connection = createServiceConnection(url);
                c_2.a(this, browserPackage, connection);
            } catch (Exception e) {
                ToastUtils.showToast(this, R.string.err_geting_data);
                e.printStackTrace();
                finish();
            }
        } else {
            ViewUtils.openUrl(this, url);
        }

        launched = true;
    }
}
