/*
 * Shows the device sessions passed in the "json" intent extra, lets the user delete inactive ones,
 * and submits a login for this device once the count fits the allowed limit. onCreate parses the
 * extra into devices and deviceSettings, and it finishes when the settings could not be built or
 * the list is empty. deleteDevice and submitLogin both need deviceSettings and a network
 * connection, and they switch screens through handler-posted showLoading and hideLoading. A
 * non-empty token from loginDevice is stored, a login analytics event is logged, and the app moves
 * on to ActivityPayment.
 */
package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.negahetazheco.brarano.R;
import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.obvaria.brarano.ui.customview.ConfirmDialog;

import info.bramevik.framework.activity.NAppCompatActivity;

import action.OnIndexSelectedListener;
import action.SuccessCallback;
import action.WarningCallback;
import adapter.DeviceAdapter;
import app.account.UserApi;
import app.account2.AccountResponseParser;
import app.model.DeviceSettings;
import app.model.SessionData;
import app.prefs.AppPreferences;
import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.NetworkUtil;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import storage.prefs.TokenStore;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

public class ActivityConfigLoginDevices extends ActivityEnhanced {

    private DeviceAdapter adapter = null;
    private ArrayList<SessionData> devices = new ArrayList<>();
    /**
     * Built from the same JSON as devices. It stays null if parsing fails, which makes onCreate
     * finish and makes deleteDevice and submitLogin return early.
     */
    private DeviceSettings deviceSettings = null;
    private OnIndexSelectedListener deleteListener;
    private LoginDeviceViews views;

