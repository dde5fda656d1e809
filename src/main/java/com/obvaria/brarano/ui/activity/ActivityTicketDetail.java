/*
 * Conversation screen for one existing support ticket. It reads the ticket id from the launching
 * intent, loads that ticket's messages into a RecyclerView, and lets the user reply with text or
 * an image. The messages list is shared by reference with the adapter, so every change is an
 * in-place edit followed by notifyDataSetChanged. An image reply passes from the gallery pick to
 * the crop screen, then through size checks, then to sendMessage, with attachmentUri carrying the
 * image between those steps. The load callbacks, the send error path and the loading toggles post
 * their view work to the application handler.
 */
package com.obvaria.brarano.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.negahetazheco.brarano.R;
import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.obvaria.brarano.ui.customview.NButtonWithLoading;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import action.SuccessCallback;
import adapter.TicketMessageAdapter;
import app.model4.ImageInfo;
import listener.TicketMessagesCallback;
import model.TicketMessage;
import path.StoragePaths;
import persiancalendar.PersianDate;
import app.prefs.AppPreferences;
import ticket.TicketController;
import app.util2.DebugLog;
import app.util2.NetworkUtil;
import app.util2.StringUtils;
import app.util2.ToastUtils;

public class ActivityTicketDetail extends NAppCompatActivity {

    private class DetailViews {
        RecyclerView rcvSupport;
        EditText etTicket;
        NButtonWithLoading btnTicket;
        TextInputLayout tlTicket;
        LinearLayout llLoading, llFragmentHelp;
    }

    private DetailViews views;

    /**
     * Stays empty until readTicketId copies the "id" extra; it is sent with every load and every
     * reply.
     */
    private String ticketId = "";
    /**
     * Set only after a cropped image passes the checks in handleCropResult, and cleared when a
     * send succeeds or fails, so a later text reply carries no image.
     */
    private Uri attachmentUri;

    /**
     * The same list instance is given to the adapter in setupRecycler; it is never reassigned,
     * only cleared, refilled or appended to.
     */
    private ArrayList<TicketMessage> messages = new ArrayList<>();
    private TicketMessageAdapter adapter = null;
    private final int firstRequestCode = 52;
    /**
     * Request code for the gallery pick, which onActivityResult uses to tell it apart from
     * UCrop.REQUEST_CROP.
     */
    private final int pickRequestCode = 54;

    // Sends the cropped image as an attachment once it passes the dimension and size checks
    private void handleCropResult(Intent data) {
        // A null output means the result intent carried no image URI, and the crop error is shown.
        Uri outputUri = UCrop.getOutput(data);
        if (outputUri != null) {
            DebugLog.print(outputUri.toString());
            ImageInfo imageInfo = new ImageInfo(getContext(), outputUri);

            // Both sides must be at least 200, so a 199 by 400 image is rejected with the
            // minimum-size message.
            if (imageInfo.getWidth() >= 200 && imageInfo.getHeight() >= 200) {
                // The size must stay below 700 × 1024 = 716,800; the error text has its "size"
                // placeholder replaced with 700.
                if (imageInfo.getSize() < 700 * 1024.0) {
                    attachmentUri = outputUri;
                    // sendMessage accepts this send even when the text box is empty, because
                    // attachmentUri is now set.
                    sendMessage();
                } else {
                    ToastUtils.showErrorMessage(getContext(), getString(R.string.err_image_max_size).replace("size", String.valueOf(700)));
                }
            } else {
                // Both the "width" and "height" placeholders in the message are replaced with 200.
                ToastUtils.showErrorMessage(getContext(), getString(R.string.err_image_min_width)
                        .replace("width", String.valueOf(200)).replace("height", String.valueOf(200)));
            }
        } else {
            ToastUtils.showErrorToast(getContext(), R.string.err_get_image_crop);
        }
    }

