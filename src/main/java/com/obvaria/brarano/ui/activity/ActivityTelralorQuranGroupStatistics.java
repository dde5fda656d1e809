/*
 * Fetches statistics for one reading group from the server and shows them along with a list of
 * recent readers. onCreate reads the group id from the intent extras, injects the views, attaches
 * the reader list adapter and starts loadStatistics, which the action bar's reload icon runs
 * again. loadStatistics checks the network, then asks TelralorApi for the stats with a
 * DataCallback that either binds the numbers and the reader list or shows a toast. The loading and
 * content panels change only through posts to ApplicationLoader's handler, so callers need not be
 * on that handler's thread and the changes apply in posting order.
 */
package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.AutoScroller;
import app.ui.adapter.LastUserAdapter;
import app.beldeno.TelralorApi;
import app.telralor.ReadingBookmark;
import app.telralor.ReadingProgress;
import app.prefs.AppPreferences;
import app.util2.NetworkUtil;
import app.util2.StringUtils;
import app.util2.ToastUtils;

import callback.DataCallback;

import com.negahetazheco.brarano.R;
import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;

/**
 * Activity definition of telralor group statistics
 */
public class ActivityTelralorQuranGroupStatistics extends ActivityEnhanced {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The holder is created before inject() fills it; every later access to views depends on
        // this order.
        views = new StatisticsViews();
        new NAppCompatActivity.ViewInjector(this).setFeatures()
                .setLayoutRes(R.layout.activity_telralor_quran_group_statistics)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();
        statLayoutHelper = new AutoScroller(getContext()) {
            protected int getMaxSpeed() {
                return -1;
            }
        };
        Bundle bundle = getIntent().getExtras();
        // The key here is lowercase "khatmid". Without it telralorId stays 0 and that value is still
        // sent to the stats request.
        if (bundle != null && bundle.containsKey("khatmid")) {
            telralorId = bundle.getInt("khatmid");
        }
        // The adapter gets the lastUsers list object itself, which onDataLoaded clears and refills
        // in place rather than replacing.
        lastUserAdapter = new LastUserAdapter(getContext(), lastUsers);
        views.rcvTelralorQuranStatLastUser.setLayoutManager(new SpeedyLinearLayoutManager(getContext()));

        views.rcvTelralorQuranStatLastUser.setAdapter(lastUserAdapter);

