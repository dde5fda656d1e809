/*
 * Lists the locally stored reading groups and lets the user continue, finish or delete them.
 * onCreate injects the views, wires an adapter over the shared telralorGroups list and loads it,
 * and onResume reloads it from TelralorGroup.loadAll each time the screen returns. Tapping an
 * unfinished group opens ActivityQuran with request code 3 at its next unread page. When that
 * screen returns OK with a group id and a page, onActivityResult finds the group by id and asks
 * the user to confirm the pages read. Confirming writes the read page, and at the end page the
 * finished status, both to storage and to the in-memory entry.
 */
package com.obvaria.brarano.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.text.AyahText;
import app.telralor.TelralorGroup;
import app.telralor.adapter.TelralorGroupArchiveAdapter;
import app.prefs.AppPreferences;
import app.quran.data.AyahRepository;
import app.util2.DebugLog;
import app.util2.NumberUtils;

import com.negahetazheco.brarano.R;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.obvaria.brarano.ui.customview.ConfirmDialog;
import com.obvaria.brarano.ui.customview.PopupSelectMenu;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;

/**
 * Activity definition of telralor group archive
 */

public class ActivityTelralorQuranGroupArchive extends NAppCompatActivity {

    /**
     * Filled by the ViewInjector, which receives this object as its target, so its fields are only
     * usable after inject() has run.
     */
    private ArchiveViews views;
    private TelralorGroupArchiveAdapter adapter = null;
    /**
     * The single list handed to the adapter and changed in place (cleared, refilled, items
     * removed), so each change needs an adapter notify call to reach the screen.
     */
    private ArrayList<TelralorGroup> telralorGroups = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The holder must exist before inject() so the injector has a target, and initActionBar
        // and the adapter setup below read its fields.
        this.views = new ArchiveViews();
        new ViewInjector(this).setFeatures()
                .setLayoutRes(R.layout.activity_telralor_group_archive)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();

        initActionBar();