    private void startCrop(Uri uri) {
        // uCrop 2.2.0's crop screen is built on the old support library; where that is missing the
        // picked image is checked and sent as it is.
        if (uri != null && !cropScreenAvailable()) {
            // The URI is stored under UCrop.EXTRA_OUTPUT_URI so that UCrop.getOutput in
            // handleCropResult finds it just as it would in a real crop result.
            handleCropResult(new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, uri));
        } else if (uri != null) {
            try {
                // Every crop writes to the same file name in the cache directory, so each new crop
                // replaces the previous output.
                Uri destinationUri = Uri.fromFile(new File(new StoragePaths().getCacheDir(getContext()), "SampleCropImage.jpg"));

                UCrop crop = UCrop.of(uri, destinationUri);

                UCrop.Options options = new UCrop.Options();

                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                // Output is JPEG at quality 80, scaled so neither side exceeds 1500; the byte-size
                // limit is applied afterwards in handleCropResult.
                options.setCompressionQuality(80);
                options.withMaxResultSize(1500, 1500);

                options.setAllowedGestures(1, 1, 1);
                options.setHideBottomControls(false);
                // With free-style cropping off, the crop box keeps one of the aspect ratios listed
                // below.
                options.setFreeStyleCropEnabled(false);

                options.setToolbarTitle(getString(R.string.label_edit_photo));

                options.setToolbarColor(ContextCompat.getColor(this, R.color.text_accent));
                options.setStatusBarColor(ContextCompat.getColor(this, R.color.brand_secondary));
                options.setToolbarWidgetColor(ContextCompat.getColor(this, R.color.md_white_1000));
                options.setLogoColor(ContextCompat.getColor(this, R.color.md_black_1000));
                options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.text_accent));
                options.setShowCropGrid(true);

