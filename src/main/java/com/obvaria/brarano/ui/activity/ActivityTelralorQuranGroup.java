/*
 * Lists reading groups fetched through TelralorApi in a RecyclerView, with a search bar, a popup
 * menu for each item and a flow for joining a group. onResume and the reload button call
 * loadTelralorGroups with an empty filter. The search icon or the Enter key calls it with the
 * typed text. Results refill telralorGroups, the list handed to the adapter at creation, and each
 * update ends with adapter.refresh. Clicking an item opens showItemMenu, while the adapter's index
 * change sends a signed-in user to requestJoinTelralor and a user without a token to the login
 * screen. Network callbacks post their UI work to the application handler.
 */
package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.obvaria.brarano.ui.customview.InfoDialog;
import com.obvaria.brarano.ui.customview.PopupSelectMenu;
import com.negahetazheco.brarano.R;

import app.telralor.adapter.TelralorQuranAdapter;
import app.beldeno.TelralorApi;
import app.telralor.TelralorGroup;
import callback.ItemsCallback;
import callback.ProgressCallback;
import app.dialog.ShareLinkDialog;
import app.dialog.ValuePickerDialog;
import app.profile.UserProfile;
import app.prefs.AppPreferences;
import storage.prefs.TokenStore;
import app.util2.ActivityUtils;
import app.util2.DialogHelper;
import app.util2.NetworkUtil;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;

public class ActivityTelralorQuranGroup extends NAppCompatActivity {

    /**
     * Filled by the ViewInjector in onCreate and null before it, so every method that touches a
     * widget relies on onCreate having run.
     */
    private TelralorGroupViews views;
    /**
     * Created in onCreate after injection, and every callback below calls refresh on it.
     */
    private TelralorQuranAdapter adapter = null;
    /**
     * Only cleared and refilled, never reassigned, because the adapter was constructed with this
     * same instance.
     */
    private ArrayList<UserProfile> telralorGroups = new ArrayList<>();
    /**
     * Tracks whether cvSearch is shown, and is toggled only by the search icon.
     */
    private boolean searchVisible = false;

