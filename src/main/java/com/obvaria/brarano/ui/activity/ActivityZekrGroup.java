/*
 * Fetches group items through TelralorClient, shows them in a RecyclerView and lets a user with a
 * stored token request part of a group's remaining count. Three panels (loading, content, error)
 * are switched by showLoading, showContent and onStatusReceived, and each of them, like the client
 * callbacks, makes its changes inside a Runnable posted to ApplicationLoader's handler. A row tap
 * first checks the token and sends the user to login if it is missing. After that, a picker
 * bounded by total minus done chooses a count, the client submits it, and on success a local
 * GroupRecord is stored and the row's counters are updated in place.
 */
package com.obvaria.brarano.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ValuePickerDialog;
import app.norronex.TelralorClient;
import app.prefs.AppPreferences;
import app.util2.ActivityUtils;
import app.util2.NetworkUtil;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;
import app.lorrario.GroupRecord;
import callback.ProgressCallback;
import listener.ListCallback;
import storage.prefs.TokenStore;
import zekr.adapter.ZekrGroupAdapter;
import zekr.model.ZekrGroupItem;

import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.obvaria.brarano.ui.customview.InfoDialog;
import com.negahetazheco.brarano.R;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;

/**
 * Lists telralor groups fetched from the server and lets a user with a token claim part of a group's
 * remaining count.
 */
public class ActivityZekrGroup extends ActivityEnhanced {
    private GroupViews views;
    /**
     * Created in onCreate with the groups list. Code that changes groups must call
     * notifyDataSetChanged on it afterwards.
     */
    ZekrGroupAdapter adapter = null;
    /**
     * Shared with the adapter. loadGroups clears and refills it rather than reassigning it, and
     * the subscribe success path edits its items by index.
     */
    ArrayList<ZekrGroupItem> groups = new ArrayList<>();

    private void setupActionBar() {
        views.txtActionBarTitle.setText(getString(R.string.zekr_group));
        views.imgActionBarBack.setOnClickListener(this::onBackClicked);
    }