        initActionBar();
        // The spinner shows even without a network; in that case loadStatistics only shows a toast
        // and the spinner stays up.
        showLoading();
        loadStatistics();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initActionBar() {
        views.txtActionBarTitle.setText(getString(R.string.amar_info));
        views.imgActionBarReload.setVisibility(View.VISIBLE);
        views.imgActionBarReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloading reruns the whole request, including the network check and the loading
                // panel.
                loadStatistics();
            }
        });
    }

    private void loadStatistics() {
        // Without a network nothing is requested and the panels stay as they were.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            showLoading();
            DataCallback callback = new DataCallback() {
                @Override
                public void onError(final String msg) {
                    ApplicationLoader.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMessage(getContext(), msg);
                            hideLoading();
                        }
                    });
                }

                @Override
                public void onDataLoaded(final ReadingProgress stat, final ArrayList<ReadingBookmark> items) {
                    // A null stat counts as a failed load, and items are bound only when a stat is
                    // present.
                    if (stat != null) {
                        bindStatistics(stat);
                        showContent();
                        // A null reader list shows the error text in place of the list, while the
                        // statistics still show.
                        if (items != null) {
                            views.tvTelralorQuranStatLastUserError.setVisibility(View.GONE);
                            views.llTelralorQuranStatLastUser.setVisibility(View.VISIBLE);
                            lastUsers.clear();
                            lastUsers.addAll(items);
                            lastUserAdapter.notifyDataSetChanged();
                        } else {
                            views.tvTelralorQuranStatLastUserError.setVisibility(View.VISIBLE);
                            views.llTelralorQuranStatLastUser.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtils.showMessage(getContext(), getString(R.string.err_geting_data));
                        hideLoading();
                    }
                }

            };
            TelralorApi api = new TelralorApi(getContext());
            api.getTelralorStats(callback, telralorId);
        } else {
            ToastUtils.showToast(getContext(), R.string.err_connect_to_network);
        }
    }

    private void bindStatistics(ReadingProgress stat) {
        // The title template has "num" and "title" placeholders; e.g. a count of 5 and a name
        // value "X" turn "num ... title" into "5 ... X", and since the count goes in first, its
        // digits can never match "title".
        views.tvTelralorQuranStatTitle.setText(
                getString(R.string.telralor_quran_stat_title)
                        .replace("num", String.valueOf(stat.getCount()))
                        .replace("title", stat.getNameValue())
        );
        // The start row shows getAuthor and the end row shows getName; the end row is hidden when
        // getName is empty or null.
        views.tvTelralorQuranStatDateStart.setText(stat.getAuthor());
        if (!StringUtils.isEmptyOrNull(stat.getName())) {
            views.llTelralorQuranStatDateEnd.setVisibility(View.VISIBLE);
            views.tvTelralorQuranStatDateEnd.setText(stat.getName());
        } else {
            views.llTelralorQuranStatDateEnd.setVisibility(View.GONE);
        }
        views.tvTelralorQuranStatUser.setText(String.valueOf(stat.getUserCount()));
        views.tvTelralorQuranStatRead.setText(String.valueOf(stat.getReadCount()));
        views.tvTelralorQuranStatRemain.setText(String.valueOf(stat.getRemainCount()));
        views.tvTelralorQuranStatToday.setText(String.valueOf(stat.getToday()));
        views.tvTelralorQuranStatYesterday.setText(String.valueOf(stat.getYesterday()));
        views.tvTelralorQuranStatThisWeek.setText(String.valueOf(stat.getThisWeek()));
        views.tvTelralorQuranStatLastWeek.setText(String.valueOf(stat.getLastWeek()));
        views.tvTelralorQuranStatThisMonth.setText(String.valueOf(stat.getThisMonth()));
        views.tvTelralorQuranStatLastMonth.setText(String.valueOf(stat.getLastMonth()));
    }

    /**
     * Hides both panels, not only the spinner, so after an error the screen shows neither content
     * nor loading.
     */
    private void hideLoading() {
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                views.llContent.setVisibility(View.GONE);
                views.llLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Posting keeps panel changes in call order, e.g. the showLoading calls from onCreate and from
     * loadStatistics both run before the callback's showContent.
     */
    protected void showLoading() {
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                views.llContent.setVisibility(View.GONE);
                views.llLoading.setVisibility(View.VISIBLE);
            }
        });
    }

    protected void showContent() {
        ApplicationLoader.getHandler().post(new Runnable() {
            @Override
            public void run() {
                views.llContent.setVisibility(View.VISIBLE);
                views.llLoading.setVisibility(View.GONE);
            }
        });
    }

    private StatisticsViews views;
    /**
     * Stays 0 unless the extras carry the key read in onCreate.
     */
    private int telralorId = 0;
    private LastUserAdapter lastUserAdapter = null;
    /**
     * Rows for the reader list, owned by this activity and shared with lastUserAdapter.
     */
    private ArrayList<ReadingBookmark> lastUsers = new ArrayList<>();

    private RecyclerView.SmoothScroller statLayoutHelper;

    private class StatisticsViews {
        RecyclerView rcvTelralorQuranStatLastUser;
        LinearLayout llLoading;
        LinearLayout llContent;
        LinearLayout llTelralorQuranStatUser;
        LinearLayout llTelralorQuranStatDateEnd;
        LinearLayout llTelralorQuranStatLastUser;
        TextView txtActionBarTitle;
        TextView tvTelralorQuranStatTitle;
        TextView tvTelralorQuranStatLastUserError;
        TextView tvTelralorQuranStatDateStart;
        TextView tvTelralorQuranStatDateEnd;
        TextView tvTelralorQuranStatUser;
        TextView tvTelralorQuranStatRead;
        TextView tvTelralorQuranStatRemain;
        TextView tvTelralorQuranStatToday;
        TextView tvTelralorQuranStatYesterday;
        TextView tvTelralorQuranStatThisWeek;
        TextView tvTelralorQuranStatLastWeek;
        TextView tvTelralorQuranStatThisMonth;
        TextView tvTelralorQuranStatLastMonth;
        ImageView imgActionBarReload;
    }

}
