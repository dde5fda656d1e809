/*
 * Lists group records stored through GroupRecord, which the group screen inserts after a
 * successful request. Each row offers a delete option, and rows marked done open the counter
 * screen. The archives list is shared with the adapter: loadArchives clears it, refills it from
 * GroupRecord.findAll, notifies the adapter and toggles the empty panel. It runs in onCreate and
 * again in onResume, so the list is reread whenever the screen comes back.
 */
package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppPreferences;
import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.lorrario.GroupRecord;
import zekr.adapter.ZekrArchiveAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.obvaria.brarano.ui.customview.ConfirmDialog;
import com.obvaria.brarano.ui.customview.PopupSelectMenu;
import com.negahetazheco.brarano.R;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;

/**
 * Screen that lists the user's stored group records and lets them be deleted or opened.
 */
public class ActivityZekrGroupArchive extends NAppCompatActivity {
    private ArchiveViews views;
    private ZekrArchiveAdapter adapter = null;
    private ArrayList<GroupRecord> archives = new ArrayList<>();

    private void setupActionBar() {
        views.txtActionBarTitle.setText(getString(R.string.telralor_group_my));
        views.imgActionBarBack.setOnClickListener(this::onBackClicked);
    }

    /**
     * The menu has a single entry, so index 0 means delete. position is checked again against the
     * list size because the list can be reloaded between the tap and the menu choice.
     */
    private void showItemMenu(View view, int position) {
        ArrayList<PopupSelectMenu.PopupItem> items = new ArrayList<>();
        items.add(new PopupSelectMenu.PopupItem(getString(R.string.delete), null));

        new PopupSelectMenu(getContext(), view)
                .setItems(items)
                .setOnItemClickListener(new PopupSelectMenu.OnPopupItemClickListener() {
                    @Override
                    public void onItemClick2(int catchedPosition) {
                        if (catchedPosition == 0 && position < archives.size()) {
                            // The record is read before the confirmation dialog opens, so the
                            // stored row is deleted by that record's id.
                            GroupRecord archive = archives.get(position);

                            new ConfirmDialog(getActivity())
                                    .setTitleRes(R.string.attention)
                                    .setMessage(getString(R.string.telralor_delete_desc))
                                    .setListener(new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onResult(Boolean confirmed) {
                                            if (confirmed) {
                                                // The stored row is deleted by id first, and then
                                                // the same index is removed from the list. Removing
                                                // the last record switches to the empty panel.
                                                GroupRecord.delete(getContext(), archive.id);
                                                archives.remove(position);
                                                adapter.notifyDataSetChanged();
                                                setEmptyState(archives.size() <= 0);
                                            }
                                        }
                                    })
                                    .show();
                        }
                    }
                })
                .show();
    }

    private void loadArchives() {
        archives.clear();

        // A null result from findAll is treated as no records, which shows the empty panel.
        ArrayList<GroupRecord> archivedRecords = GroupRecord.findAll(getContext());
        if (archivedRecords != null)
            archives.addAll(archivedRecords);

        adapter.notifyDataSetChanged();
        setEmptyState(archives.size() <= 0);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }


    /**
     * Shows exactly one of the empty panel and the list content.
     */
    private void setEmptyState(Boolean empty) {
        DebugLog.print("setEmpty()");
        if (empty) {
            views.llEmpty.setVisibility(View.VISIBLE);
            views.llZekrGroupContent.setVisibility(View.GONE);
        } else {
            views.llEmpty.setVisibility(View.GONE);
            views.llZekrGroupContent.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        views = new ArchiveViews();

        new ViewInjector(this)
                .withDefaults()
                .setLayoutRes(R.layout.activity_zekr_group_archive)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();

        setupActionBar();


        adapter = new ZekrArchiveAdapter(this, archives, new ZekrArchiveAdapter.ArchiveClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only in-range positions open the menu.
                if (archives != null && position >= 0 && position < archives.size())
                    showItemMenu(view, position);
            }

            @Override
            public void onIndexChange(int index) {
                // Only a record whose done flag is true opens ActivityZekrShomar. It passes the
                // record id and forPersonal false so the counter screen reads a group record.
                if (archives != null && index >= 0 && index < archives.size() && archives.get(index).done) {
                    Bundle extra = new Bundle();
                    extra.putInt("id", archives.get(index).id);
                    extra.putBoolean("forPersonal", false);
                    ActivityUtils.startActivityWithExtras(getActivity(), ActivityZekrShomar.class, extra, false);
                }
            }
        });

        views.rvZekrGroup.setLayoutManager(new SpeedyLinearLayoutManager(getContext()));
        views.rvZekrGroup.setAdapter(adapter);


        // Android calls onResume right after onCreate, so on first display the records are read
        // twice.
        loadArchives();

        views.fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button opens the group list and finishes this screen. When it comes back
                // later, onCreate reloads the records.
                ActivityUtils.startActivityAndFinish(getActivity(), ActivityZekrGroup.class, false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        loadArchives();
    }

    private class ArchiveViews {
        ImageView imgActionBarBack;
        TextView txtActionBarTitle;
        RecyclerView rvZekrGroup;
        FloatingActionButton fabAdd;

        LinearLayout llEmpty;
        LinearLayout llZekrGroupContent;
    }
}