    /**
     * position indexes into groups. A group whose canSubscribe is false opens no dialog and
     * returns silently.
     */
    private void showSubscribeDialog(int position) {
        ZekrGroupItem item = groups.get(position);

        if (!item.canSubscribe)
            return;

        // The picker range is 1 to total minus done. For example, with total 1000 and done 700 the
        // user can choose 1 to 300, and 300 is also the number shown in the description.
        new ValuePickerDialog(ActivityZekrGroup.this)
                .setTitle(R.string.attention)
                .setDescription(getString(R.string.zekr_group_request_desc,
                        ViewUtils.formatNumber(item.total - item.done),
                        item.category + " - " + item.title))
                .setMaxValue(item.total - item.done)
                .setMinValue(1)
                .setListener(count -> {
                    // The client reports the outcome through this callback. Both branches post to
                    // the handler before touching views or showing dialogs.
                    ProgressCallback callback = new ProgressCallback() {
                        @Override
                        public void onProgress(int done, int total) {
                            ApplicationLoader.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    Context context = getContext();
                                    // Stores the chosen count locally under the group's title and
                                    // category. This is the record ActivityZekrGroupArchive later
                                    // lists.
                                    GroupRecord.insert(context, item.title, item.category, count);

                                    // The counters are updated locally instead of refetching the
                                    // list. With total 1000, done 700 and count 300, done becomes
                                    // 1000, subscribers goes up by one, and canSubscribe becomes
                                    // false, so later taps on this row are ignored.
                                    groups.get(position).done += count;
                                    groups.get(position).subscribers += 1;
                                    groups.get(position).canSubscribe = (groups.get(position).done < groups.get(position).total);

                                    adapter.notifyDataSetChanged();

                                    // The success message formats the done value handed over by
                                    // the client, not the locally updated done.
                                    new InfoDialog(getActivity())
                                            .setTitleRes(R.string.attention)
                                            .setMessage(getString(R.string.telralor_subscribe_success, ViewUtils.formatNumber(done), item.category + " - " + item.title))
                                            .setCancelable(true)
                                            .setShowPositive(true)
                                            .setPositiveText(getString(R.string.view))
                                            .setListener(new InfoDialog.InfoListener() {
                                                @Override
                                                public void onSuccess() {
                                                    // Choosing View opens the archive and finishes this
                                                    // screen.
                                                    ActivityUtils.startActivityAndFinish(getActivity(), ActivityZekrGroupArchive.class, false);
                                                }

                                                @Override
                                                public void onCancel() {
                                                }
                                            })
                                            .show();
                                }
                            });
                        }

                        @Override
                        public void onError(String message) {
                            ApplicationLoader.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // On failure only a toast with the client's message appears.
                                    // Nothing is stored and no counters change.
                                    ToastUtils.showToast(getActivity(), message);
                                }
                            });
                        }
                    };

                    // A new client is built for each request.
                    TelralorClient client = new TelralorClient(getContext());

                    client.subscribeTelralor(callback, item.id, count);
                })
                .show();
    }

    /**
     * Without a connection nothing is fetched and the error panel shows the network message right
     * away. Otherwise the loading panel is shown and the fetch starts.
     */
    private void loadGroups() {
        if (NetworkUtil.isConnected(getContext())) {
            showLoading();

            ListCallback callback = new ListCallback() {
                @Override
                public void onItemsLoaded(ArrayList<ZekrGroupItem> items) {
                    ApplicationLoader.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A null list leaves the previously shown groups unchanged, but
                                // the content panel is still revealed below.
                                if (items != null) {
                                    groups.clear();
                                    groups.addAll(items);
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Runs even when items is null or the update threw, so the loading
                            // panel never stays up after a successful callback.
                            showContent();
                        }
                    });

                }

                @Override
                public void onError(String message) {
                    // A fetch error swaps to the error panel, where the reload button retries.
                    onStatusReceived(message);
                }
            };

            TelralorClient client = new TelralorClient(getContext());
            client.fetchTelralor(callback);

        } else onStatusReceived(getString(R.string.err_connect_to_network));
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Shows the error panel with the message and hides both other panels. Posting makes it
     * callable from the client's callback.
     */
    @Override
    protected void onStatusReceived(String message) {
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                views.llError.setVisibility(View.VISIBLE);
                views.tvError.setText(message);

                views.llLoading.setVisibility(View.GONE);
                views.llContent.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Swaps content for the loading panel and hides the error panel.
     */
    protected void showLoading() {
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                views.llError.setVisibility(View.GONE);
                views.llContent.setVisibility(View.GONE);
                views.llLoading.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Leaves the error panel as it is. It relies on showLoading, which loadGroups calls before
     * every fetch, having already hidden it.
     */
    protected void showContent() {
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

        views = new GroupViews();

        new NAppCompatActivity.ViewInjector(this)
                .withDefaults()
                .setLayoutRes(R.layout.activity_zekr_group)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();

        setupActionBar();


        // Every row tap goes through this token check. An empty or null token shows a toast, opens
        // ActivityLogin and finishes this screen, so the subscribe dialog is never reached.
        adapter = new ZekrGroupAdapter(this, groups, (int position) -> {
            // Check token before any process
            if (StringUtils.isEmptyOrNull(TokenStore.getInstance(getContext()).getToken())) {
                ToastUtils.showToast(getContext(), R.string.user_token_err);
                ActivityUtils.startActivityAndFinish(getActivity(), ActivityLogin.class, false);
                return;
            }

            showSubscribeDialog(position);
        });


        views.rvZekrGroup.setLayoutManager(new SpeedyLinearLayoutManager(getContext()));
        views.rvZekrGroup.setAdapter(adapter);


        // The reload button is made visible here and retries the whole loadGroups flow, including
        // the connection check.
        views.btnErrorReload.setVisibility(View.VISIBLE);
        views.btnErrorReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Try reload data
                loadGroups();
            }
        });

        // Load groups
        loadGroups();
    }

    /**
     * Filled by the injector from activity_zekr_group. llError, llLoading and llContent are the
     * three panels that the show methods switch between.
     */
    private class GroupViews {
        ImageView imgActionBarBack;
        TextView txtActionBarTitle;
        RecyclerView rvZekrGroup;

        LinearLayout llError;
        TextView tvError;
        Button btnErrorReload;

        LinearLayout llLoading;

        LinearLayout llContent;
    }
}