                // The leading 0 selects the first entry, so the crop opens at 3:4.
                options.setAspectRatioOptions(0, new AspectRatio("3:4", 3, 4), new AspectRatio("1:1", 1, 1), new AspectRatio("3:2", 3, 2), new AspectRatio("4:3", 4, 3));
                crop.withOptions(options);
                // The crop result comes back through onActivityResult under UCrop.REQUEST_CROP.
                crop.start(ActivityTicketDetail.this);

            } catch (Exception e) {
                // A failure while setting up the crop is only logged; the user sees no message and
                // nothing is sent.
                e.printStackTrace();
            }
        }
    }

    /**
     * Probes for the support-library AppCompatActivity by name and returns true only when that
     * class can be loaded.
     */
    private static boolean cropScreenAvailable() {
        try {
            Class.forName("android.support.v7.app.AppCompatActivity");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private void loadMessages() {

        // Without a network it toasts and returns before the loading view appears, so there is
        // nothing to hide afterwards.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtils.showErrorToast(getActivity(), R.string.err_connect_to_network);
            return;
        }

        showLoading();

        TicketMessagesCallback callback = new TicketMessagesCallback() {

            @Override
            public void onSuccess(ArrayList<TicketMessage> messages) {
                ApplicationLoader.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The shared list is cleared and refilled rather than replaced,
                            // because the adapter holds this same instance; a null result leaves
                            // it empty.
                            ActivityTicketDetail.this.messages.clear();
                            if (messages != null) {
                                ActivityTicketDetail.this.messages.addAll(messages);
                            }
                            adapter.notifyDataSetChanged();
                            // Scrolls to the last message at index size − 1, for example 9 when
                            // ten messages arrive.
                            Objects.requireNonNull(views.rcvSupport.getLayoutManager()).scrollToPosition(ActivityTicketDetail.this.messages.size() - 1);
                        } catch (Exception e) {
                            // An exception here is only logged, and the loading view is still
                            // hidden right after.
                            e.printStackTrace();
                        }
                        hideLoading();
                    }
                });
            }

            @Override
            public void onError(String error) {
                ApplicationLoader.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Falls back to the generic data-error text when the server's message is
                        // null or empty.
                        ToastUtils.showErrorMessage(getContext(), !StringUtils.isEmptyOrNull(error) ? error : getContext().getString(R.string.err_geting_data));
                        hideLoading();
                    }
                });

            }
        };

        new TicketController(getContext()).loadTicketDetail(callback, ticketId);
    }

    private void sendMessage() {
        // Nothing is sent when the raw text is shorter than 2 characters and no image is attached;
        // the length is measured before trimming, so "a" is dropped while "ok" is sent.
        if (views.etTicket.getText().toString().length() < 2 && attachmentUri == null)
            return;

        // The button spinner and the disabled input block edits until one of the callbacks
        // restores them.
        views.btnTicket.showLoading();
        views.etTicket.setEnabled(false);

        SuccessCallback callback = new SuccessCallback() {
            @Override
            public void onError(String error) {
                ApplicationLoader.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showErrorMessage(getContext(), !StringUtils.isEmptyOrNull(error) ? error : getContext().getString(R.string.err_geting_data));
                        views.btnTicket.hideLoading();
                        views.etTicket.setEnabled(true);
                        // Clearing the attachment on failure means the image has to be picked
                        // again to retry.
                        attachmentUri = null;
                    }
                });
            }

            @Override
            public void onSuccess() {
                views.btnTicket.hideLoading();
                views.etTicket.setEnabled(true);

                // The echoed entry shows the attachment label instead of the text when an image
                // was sent, is flagged false, and carries the current time in whole seconds cast
                // to int.
                Calendar calendar = new PersianDate();
                messages.add(new TicketMessage(
                        attachmentUri != null ? getString(R.string.attachment_file_by_user) : views.etTicket.getText().toString().trim(),
                        false,
                        (int) (calendar.getTimeInMillis() / 1000)));

                adapter.notifyDataSetChanged();
                Objects.requireNonNull(views.rcvSupport.getLayoutManager()).scrollToPosition(messages.size() - 1);

                // Text and attachment are cleared only after the entry is built, because building
                // it reads both.
                views.etTicket.setText("");
                attachmentUri = null;
            }
        };
        String encodedAttachment = "";
        if (attachmentUri != null) {
            // The image is turned into Base64 text just before sending; with no attachment the
            // field is sent as an empty string.
            encodedAttachment = new ImageInfo(getContext(), attachmentUri).toBase64();
        }
        // Replies pass the current ticketId and -1 for both category and type, whereas the add
        // screen passes an empty id and the picked indexes.
        new TicketController(getContext()).sendTicket(callback, views.etTicket.getText().toString().trim(), encodedAttachment, ticketId, -1, -1);
    }

    private void readTicketId() {
        Bundle extras = getIntent().getExtras();
        // The id comes only from the "id" extra of the launching intent.
        if (extras != null && extras.containsKey("id")) {
            ticketId = extras.getString("id");
        }

        // A missing or empty id shows an error and finishes the activity; onCreate still carries
        // on with the rest of its setup after this returns.
        if (StringUtils.isEmptyOrNull(ticketId)) {
            ToastUtils.showErrorToast(getContext(), R.string.err_geting_data);
            finish();
        }
    }

    private void reloadMessages() {
        loadMessages();
    }

    private void onSendClick(View v) {
        sendMessage();
    }

    private void onAttachClick(View v) {
        openGallery();
    }

    private void openGallery() {
        // The gallery picker is limited to images, and its result arrives in onActivityResult
        // under pickRequestCode.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, pickRequestCode);
    }

    private void setupListeners() {
        setupBackButton();
        // The reload action reruns loadMessages, which replaces the whole list with the server's
        // copy.
        setupReloadButton(this::reloadMessages);

        views.btnTicket.setOnClickListener(this::onSendClick);

        // The text field's start icon serves as the attach button.
        views.tlTicket.setStartIconOnClickListener(this::onAttachClick);
    }

    private void setupRecycler() {
        // The adapter is handed the shared list itself, so later in-place edits plus
        // notifyDataSetChanged are what refresh the screen.
        adapter = new TicketMessageAdapter(getContext(), messages);

        SpeedyLinearLayoutManager layoutManager = new SpeedyLinearLayoutManager(getContext());

        views.rcvSupport.setLayoutManager(layoutManager);
        views.rcvSupport.setAdapter(adapter);
        // loadMessages scrolls again once messages arrive; this first call runs before any have
        // loaded.
        Objects.requireNonNull(views.rcvSupport.getLayoutManager()).scrollToPosition(messages.size() - 1);
    }

    private void showLoading() {
        // Posted to the application handler so it may be called from any thread; it hides the help
        // layout and shows the loading layout.
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                views.llFragmentHelp.setVisibility(View.GONE);
                views.llLoading.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideLoading() {
        // Posted the same way as showLoading, and it reverses it: loading layout hidden, help
        // layout shown.
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                views.llLoading.setVisibility(View.GONE);
                views.llFragmentHelp.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);
        // Any result other than the gallery pick is handled only when it is a successful crop; a
        // cancelled crop does nothing.
        if (requestCode != pickRequestCode) {
            if (requestCode == UCrop.REQUEST_CROP && result == RESULT_OK) {
                handleCropResult(data);
            }
        } else {
            // A cancelled pick is ignored; a successful pick with no intent or no URI shows the
            // gallery error.
            if (result == RESULT_OK) {
                try {
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            startCrop(uri);
                        } else {
                            ToastUtils.showErrorToast(getContext(), R.string.err_get_image_gallery);
                        }
                    } else {
                        ToastUtils.showErrorToast(getContext(), R.string.err_get_image_gallery);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        views = new DetailViews();

        // The views must be injected before anything below reads them, which is why this comes
        // straight after creating the holder.
        new NAppCompatActivity.ViewInjector(this)
                .setNoTitle()
                .setLayoutRes(R.layout.activity_ticket_detail)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();

        // readTicketId runs first so ticketId is set before loadMessages, and setupRecycler
        // creates the adapter before a load callback can call notifyDataSetChanged on it.
        readTicketId();
        setActionBarTitle(R.string.ticket_add_title);
        setupRecycler();
        setupListeners();
        loadMessages();
    }
}
