/*
 * Form screen for creating a new support ticket. The user picks a category and a type from
 * bottom-sheet option dialogs, types a description, and submits. The chosen positions are kept in
 * categoryIndex and typeIndex, which start at -1 and change only when a picked position resolves
 * to an entry. Submitting checks connectivity and description length, shows a loading state on the
 * submit button, and hands the trimmed text and both indexes to TicketController. On success it
 * toasts and closes the screen; on error it restores the button and shows the message.
 */
package com.obvaria.brarano.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.negahetazheco.brarano.R;
import com.obvaria.brarano.ui.customview.NButtonWithLoading;
import com.obvaria.brarano.ui.customview.SelectOptionsDialog;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;

import action.SuccessCallback;
import model.TicketCategory;
import model.TicketType;
import app.prefs.AppPreferences;
import ticket.TicketController;
import app.util2.DebugLog;
import app.util2.NetworkUtil;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

public class ActivityTicketAdd extends ActivityEnhanced {

    /**
     * Position of the picked ticket type; it stays -1 until a pick resolves, and -1 is what gets
     * sent if the user never picks one.
     */
    private int typeIndex = -1;
    private int categoryIndex = -1;

    /**
     * Holder whose fields the view injector fills in onCreate; every handler below reads its views
     * through it, so injection must happen before any listener can fire.
     */
    private class AddViews {
        TextView tvTicketCat;
        TextView tvTicketType;
        NButtonWithLoading btnPositive;
        Button btnNegative;
        EditText edtTicketDesc;
    }

    private AddViews views;

    /**
     * Shows an error toast and returns false when no network is available, so callers can simply
     * return on false.
     */
    private boolean checkNetwork() {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtils.showErrorToast(getContext(), R.string.err_connect_to_network);
            return false;
        }
        return true;
    }

    private void showCategoryPicker() {
        ArrayList<TicketCategory> ticketTypes = TicketCategory.getAll(getContext());

        ArrayList<SelectOptionsDialog.OptionItem> options = new ArrayList<>();
        for (TicketCategory type : ticketTypes) {
            options.add(new SelectOptionsDialog.OptionItem(type.getTitle(), null));
        }

        // Opens a bottom-sheet radio list built from all categories; the preselected row is
        // categoryIndex clamped to 0, so the initial -1 shows row 0 highlighted.
        new SelectOptionsDialog(getActivity())
                .setTitle(getString(R.string.ticket_select_type))
                .setItems(options)
                .setSelectedIndex(Math.max(categoryIndex, 0))
                .setPositiveText(R.string.ok)
                .setNegativeText(R.string.cancel)
                .setShowRadio(true)
                .setInstantSelect(true)
                .setBottomSheet(true)
                .setTextSize(ViewUtils.dpToPixels(getContext(), 15.0F))
                .setOnSelectListener(new SelectOptionsDialog.OnItemSelectListener() {
                    @Override
                    public void onSelect(int index) {
                        // The index is looked up again through getByIndex and stored only when it
                        // maps to a category, which keeps categoryIndex and the visible label in
                        // step.
                        TicketCategory selected = TicketCategory.getByIndex(getContext(), index);
                        if (selected != null) {
                            categoryIndex = index;
                            views.tvTicketCat.setText(selected.getTitle());
                        }
                    }
                })
                .show();
    }

    private void showTypePicker() {
        ArrayList<TicketType> ticketTypes = TicketType.getAll(getContext());

        ArrayList<SelectOptionsDialog.OptionItem> options = new ArrayList<>();
        for (TicketType type : ticketTypes) {
            options.add(new SelectOptionsDialog.OptionItem(type.getTitle(), null));
        }

        // Same dialog as the category picker but over all ticket types, preselecting typeIndex
        // clamped to 0.
        new SelectOptionsDialog(getActivity())
                .setTitle(getString(R.string.ticket_select_type))
                .setItems(options)
                .setSelectedIndex(Math.max(typeIndex, 0))
                .setPositiveText(R.string.ok)
                .setNegativeText(R.string.cancel)
                .setShowRadio(true)
                .setInstantSelect(true)
                .setBottomSheet(true)
                .setTextSize(ViewUtils.dpToPixels(getContext(), 15.0F))
                .setOnSelectListener(new SelectOptionsDialog.OnItemSelectListener() {
                    @Override
                    public void onSelect(int index) {
                        // Only a position that resolves to a type updates typeIndex and the label.
                        TicketType selected = TicketType.getByIndex(getContext(), index);
                        if (selected != null) {
                            typeIndex = index;
                            views.tvTicketType.setText(selected.getTitle());
                        }
                    }
                })
                .show();
    }

    private void submitTicket() {
        DebugLog.print("addToServer ");

        // Connectivity is checked before the description, and both checks come before any loading
        // state, so a rejected submit leaves the button untouched.
        if (!checkNetwork())
            return;

        if (!isDescriptionValid())
            return;

        // The loading state starts only after both checks pass; onError undoes it, while onSuccess
        // closes the screen instead.
        views.btnPositive.showLoading();

        SuccessCallback callback = new SuccessCallback() {
            @Override
            public void onError(String error) {
                views.btnPositive.hideLoading();
                ToastUtils.showErrorMessage(getContext(), error);
            }

            @Override
            public void onSuccess() {
                ToastUtils.showSuccessToast(getContext(), R.string.msg_add_done);
                finish();
            }
        };

        // Empty strings fill the attachment and ticket-id slots, which ActivityTicketDetail fills
        // when replying to an existing ticket; here both picked indexes are passed, -1 for any
        // left unpicked.
        new TicketController(getActivity()).sendTicket(callback, views.edtTicketDesc.getText().toString().trim(), "", "", categoryIndex, typeIndex);
    }

    private void onCategoryClick(View v) {
        showCategoryPicker();
    }

    private void onTypeClick(View v) {
        showTypePicker();
    }

    private void onSubmitClick(View v) {
        submitTicket();
    }

    private void bindListeners() {
        views.tvTicketCat.setOnClickListener(this::onCategoryClick);
        views.tvTicketType.setOnClickListener(this::onTypeClick);

        views.btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent output = new Intent();

                // Cancelling reports RESULT_CANCELED with an empty intent to whoever started this
                // screen.
                setResult(RESULT_CANCELED, output);
                finish();
            }
        });

        views.btnPositive.setOnClickListener(this::onSubmitClick);
    }

    private Boolean isDescriptionValid() {
        // Spaces are removed before counting, so only non-space characters count toward the 1000
        // limit: 1200 characters including 300 spaces count as 900 and pass. An empty description
        // also passes.
        if (views.edtTicketDesc.getText().toString().trim().replace(" ", "").length() > 1000) {
            ToastUtils.showErrorToast(getContext(), R.string.error_post_desc_long);
            return false;
        }
        return true;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        views = new AddViews();

        // Inflates the layout into views and applies the full-screen and keep-screen-on
        // preferences; this must happen before bindListeners, which dereferences the injected
        // fields.
        new NAppCompatActivity.ViewInjector(this)
                .setNoTitle()
                .setLayoutRes(R.layout.activity_tiket_add)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();

        setActionBarTitle(getString(R.string.ticket_add_title));

        setupBackButton();
        bindListeners();
    }
}
