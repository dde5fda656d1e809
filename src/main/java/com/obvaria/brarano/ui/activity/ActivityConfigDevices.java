/*
 * Shows the account's device sessions in a list, with separate loading, error and list screens,
 * and lets the user delete an inactive session after confirming. onCreate injects the views,
 * starts loadDevices and binds a DeviceAdapter to the devices list. The server callbacks then
 * clear, refill or shrink that same list and notify the adapter. Every screen switch goes through
 * showLoading, hideLoading or onStatusReceived, which post to the application handler. A delete
 * goes from showDeleteDialog through ActivityConfigDevicesDeleteListener to deleteDevice.
 */
package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import action.OnIndexSelectedListener;
import action.SuccessCallback;
import adapter.DeviceAdapter;
import app.account.UserApi;
import app.telralor.callback.TelralorListCallback;
import app.model.CredentialPair;
import app.model.SessionData;
import app.prefs.AppPreferences;
import storage.prefs.AccountInfoStore;
import app.util2.DebugLog;
import app.util2.NetworkUtil;
import app.util2.ToastUtils;

import com.negahetazheco.brarano.R;
import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.obvaria.brarano.ui.customview.ConfirmDialog;
import com.obvaria.brarano.ui.customview.InfoDialog;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;
import java.util.Objects;

public class ActivityConfigDevices extends ActivityEnhanced {

    private DeviceAdapter adapter = null;
    /**
     * The list given to the adapter; rows are addressed by their position in it, and deleteDevice
     * removes by that same index.
     */
    private ArrayList<SessionData> devices = new ArrayList<>();
    private OnIndexSelectedListener indexListener;
    private DeviceViews views;

    /**
     * Shows a toast and returns false when offline, so callers stop before the loading screen
     * appears.
     */
    private boolean checkNetwork() {
        if (!NetworkUtil.isConnected(getContext())) {
            ToastUtils.showError(getContext(), R.string.err_connect_to_network);
            return false;
        } else return true;
    }

    /**
     * Package-private so the delete listener can call it. On success only the row at index is
     * removed locally and notified, without reloading from the server; on error the list is left
     * unchanged and the server's message is shown. The settings argument is null here, unlike in
     * the login flow.
     */
    final void deleteDevice(final SessionData device, final int index) {
        if (!checkNetwork()) return;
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

        new UserApi(getContext()).deleteDevice(callback, device.getKey(), null);
    }

    /**
     * Posts the loading screen before the connectivity check; when offline the error screen is
     * posted after it, so the error screen is the one left showing.
     */
    private void loadDevices() {

        DebugLog.print("getUserInfoFromServer() ");
        showLoading();

        if (!NetworkUtil.isConnected(getActivity())) {
            onStatusReceived(getString(R.string.err_connect_to_network));
            return;
        }

        TelralorListCallback callback = new TelralorListCallback() {
            @Override
            public void onError(String msg) {
                ApplicationLoader.getHandler().post(() -> showStatus(msg));
            }

            private void showStatus(final String msg) {
                ActivityConfigDevices.this.onStatusReceived(msg);
            }

            @Override
            public void onKhatmsLoaded(int validDeviceCount, ArrayList<SessionData> khatms) {
                hideLoading();

                devices.clear();
                if (khatms != null) {
                    devices.addAll(khatms);
                    if (validDeviceCount <= devices.size()) {
                        views.tvDeviceAddInvalid.setText(getString(R.string.connected_device_invalid));
                    } else {
                        views.tvDeviceAddInvalid.setText(getString(R.string.connected_device_valid, String.valueOf(validDeviceCount - devices.size())));
                    }
                } else {
                    views.tvDeviceAddInvalid.setVisibility(View.GONE);
                }

                adapter.notifyDataSetChanged();
            }
        };
        UserApi userApi = new UserApi(getActivity());
        userApi.getDevices(callback);
    }

    private void onReloadClick(View view) {
        loadDevices();
    }

    /**
     * get throws for an index outside the list; the null check only catches a null entry.
     */
    private void showDeleteDialog(final int index) {
        final SessionData device = devices.get(index);
        if (device == null) return;

        new ConfirmDialog(getActivity())
                .setTitleRes(R.string.device_manage)
                .setMessageRes(R.string.device_delete_desc)
                .setPositiveTextRes(R.string.delete)
                .setListener(new ActivityConfigDevicesDeleteListener(this, device, index))
                .show();
    }

    /**
     * Fills the guide text with the stored password, or with an empty string when no account info
     * is stored.
     */
    private void showActivationGuide(View view) {
        CredentialPair ci = AccountInfoStore.getInstance(getContext()).getAccountInfo();
        new InfoDialog(getActivity())
                .setTitle(getString(R.string.activation_guide))
                .setCancelable(true)
                .setMessage(getString(R.string.activation_guide_desc, ci != null ? ci.getPassword() : ""))
                .setPositiveText(getString(R.string.undrestand))
                .setShowPositive(true)
                .show();
    }

    /**
     * Each of the three show*View methods leaves exactly one of llError, llLoading and llDevices
     * visible.
     */
    private void showErrorView(String message) {
        views.llError.setVisibility(View.VISIBLE);
        views.tvError.setText(message);
        views.llLoading.setVisibility(View.GONE);
        views.llDevices.setVisibility(View.GONE);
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
     * Each of these three posts its view switch to the application handler instead of changing
     * views in the caller.
     */
    @Override
    protected void onStatusReceived(String msg) {
        final ActivityConfigDevices view = this;
        ApplicationLoader.getHandler().post(() -> view.showErrorView(msg));
    }

    protected void showLoading() {
        final ActivityConfigDevices view = this;
        ApplicationLoader.getHandler().post(() -> view.showLoadingView());
    }

    protected void hideLoading() {
        final ActivityConfigDevices view = this;
        ApplicationLoader.getHandler().post(() -> view.showDevicesView());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        views = new DeviceViews();
        new NAppCompatActivity.ViewInjector(this)
                .setFeatures()
                .setLayoutRes(R.layout.activity_config_devices)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();

        loadDevices();

        setActionBarTitle(R.string.device_manage);
        setupBackButton();

        // From the error screen, the reload button runs loadDevices again.
        views.btnErrorReload.setVisibility(View.VISIBLE);
        views.btnErrorReload.setOnClickListener(view -> onReloadClick(view));

        final ActivityConfigDevices view = this;
        // Selecting a row in the adapter opens the delete confirmation for that position.
        indexListener = index -> view.showDeleteDialog(index);
        adapter = new DeviceAdapter(getContext(), devices, indexListener, false);
        SpeedyLinearLayoutManager mLayoutManager = new SpeedyLinearLayoutManager(getContext());
        views.rcvDevice.setLayoutManager(mLayoutManager);
        views.rcvDevice.setAdapter(adapter);
        RecyclerView.LayoutManager layoutManager = views.rcvDevice.getLayoutManager();
        Objects.requireNonNull(layoutManager);
        layoutManager.scrollToPosition(devices.size() - 1);


        views.tvDeviceAddHelp.setOnClickListener(view1 -> showActivationGuide(view1));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Target handed to ViewInjector; its fields are read only after inject().
     */
    private class DeviceViews {
        Button btnErrorReload;
        LinearLayout llDevices;
        LinearLayout llError;
        LinearLayout llLoading;
        RecyclerView rcvDevice;
        TextView tvDeviceAddHelp;
        TextView tvDeviceAddInvalid;
        TextView tvError;
    }
}
