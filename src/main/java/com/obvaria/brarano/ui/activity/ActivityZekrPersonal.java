/*
 * Lists personal records from PersonalRecord.findAll. Each row offers delete or edit, and rows
 * whose status is true open the counter screen with forPersonal true. Loading happens only in
 * onResume, which Android runs after onCreate and on every return to the screen, so records
 * created or edited in ActivityZekrPersonalAdd appear on coming back. The personals list is shared
 * with the adapter and is refilled in place, with a notifyDataSetChanged after each change.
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
import app.lorrario.PersonalRecord;
import zekr.adapter.ZekrPersonalAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.obvaria.brarano.ui.customview.ConfirmDialog;
import com.obvaria.brarano.ui.customview.PopupSelectMenu;
import com.negahetazheco.brarano.R;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;

/**
 * Screen that lists the user's personal zekr records and lets them be opened, edited or deleted.
 */
public class ActivityZekrPersonal extends NAppCompatActivity {
    private PersonalViews views;
    private ZekrPersonalAdapter adapter = null;
    private ArrayList<PersonalRecord> personals = new ArrayList<>();

    private void setupActionBar() {
        views.txtActionBarTitle.setText(getString(R.string.zekr_personal));
        views.imgActionBarBack.setOnClickListener(this::onBackClicked);
    }

    /**
     * The order in which items are added sets the indices handled below: 0 is delete and 1 is
     * edit.
     */
    private void showItemMenu(View view, int position) {
        ArrayList<PopupSelectMenu.PopupItem> items = new ArrayList<>();
        items.add(new PopupSelectMenu.PopupItem(getString(R.string.delete), null));
        items.add(new PopupSelectMenu.PopupItem(getString(R.string.edit), null));

        new PopupSelectMenu(getContext(), view)
                .setItems(items)
                .setOnItemClickListener(new PopupSelectMenu.OnPopupItemClickListener() {
                    @Override
                    public void onItemClick2(int catchedPosition) {
                        switch (catchedPosition) {
                            case 0: {
                                // The size check covers the case where the list was reloaded while
                                // the menu was open.
                                if (personals != null && position < personals.size()) {
                                    PersonalRecord record = personals.get(position);

                                    new ConfirmDialog(ActivityZekrPersonal.this)
                                            .setTitleRes(R.string.attention)
                                            .setMessage(getString(R.string.telralor_delete_desc))
                                            .setListener(new ConfirmDialog.ConfirmListener() {
                                                @Override
                                                public void onResult(Boolean confirmed) {
                                                    if (confirmed) {
                                                        // The stored record is deleted by id before its list
                                                        // entry is removed. When the list becomes empty the
                                                        // empty panel appears.
                                                        PersonalRecord.delete(getContext(), record.id);
                                                        personals.remove(position);
                                                        adapter.notifyDataSetChanged();
                                                        setEmptyState(personals.size() <= 0);
                                                    }
                                                }
                                            })
                                            .show();
                                }
                                break;
                            }

                            case 1: {
                                if (personals != null && position < personals.size()) {
                                    PersonalRecord record = personals.get(position);
                                    Bundle extra = new Bundle();
                                    // Edit passes the record id under "id" and keeps this screen
                                    // open. The add button further down starts the same screen
                                    // without an id.
                                    extra.putInt("id", record.id);
                                    ActivityUtils.startActivityWithExtras(ActivityZekrPersonal.this, ActivityZekrPersonalAdd.class, extra, false);
                                }

                                break;
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * Called only from onResume. A null result from findAll leaves the list empty and shows the
     * empty panel.
     */
    private void loadPersonals() {
        personals.clear();

        ArrayList<PersonalRecord> personalRecords = PersonalRecord.findAll(getContext());
        if (personalRecords != null)
            personals.addAll(personalRecords);

        adapter.notifyDataSetChanged();
        setEmptyState(personals.size() <= 0);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }


    /**
     * Shows exactly one of the empty panel and the personal list content.
     */
    private void setEmptyState(Boolean empty) {
        DebugLog.print("setEmpty()");
        if (empty) {
            views.llEmpty.setVisibility(View.VISIBLE);
            views.llZekrPersonalContent.setVisibility(View.GONE);
        } else {
            views.llEmpty.setVisibility(View.GONE);
            views.llZekrPersonalContent.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        views = new PersonalViews();

        new ViewInjector(this)
                .withDefaults()
                .setLayoutRes(R.layout.activity_zekr_personal)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();

        setupActionBar();


        ZekrPersonalAdapter.PersonalClickListener listener = new ZekrPersonalAdapter.PersonalClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (personals != null && position >= 0 && position < personals.size())
                    showItemMenu(view, position);
            }

            @Override
            public void onIndexChange(int index) {
                // index is used directly, so the adapter must pass a position inside personals. A
                // record with status true opens ActivityZekrShomar with its id and forPersonal
                // true.
                PersonalRecord record = personals.get(index);
                if (record.status) {
                    Bundle extra = new Bundle();
                    extra.putInt("id", record.id);
                    extra.putBoolean("forPersonal", true);
                    ActivityUtils.startActivityWithExtras(ActivityZekrPersonal.this, ActivityZekrShomar.class, extra, false);
                }
            }
        };

        // The adapter starts with the empty list. The first rows appear when onResume runs
        // loadPersonals.
        adapter = new ZekrPersonalAdapter(this, personals, listener);
        views.rvZekrPersonal.setLayoutManager(new SpeedyLinearLayoutManager(getContext()));
        views.rvZekrPersonal.setAdapter(adapter);

        views.fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button finishes this screen and opens the add screen without an id.
                ActivityUtils.startActivityAndFinish(ActivityZekrPersonal.this, ActivityZekrPersonalAdd.class, false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        loadPersonals();
    }

    /**
     * Filled by the injector from activity_zekr_personal. llEmpty and llZekrPersonalContent are
     * the two panels setEmptyState switches between.
     */
    private class PersonalViews {
        ImageView imgActionBarBack;
        TextView txtActionBarTitle;
        RecyclerView rvZekrPersonal;
        FloatingActionButton fabAdd;

        LinearLayout llEmpty;
        LinearLayout llZekrPersonalContent;
    }
}
