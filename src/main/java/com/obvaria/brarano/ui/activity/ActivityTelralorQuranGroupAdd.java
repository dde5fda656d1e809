/*
 * Form screen for creating a new group: it checks the title, asks for confirmation in an
 * InfoDialog, then sends title and description through TelralorApi.addTelralor. While the request
 * runs, the content area is replaced by a loading view. Both callback outcomes restore it before a
 * toast reports the result. The reload button clears both fields and shows the content again.
 */
package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.customview.InfoDialog;
import com.negahetazheco.brarano.R;

import info.bramevik.framework.activity.NAppCompatActivity;

import action.WarningCallback;
import app.beldeno.TelralorApi;
import app.prefs.AppPreferences;
import app.util2.StringUtils;
import app.util2.ToastUtils;

public class ActivityTelralorQuranGroupAdd extends ActivityEnhanced {

    private TelralorGroupAddViews views;
    private boolean submitting = false;

    private void initActionBar() {
        views.txtActionBarTitle.setText(getString(R.string.telralor_new));
        views.imgActionBarReload.setVisibility(View.VISIBLE);
        views.imgActionBarReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload empties the form and brings back the content view, even if a request was
                // still loading.
                views.etTelralorQuranAddTitle.setText("");
                views.etTelralorQuranAddDesc.setText("");
                submitting = false;
                hideSubmitLoading();
            }
        });
    }

    private void submitTelralor() {
        String title = views.etTelralorQuranAddTitle.getText().toString().trim();
        String desc = views.etTelralorQuranAddDesc.getText().toString().trim();
        // The trimmed title must be 4 to 50 characters inclusive: "abc" is rejected, "abcd"
        // accepted. The description is not checked and may be empty.
        if (StringUtils.isEmptyOrNull(title) || title.length() < 4 || title.length() > 50) {
            ToastUtils.showErrorToast(getContext(), R.string.telralor_add_err_title);
            return;
        }

        InfoDialog confirm = new InfoDialog(getActivity());
        // Not cancelable, so only the dialog's buttons close it. The negative button's onCancel
        // does nothing and leaves the form as it was.
        confirm.setTitle(getString(R.string.telralor_add))
                .setCancelable(false)
                .setShowNegative(true)
                .setShowPositive(true)
                .setMessage(getString(R.string.telralor_add_desc))
                .setListener(new InfoDialog.InfoListener() {
                    @Override
                    public void onSuccess() {
                        // The loading view is shown before the request starts and stays until one
                        // of the callbacks below hides it.
                        showSubmitLoading();
                        WarningCallback callback = new WarningCallback() {
                            @Override
                            public void onError(final String err) {
                                // hideSubmitLoading posts its own work, so it is called directly,
                                // while the toast is posted separately.
                                hideSubmitLoading();
                                ApplicationLoader.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showToast(getActivity(), err);
                                    }
                                });
                            }

                            @Override
                            public void onWarning(String w) {
                                // onWarning is treated as success: the warning text is not shown,
                                // and the fields keep their values.
                                hideSubmitLoading();
                                ToastUtils.showSuccessToast(getContext(), R.string.telralor_quran_add_success);
                            }
                        };

                        TelralorApi api = new TelralorApi(getContext());
                        api.addTelralor(callback, title, desc);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        confirm.show();
    }

    /**
     * Posts to the application handler so that network callbacks can call it from another thread.
     */
    protected void showSubmitLoading() {
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                views.llContent.setVisibility(View.GONE);
                views.llLoading.setVisibility(View.VISIBLE);
            }
        });
    }

    protected void hideSubmitLoading() {
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                views.llContent.setVisibility(View.VISIBLE);
                views.llLoading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        views = new TelralorGroupAddViews();
        new NAppCompatActivity.ViewInjector(this)
                .setFeatures()
                .setLayoutRes(R.layout.activity_telralor_quran_group_add)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();

        initActionBar();

        views.btnTelralorQuranAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTelralor();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private class TelralorGroupAddViews {
        TextView txtActionBarTitle;
        ImageView imgActionBarReload;

        EditText etTelralorQuranAddTitle, etTelralorQuranAddDesc;
        Button btnTelralorQuranAdd;

        LinearLayout llContent, llLoading;
    }

}