    private void initActionBar() {
        views.txtActionBarTitle.setText(getString(R.string.telralor_group));

        views.imgActionBarReload.setVisibility(View.VISIBLE);
        views.imgActionBarReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload ignores any typed search text and fetches the unfiltered list.
                loadTelralorGroups("");
            }
        });

        views.imgActionBarSearch.setVisibility(View.VISIBLE);
        views.imgActionBarSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the search card also reloads the unfiltered list, so a filtered result
                // does not stay on screen. Opening it only shows the card, and searching waits for
                // the icon or the Enter key.
                if (searchVisible) {
                    searchVisible = false;
                    views.cvSearch.setVisibility(View.GONE);
                    loadTelralorGroups("");
                } else {
                    searchVisible = true;
                    views.cvSearch.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The index must be valid for telralorGroups, which the adapter's click listener checks before
     * calling. The info entry is always first, and share is added only when the email is
     * non-empty, so a menu without it never reports position 1.
     */
    private void showItemMenu(View view, int index) {
        final UserProfile item = telralorGroups.get(index);
        ArrayList<PopupSelectMenu.PopupItem> menus = new ArrayList<>();
        menus.add(new PopupSelectMenu.PopupItem(getString(R.string.amar_info), null));
        if (!StringUtils.isEmptyOrNull(item.getEmail()))
            menus.add(new PopupSelectMenu.PopupItem(getString(R.string.share), null));

        PopupSelectMenu menu = new PopupSelectMenu(getContext(), view)
                .setItems(menus)
                .setOnItemClickListener(new PopupSelectMenu.OnPopupItemClickListener() {
                    @Override
                    public void onItemClick2(int index) {
                        Bundle extras = new Bundle();
                        switch (index) {
                            case 0:
                                // The group's level value is passed on as the telralor id. The
                                // subscribe call below sends the same value.
                                extras.putInt("khatmid", item.getLevel());
                                ActivityUtils.startActivityWithExtras(getActivity(), ActivityTelralorQuranGroupStatistics.class, extras, false);
                                break;
                            case 1:
                                ShareLinkDialog.ShareListener shareListener = new ShareLinkDialog.ShareListener() {
                                    @Override
                                    public void onShare() {
                                        // The copied text is the share link with the group's email
                                        // appended as its code, the same string the dialog shows.
                                        // The search handlers strip this prefix again.
                                        DialogHelper.copyToClipboard(getContext(), "copy", "https://quranapp.example/telralor/quran/" + item.getEmail());
                                        ToastUtils.showInfoToast(getContext(), R.string.copy_text_done);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                };
                                ShareLinkDialog dialog = new ShareLinkDialog(getActivity(), "https://quranapp.example/telralor/quran/" + item.getEmail(), shareListener);
                                // Copying happens only if the user confirms sharing in this
                                // dialog.
                                dialog.show();
                                break;
                        }
                    }
                });
        menu.show();
    }

    private void requestJoinTelralor(final int position) {
        // The position comes from the adapter callback, so out-of-range values are ignored rather
        // than thrown.
        if (telralorGroups == null || position < 0 || position >= telralorGroups.size())
            return;

        final UserProfile item = telralorGroups.get(position);
        // only groups in status 2 accept new readers
        if (item.getExpireTimestamp() != 2)
            return;

        // 604 pages in the whole Quran
        ValuePickerDialog dialog = new ValuePickerDialog(this);
        // "num" in the resource string is replaced with the free page count, and "title" with the
        // getMobile value. With a balance of 600, the text shows 4 and the picker runs from 1 to
        // 4.
        dialog.setTitle(R.string.attention)
                .setDescription(getString(R.string.telralor_quran_group_request_desc).replace("num", ViewUtils.toLocalNumber(604 - item.getBalance())).replace("title", item.getMobile()))
                .setMaxValue(604 - item.getBalance())
                .setSelectedValue(1)
                .setListener(new ValuePickerDialog.ValueListener() {
                    @Override
                    public void onValueSelected(final int value) {
                        // Both callbacks can arrive off the main thread, so their UI work is
                        // posted to the application handler.
                        ProgressCallback callback = new ProgressCallback() {
                            @Override
                            public void onError(final String err) {
                                ApplicationLoader.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showToast(getActivity(), err);
                                    }
                                });
                            }

                            @Override
                            public void onProgress(final int start, final int end) {
                                ApplicationLoader.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        TelralorGroup.insert(getContext(), item.getLevel(), item.getMobile(), start, end);
                                        // The balance grows by the chosen page count. Example: a
                                        // balance of 600 with 4 chosen gives 604, so the status on
                                        // the next line becomes 5 and the group no longer passes
                                        // the status check above.
                                        item.setBalance(item.getBalance() + value);
                                        // status 5 once all pages are taken
                                        item.setExpireTimestamp(item.getBalance() >= 604 ? 5 : 2);
                                        adapter.refresh();

                                        InfoDialog confirm = new InfoDialog(getActivity());
                                        confirm.setTitleRes(R.string.attention);
                                        confirm.setMessage(getString(R.string.telralor_quran_subscribe_success).replace("start", ViewUtils.toLocalNumber(start)).replace("end", ViewUtils.toLocalNumber(end)).replace("title", item.getMobile()));
                                        confirm.setShowPositive(true);
                                        confirm.setPositiveText(getString(R.string.view));
                                        confirm.setListener(new InfoDialog.InfoListener() {
                                            @Override
                                            public void onSuccess() {
                                                // The view button opens the archive screen and
                                                // finishes this one.
                                                ActivityUtils.startActivityAndFinish(getActivity(), ActivityTelralorQuranGroupArchive.class, false);
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                                        confirm.show();
                                    }
                                });
                            }
                        };

                        TelralorApi api = new TelralorApi(getContext());
                        // The request sends the group's level and the number of pages chosen in
                        // the picker.
                        api.subscribe(callback, item.getLevel(), value);
                    }
                }).show();
    }

    /**
     * Without a network, this only shows an error toast and leaves the list and the loader
     * untouched. An empty filter requests all groups.
     */
    private void loadTelralorGroups(String filter) {
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            showLoading();

            ItemsCallback callback = new ItemsCallback() {
                @Override
                public void onItemsLoaded(final ArrayList<UserProfile> users) {
                    ApplicationLoader.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A null result (no group found) clears the list, as an error
                                // does. Both paths hide the loader.
                                telralorGroups.clear();
                                if (users != null)
                                    telralorGroups.addAll(users);
                                adapter.refresh();
                            } catch (Exception ex) {
                                // A failure while refilling is only logged, and hideLoading still
                                // runs after the catch.
                                ex.printStackTrace();
                            }
                            hideLoading();
                        }
                    });
                }

                @Override
                public void onError(final String err) {
                    ApplicationLoader.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(getActivity(), err);
                            hideLoading();
                            // An error empties the list, so the screen no longer shows results
                            // from an earlier search.
                            telralorGroups.clear();
                            adapter.refresh();
                        }
                    });
                }
            };

            TelralorApi api = new TelralorApi(getContext());
            api.getTelralor(callback, filter, false);

        } else
            ToastUtils.showErrorToast(getActivity(), R.string.err_connect_to_network);
    }

    /**
     * Posting lets callers use this from any thread. A later hideLoading goes through the same
     * handler queue, so it runs after this.
     */
    private void showLoading() {
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                views.rvTelralorGroup.setVisibility(View.GONE);
                views.llLoading.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideLoading() {
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                views.llLoading.setVisibility(View.GONE);
                views.rvTelralorGroup.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base call runs first and the views are injected before initActionBar, which reads
        // views.
        super.onCreate(savedInstanceState);

        views = new TelralorGroupViews();
        new NAppCompatActivity.ViewInjector(this)
                .setFeatures()
                .setLayoutRes(R.layout.activity_telralor_quran_group)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();


        initActionBar();

        adapter = new TelralorQuranAdapter(this, telralorGroups, new TelralorQuranAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                // Guards the adapter's index before showItemMenu reads the list.
                if (telralorGroups == null || index < 0 || index >= telralorGroups.size())
                    return;

                showItemMenu(view, index);
            }

            @Override
            public void onIndexChange(int index) {
                // An empty or null token means no signed-in user: the login screen opens and this
                // activity finishes.
                if (StringUtils.isEmptyOrNull(TokenStore.getInstance(getContext()).getToken()))
                    ActivityUtils.startActivityAndFinish(getActivity(), ActivityLogin.class, false);
                else
                    requestJoinTelralor(index);
            }
        });
        views.rvTelralorGroup.setLayoutManager(new SpeedyLinearLayoutManager(getContext()));
        views.rvTelralorGroup.setAdapter(adapter);

        // The add button stays hidden here.
        views.fabAdd.setVisibility(View.GONE);
        views.tlTelralorQuranSearch.setStartIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter is trimmed, so leading or trailing spaces in the field do not change
                // the search.
                String filter = views.etTelralorQuranSearch.getText().toString().trim();
                // A pasted share link is cut down to its trailing code. The search therefore
                // accepts either the full link or the code alone. Example: ".../telralor/quran/abc"
                // searches for "abc".
                if (filter.contains("https://quranapp.example/telralor/quran/"))
                    loadTelralorGroups(filter.replace("https://quranapp.example/telralor/quran/", ""));
                else
                    loadTelralorGroups(filter);
            }
        });
        views.etTelralorQuranSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event is handled, so one press of Enter starts one search
                // instead of two.
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return false;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    String filter = views.etTelralorQuranSearch.getText().toString().trim();
                    if (filter.contains("https://quranapp.example/telralor/quran/"))
                        loadTelralorGroups(filter.replace("https://quranapp.example/telralor/quran/", ""));
                    else
                        loadTelralorGroups(filter);
                } else if (keyCode == KeyEvent.KEYCODE_BACK)
                    onBackPressed();
                // Returning false leaves the event unconsumed, so the field's default key handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, for example from the statistics screen, and always
        // reloads without a filter.
        loadTelralorGroups("");
    }

    /**
     * Target of the ViewInjector in onCreate, which fills these widget fields.
     */
    private class TelralorGroupViews {
        TextView txtActionBarTitle;
        ImageView imgActionBarReload, imgActionBarSearch;

        RecyclerView rvTelralorGroup;

        FloatingActionButton fabAdd;

        TextInputLayout tlTelralorQuranSearch;
        TextInputEditText etTelralorQuranSearch;
        MaterialCardView cvSearch;

        LinearLayout llLoading;
    }

}