    /**
     * Does nothing when offline or without settings. onError shows the server text; onWarning
     * treats a non-empty token as success, while a null or empty token only hides the loading
     * screen.
     */
    private void submitLogin() {
        if (!checkNetwork()) return;
        if (deviceSettings == null) return;
        showLoading();

        WarningCallback callback = new WarningCallback() {
            @Override
            public void onError(String msg) {
                hideLoading();
                ToastUtils.showErrorText(getContext(), msg);
            }

            @Override
            public void onWarning(final String token) {
                hideLoading();
                if (!StringUtils.isEmptyOrNull(token)) {
                    // The token is saved and the login event is logged before moving to
                    // ActivityPayment.
                    ApplicationLoader.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMessage(getContext(), R.string.register_user_success);
                            TokenStore.getInstance(getContext()).setToken(token);
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.METHOD, "login()");
                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
                            ActivityUtils.startActivityAndFinish(getActivity(), ActivityPayment.class, Boolean.TRUE);
                        }
                    });
                }
            }
        };

        UserApi userApi = new UserApi(getContext());
        userApi.loginDevice(callback, deviceSettings);
    }

    private boolean checkNetwork() {
        if (!NetworkUtil.isConnected(getContext())) {
            ToastUtils.showError(getContext(), R.string.err_connect_to_network);
            return false;
        } else return true;
    }

    /**
     * Unlike the account screen, this sends deviceSettings with the delete request and does not
     * run without it. On success the row at index is removed locally, which also lowers the count
     * that onSubscribeClick checks. For example, with a limit of 2, deleting one of 3 sessions
     * lets the next click submit.
     */
    final void deleteDevice(final SessionData device, final int index) {
        if (!checkNetwork()) return;
        if (deviceSettings == null) return;
        showLoading();

        SuccessCallback callback = new SuccessCallback() {
            @Override
            public void onError(String msg) {
                hideLoading();
                ToastUtils.showErrorText(getContext(), msg);
            }

            @Override
            public void onSuccess() {
                hideLoading();
                ToastUtils.showSuccess(getContext(), R.string.device_delete_done);

                devices.remove(index);
                adapter.notifyItemRemoved(index);
            }
        };

        new UserApi(getContext()).deleteDevice(callback, device.getKey(), deviceSettings);
    }

    /**
     * Opens a confirmation whose listener either deletes an inactive session or closes this screen
     * for an active one.
     */
    private void showDeleteDialog(final int index) {
        final SessionData device = devices.get(index);
        if (device == null) return;

        new ConfirmDialog(getActivity())
                .setTitleRes(R.string.device_manage)
                .setMessageRes(R.string.device_delete_desc)
                .setPositiveTextRes(R.string.delete)
                .setListener(new ActivityConfigLoginDevicesDeleteListener(this, device, index))
                .show();
    }

    private void onSubscribeClick(View view) {
        // Allowed when count <= getVer(). For example, a limit of 2 with 2 devices
        // submits, while 3 devices shows the error with "2". deviceSettings must be non-null here.
        if (devices != null && devices.size() <= deviceSettings.getVer()) {
            submitLogin();
        } else {
            ToastUtils.showErrorText(getContext(), getString(R.string.device_count_valid_err, String.valueOf(deviceSettings.getVer())));
        }
    }

    private void showLoadingView() {
        views.llDevices.setVisibility(View.GONE);
        views.llError.setVisibility(View.GONE);
        views.llLoading.setVisibility(View.VISIBLE);
    }

    private void showDevicesView() {
        views.llDevices.setVisibility(View.VISIBLE);
        views.llError.setVisibility(View.GONE);
        views.llLoading.setVisibility(View.GONE);
    }

    /**
     * Screen switches are posted to the application handler. No error screen is used in this
     * class; errors appear as toasts.
     */
    protected void showLoading() {
        final ActivityConfigLoginDevices view = this;
        ApplicationLoader.getHandler().post(() -> view.showLoadingView());
    }

    protected void hideLoading() {
        final ActivityConfigLoginDevices view = this;
        ApplicationLoader.getHandler().post(() -> view.showDevicesView());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        views = new LoginDeviceViews();
        new NAppCompatActivity.ViewInjector(this)
                .setFeatures()
                .setLayoutRes(R.layout.activity_config_login_devices)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();

        //region JsonStr
        Bundle bundle = getIntent().getExtras();
        // Devices and settings come from the same string; if parseDevices throws, the settings are
        // never built.
        if (bundle != null && bundle.containsKey("json")) {
            String jsonStr = bundle.getString("json");
            if (!StringUtils.isEmptyOrNull(jsonStr))
                try {
                    DebugLog.print("deviceJsn " + jsonStr);
                    devices = new AccountResponseParser(getContext()).parseDevices(new JSONObject(jsonStr));
                    deviceSettings = new DeviceSettings(jsonStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        // finish() does not end onCreate, so the setup below still runs before the activity
        // closes.
        if (deviceSettings == null) {
            ToastUtils.showError(getContext(), R.string.err_geting_data);
            finish();
        }
        //endregion

        setActionBarTitle(R.string.login_subscription);
        setupBackButton();

        final ActivityConfigLoginDevices view = this;
        deleteListener = index -> view.showDeleteDialog(index);
        adapter = new DeviceAdapter(getContext(), devices, deleteListener, true);
        SpeedyLinearLayoutManager mLayoutManager = new SpeedyLinearLayoutManager(getContext());
        views.rcvDevice.setLayoutManager(mLayoutManager);
        views.rcvDevice.setAdapter(adapter);
        RecyclerView.LayoutManager layoutManager = views.rcvDevice.getLayoutManager();
        Objects.requireNonNull(layoutManager);
        layoutManager.scrollToPosition(devices.size() - 1);

        // An empty list leaves nothing to delete or submit, so the screen closes.
        if (devices != null && devices.size() > 0)
            adapter.notifyDataSetChanged();
        else
            finish();

        views.btnLoginSubscription.setOnClickListener(view1 -> onSubscribeClick(view1));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Target handed to ViewInjector; its fields are read only after inject().
     */
    private class LoginDeviceViews {
        Button btnLoginSubscription;
        LinearLayout llDevices;
        LinearLayout llError;
        LinearLayout llLoading;
        RecyclerView rcvDevice;
        TextView tvError;
    }


}