        // Two callbacks: onIndexChange opens the group for reading, and onItemClick opens its item
        // menu anchored on the tapped view.
        adapter = new TelralorGroupArchiveAdapter(this, telralorGroups,
                new TelralorGroupArchiveAdapter.ItemClickListener() {
                    @Override
                    public void onIndexChange(int position) {
                        DebugLog.print("onItemClick position " + position);
                        // Finished groups (status true) are ignored here, so nothing opens for
                        // them.
                        if (!telralorGroups.get(position).status) {
                            int openPage;
                            // A readPage of 0 means nothing has been read yet, so reading starts
                            // at startPage; otherwise it resumes one past the last read page, e.g.
                            // readPage 12 opens page 13.
                            if (telralorGroups.get(position).readPage == 0)
                                openPage = telralorGroups.get(position).startPage;
                            else
                                openPage = telralorGroups.get(position).readPage + 1;
                            Intent intent = new Intent(getActivity(), ActivityQuran.class);
                            intent.putExtra("page", openPage);
                            intent.putExtra("fromTelralorGroupArchive", true);
                            // onActivityResult reads "telralorId" and "page" back from the returned
                            // intent to know which group to update.
                            intent.putExtra("telralorId", telralorGroups.get(position).id);
                            // get view type
                            int viewType = AppPreferences.getQuranViewType(getContext());
                            // For view type 2 the reader also gets the surah and file name of the
                            // first ayah on the page; if no ayah is found, nothing is started at
                            // all.
                            if (viewType == 2) {
                                AyahText ayahText = AyahRepository.getFirstAyahOnPage(getContext(), openPage);
                                if (ayahText != null) {
                                    intent.putExtra("sure", ayahText.surah);
                                    intent.putExtra("surAye", ayahText.fileName);
                                    startActivityForResult(intent, 3);
                                }
                            } else {
                                // Both launches must use request code 3, the one onActivityResult
                                // checks.
                                startActivityForResult(intent, 3);
                            }
                        }
                    }

                    @Override
                    public void onItemClick(View view, int position) {
                        // Guards the index before the menu reads the list.
                        if (telralorGroups != null && position >= 0 && position < telralorGroups.size()) {
                            showItemMenu(view, position);
                        }
                    }
                });
        views.rvTelralorGroup.setAdapter(adapter);
        views.rvTelralorGroup.setLayoutManager(
                new SpeedyLinearLayoutManager(getContext()));
        // onResume loads the list again right after onCreate on first start.
        loadTelralorGroups();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadTelralorGroups();
    }

    private void initActionBar() {
        views.txtActionBarTitle.setText(getString(R.string.telralor_group_my));
        views.imgActionBarBack.setOnClickListener(this::onBackClicked);
    }

    /**
     * The group and its position are captured now and used later inside the confirm callback.
     */
    private void showItemMenu(View anchor, int position) {
        final TelralorGroup telralorGroup = telralorGroups.get(position);

        ArrayList<PopupSelectMenu.PopupItem> items = new ArrayList<>();
        // Only one entry exists, so index 0 in the switch below means delete.
        items.add(new PopupSelectMenu.PopupItem(getString(R.string.delete), null));

        PopupSelectMenu popupMenu = new PopupSelectMenu(getContext(), anchor);
        popupMenu.setItems(items).setOnItemClickListener(new PopupSelectMenu.OnPopupItemClickListener() {
            @Override
            public void onItemClick2(int item) {
                Bundle bundle = new Bundle();
                switch (item) {
                    case 0:
                        new ConfirmDialog(getActivity())
                                .setTitleRes(R.string.attention)
                                .setMessage(getString(R.string.telralor_delete_desc))
                                .setListener(new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onResult(Boolean confirm) {
                                        if (confirm) {
                                            // Deletes from storage, then drops the same index from
                                            // the in-memory list so the row disappears without a
                                            // reload; the empty panel appears when the last group
                                            // goes.
                                            TelralorGroup.delete(getContext(), telralorGroup.id);
                                            telralorGroups.remove(position);
                                            adapter.notifyDataSetChanged();
                                            setEmptyState(telralorGroups.size() <= 0);
                                        }
                                    }
                                }).show();
                        break;
                }
            }
        }).show();
    }

    /**
     * Linear scan by id that returns -1 when no group in the current list matches, which
     * confirmReadPages treats as nothing to do.
     */
    private int findPositionById(int telralorId) {
        int position = -1;
        for (int i = 0; i < telralorGroups.size(); i++) {
            TelralorGroup telralorGroup = telralorGroups.get(i);
            if (telralorGroup.id == telralorId) {
                position = i;
                break;
            }
        }
        DebugLog.print("position: " + position);
        return position;
    }

    private void confirmReadPages(final int position, final int page) {
        if (position < 0)
            return;
        new ConfirmDialog(this)
                .setTitleRes(R.string.attention)
                .setMessage(getString(R.string.telralor_group_read_dialog).replace("num", NumberUtils.formatInteger(page)))
                .setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onResult(Boolean confirm) {
                        if (confirm) {
                            // Clamps the reported page to endPage: with endPage 20, page 23 stores
                            // 20 and marks the group finished, while page 15 stores 15 and leaves
                            // the status unchanged.
                            int pageNum = Math.min(page, telralorGroups.get(position).endPage);
                            TelralorGroup.updateReadPage(getContext(), telralorGroups.get(position).id, pageNum);
                            // check to set finished
                            if (page >= telralorGroups.get(position).endPage) {
                                TelralorGroup.updateStatus(getContext(), telralorGroups.get(position).id, true);
                                telralorGroups.get(position).status = true;
                            }
                            // Mirrors the stored values into the in-memory entry so the adapter
                            // shows the new progress without reloading from storage.
                            telralorGroups.get(position).readPage = Math.min(page, telralorGroups.get(position).endPage);
                            adapter.notifyDataSetChanged();
                        }
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes, cancelled returns and null data are ignored.
        if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
            try {
                int telralorId = data.getIntExtra("telralorId", 0);
                int pages = data.getIntExtra("page", 0);
                DebugLog.print("telralorId: " + telralorId);
                DebugLog.print("page: " + pages);
                // Missing extras default to 0, which this check rejects, so only a real group id
                // and a positive page reach the dialog.
                if (telralorId > 0 && pages > 0) {
                    int position = findPositionById(telralorId);
                    confirmReadPages(position, pages);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadTelralorGroups() {

        // Clears first, so a null result leaves the list empty; only a non-null result notifies
        // the adapter and updates the empty panel.
        telralorGroups.clear();
        ArrayList<TelralorGroup> result = TelralorGroup.loadAll(getContext());
        if (result != null) {
            telralorGroups.addAll(result);
            adapter.notifyDataSetChanged();
            setEmptyState(telralorGroups.size() <= 0);
        }
    }

    /**
     * Shows exactly one of the empty panel and the list.
     */
    private void setEmptyState(Boolean setIt) {
        DebugLog.print("setEmpty()");
        if (setIt) {
            views.llEmpty.setVisibility(View.VISIBLE);
            views.rvTelralorGroup.setVisibility(View.GONE);
        } else {
            views.llEmpty.setVisibility(View.GONE);
            views.rvTelralorGroup.setVisibility(View.VISIBLE);
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private class ArchiveViews {

        TextView txtActionBarTitle;
        ImageView imgActionBarBack;

        RecyclerView rvTelralorGroup;
        LinearLayout llEmpty;
    }

}
