/*
 * Keeps khatms as the in-memory copy of PersonalTelralor.loadAll, shown by TelralorPersonalAdapter
 * and reloaded after each insert or update. Positions are stored as six-digit codes built by
 * buildAyeCode, three digits of surah then three of verse. Tapping an item's index starts
 * ActivityQuran with request code 3 at the ayah after the stored verseRef; when it returns
 * RESULT_OK with a telralorId and a "suraye" code, onActivityResult finds the telralor and
 * showReadDialog lets the user confirm the verse reached before it is saved. The add dialog loads
 * surahs through SurahQuery, and its picker writes selectedSurahIndex, which the dialog's positive
 * button reads.
 */
package com.obvaria.brarano.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppPreferences;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.obvaria.brarano.ui.customview.ConfirmDialog;
import com.obvaria.brarano.ui.customview.PopupSelectMenu;
import com.obvaria.brarano.ui.customview.SelectOptionsDialog;
import com.negahetazheco.brarano.R;

import app.telralor.PersonalTelralor;
import app.telralor.adapter.TelralorPersonalAdapter;
import app.quran.data.AyahRepository;
import app.quran.data.SurahQuery;
import app.text.AyahInfo;
import app.text.AyahText;
import listeners.ListListener;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;

import app.util2.DebugLog;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

/**
 * Lists the user's personal khatms, lets the user add and delete them, and opens the Quran reader
 * at the ayah after each telralor's stored position.
 */
public class ActivityTelralorQuranPersonal extends NAppCompatActivity {

    /**
     * Filled by ViewInjector in onCreate; every method that touches the screen depends on that
     * having run.
     */
    private TelralorViews views;

    /**
     * Created in onCreate before the first loadKhatms, which notifies it.
     */
    TelralorPersonalAdapter adapter = null;
    /**
     * Adapter positions index into this list; loadKhatms clears and refills it, so a position held
     * across a reload can point at a different telralor.
     */
    ArrayList<PersonalTelralor> khatms = new ArrayList<>();
    /**
     * Index into the add dialog's surahs list, written by the surah picker. Starts at 0, the first
     * surah in id_asc order, and keeps its value from one add dialog to the next.
     */
    int selectedSurahIndex = 0;

    private void initActionBar() {
        views.txtActionBarTitle.setText(getString(R.string.telralor_personal));
        views.imgActionBarBack.setOnClickListener(this::onBackClick);
    }

    /**
     * The menu holds one item, delete, so its index 0 is what onItemMenuAction treats as delete.
     */
    private void showItemMenu(View v, int position) {
        PersonalTelralor telralor = khatms.get(position);
        ArrayList<PopupSelectMenu.PopupItem> items = new ArrayList<>();
        items.add(new PopupSelectMenu.PopupItem(
                getString(R.string.delete), null));

        new PopupSelectMenu(getContext(), v)
                .setItems(items)
                .setOnItemClickListener(item -> onItemMenuAction(position, item))
                .show();
    }

    private void showAddTelralorDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.DialogPopup);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_telralor_personal);
        dialog.setCancelable(true);

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // A factor of 1.0 makes the dialog exactly as wide as the screen.
        int width = (int) (metrics.widthPixels * 1.0);
        dialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout llRoot = (LinearLayout) dialog.findViewById(R.id.llDialogRoot);
        LinearLayout llSure = (LinearLayout) dialog.findViewById(R.id.llDialogSure);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtDialogTitle);
        Button btnPositive = (Button) dialog.findViewById(R.id.btnPositive);
        Button btnNegative = (Button) dialog.findViewById(R.id.btnNegative);
        EditText edtName = (EditText) dialog.findViewById(R.id.edtDialogName);
        TextView txtSure = (TextView) dialog.findViewById(R.id.txtDialogSure);
        EditText edtAye = (EditText) dialog.findViewById(R.id.edtDialogAye);

        // Prefilled with verse 1, which the save step stores as verse 0.
        edtAye.setText("1");
        llRoot.setBackgroundColor(getContext().getResources().getColor(R.color.md_white_1000));

        ArrayList<AyahInfo> surahs = new ArrayList<>();
        // The picker and the positive button read surahs only when clicked, so they see whatever
        // onListLoaded has added by then; on error the list stays empty and neither of them acts.
        SurahQuery.listSurahs(getContext(), "id_asc", "", new ListListener() {
            @Override
            public void onListLoaded(ArrayList<AyahInfo> list) {
                surahs.addAll(list);
            }

            @Override
            public void onError(String error) {
            }
        });

        llSure.setOnClickListener(new SurahPickerClickListener(surahs, txtSure));

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A telralor needs a name and a verse; each missing field gets its own toast and
                // leaves the dialog open.
                String name = edtName.getText().toString().trim();
                if (StringUtils.isEmptyOrNull(name)) {
                    ToastUtils.showToast(getContext(), R.string.telralor_personal_err);
                    return;
                }

                String aye = edtAye.getText().toString().trim();
                if (StringUtils.isEmptyOrNull(aye)) {
                    ToastUtils.showToast(getContext(), R.string.telralor_personal_aye_err);
                    return;
                }

                // Guards the get calls below when surahs is still empty or shorter than the stored
                // index; the click then does nothing.
                if (selectedSurahIndex >= surahs.size()) {
                    return;
                }

                int verse = Integer.parseInt(aye);
                // Caps the verse at getPage() of the chosen surah, so with a value of 7, an entry
                // of 10 is saved as verse 7.
                if (verse > surahs.get(selectedSurahIndex).getPage()) {
                    verse = surahs.get(selectedSurahIndex).getPage();
                }

                // Verse 1 is stored as 0, so a new telralor at the start of surah 2 is saved as
                // "002000".
                PersonalTelralor.insert(getContext(), name, buildAyeCode(surahs.get(selectedSurahIndex).surah, (verse == 1) ? 0 : verse));
                // Dismissed before loadKhatms so the list behind refreshes with the new entry.
                dialog.dismiss();
                loadKhatms();
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * sureAye is the code returned by the reader; it is looked up to prefill the verse and to name
     * the surah for the update.
     */
    private void showReadDialog(int position, String sureAye) {
        // A negative position means the telralor id was not found in the list, and no dialog is
        // shown.
        if (position >= 0) {
            AyahText ayah = AyahRepository.getAyahById(getContext(), sureAye);

            final Dialog dialog = new Dialog(this, R.style.PauseDialog);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.dialog_telralor_personal_read);
            // Not cancelable, so only the two buttons close it.
            dialog.setCancelable(false);

            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            // 95% of screen width, unlike the add dialog's full width.
            int width = (int) (metrics.widthPixels * 0.95);
            dialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);

            LinearLayout llRoot = (LinearLayout) dialog.findViewById(R.id.llDialogRoot);
            TextView txtTitle = (TextView) dialog.findViewById(R.id.txtDialogTitle);
            TextView txtPositive = (TextView) dialog.findViewById(R.id.txtBtnPositive);
            TextView txtNegative = (TextView) dialog.findViewById(R.id.txtBtnNegative);
            TextView txtSure = (TextView) dialog.findViewById(R.id.txtDialogName);
            EditText edtAye = (EditText) dialog.findViewById(R.id.edtDialogAye);

            llRoot.setBackgroundColor(getContext().getResources().getColor(R.color.md_white_1000));

            // Verse 0, the stored form of a surah's start, is shown as 1.
            int aye = (ayah.verse > 0) ? ayah.verse : 1;
            edtAye.setText(ViewUtils.formatNumber(aye));

            // The typeface is read from assets on each opening and applied to every text view of
            // the dialog.
            Typeface type = Typeface.createFromAsset(getAssets(), "fonts/BShabnam.ttf");
            txtTitle.setTypeface(type);
            txtPositive.setTypeface(type);
            txtNegative.setTypeface(type);
            txtSure.setTypeface(type);
            edtAye.setTypeface(type);

            txtPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String aye = edtAye.getText().toString().trim();
                    if (StringUtils.isEmptyOrNull(aye)) {
                        ToastUtils.showToast(getContext(), R.string.telralor_personal_aye_err);
                        return;
                    }

                    // Values of 0 or less become 1, then the verse is capped by getPage() of the
                    // surah: with a value of 7, an entry of 9 is saved as 7.
                    int verse = Integer.parseInt(aye);
                    if (verse <= 0) {
                        verse = 1;
                    }

                    AyahInfo surah = SurahQuery.getSurah(getContext(), ayah.surah);
                    if (verse > surah.getPage()) {
                        verse = surah.getPage();
                    }

                    // Reaching verse 6 or later of surah 114 sets status to false, and onIndexChange
                    // ignores the telralor from then on.
                    if (ayah.surah == 114 && verse >= 6) {
                        PersonalTelralor.updateStatus(getContext(), khatms.get(position).id, Boolean.FALSE);
                    }

                    // The telralor is looked up by the position found when the dialog opened.
                    PersonalTelralor.updateVerse(getContext(), khatms.get(position).id, buildAyeCode(ayah.surah, verse));
                    dialog.dismiss();
                    loadKhatms();
                }
            });

            txtNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * A null from loadAll leaves khatms empty, which switches the screen to its empty view.
     */
    private void loadKhatms() {
        khatms.clear();
        ArrayList<PersonalTelralor> list = PersonalTelralor.loadAll(getContext());
        if (list != null) {
            khatms.addAll(list);
        }
        this.adapter.notifyDataSetChanged();
        setEmptyState(khatms.size() <= 0);
    }

    /**
     * Linear search by id. Returns -1 when no telralor has that id.
     */
    private int findTelralorPosition(int id) {
        int position = 0;
        boolean found = false;
        for (int i = 0; i < khatms.size(); i++) {
            if (khatms.get(i).id == id) {
                found = true;
                position = i;
                break;
            }
        }
        if (!found) {
            position = -1;
        }
        DebugLog.print("position: " + position);
        return position;
    }

    // Pads surah and aye to three digits each and joins them
    private String buildAyeCode(int sure, int aye) {
        // For surah 2 and verse 15 this gives "002" + "015" = "002015"; a number of 1000 or more
        // is not padded and yields more than three digits.
        String suraCode = (sure < 10) ? "00" + sure : (sure < 100) ? "0" + sure : String.valueOf(sure);
        String ayeCode = (aye < 10) ? "00" + aye : (aye < 100) ? "0" + aye : String.valueOf(aye);
        return suraCode + ayeCode;
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * The bounds are checked again because the position was captured when the menu opened and the
     * list may have been reloaded since.
     */
    private void onItemMenuAction(int position, int type) {
        if (type == 0) {
            if (khatms == null || position < 0 || position >= khatms.size()) {
                return;
            }
            PersonalTelralor telralor = khatms.get(position);
            // The delete runs only if the user confirms, through TelralorDeleteConfirmListener.
            new ConfirmDialog(this)
                    .setTitleRes(R.string.attention)
                    .setMessage(getString(R.string.telralor_delete_desc))
                    .setListener(new TelralorDeleteConfirmListener(telralor, position))
                    .show();
        }
    }

    /**
     * Shows either the empty view or the list, never both, so callers pass whether khatms has no
     * entries.
     */
    final void setEmptyState(Boolean empty) {
        DebugLog.print("setEmpty()");
        if (empty) {
            views.llEmpty.setVisibility(View.VISIBLE);
            views.rvTelralorPersonal.setVisibility(View.GONE);
        } else {
            views.llEmpty.setVisibility(View.GONE);
            views.rvTelralorPersonal.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 matches the reader launched from onIndexChange. telralorId defaults to 0, which
        // the check below rejects.
        if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
            try {
                int telralorId = data.getIntExtra("telralorId", 0);
                String suraye = data.getStringExtra("suraye");
                DebugLog.print("telralorId: " + telralorId);
                DebugLog.print("suraye: " + suraye);
                // Both the id and the returned code are needed; the dialog edits the telralor
                // found by id at the verse from the code.
                if (telralorId > 0 && !StringUtils.isEmptyOrNull(suraye)) {
                    // A result of -1 makes showReadDialog do nothing.
                    int position = findTelralorPosition(telralorId);
                    showReadDialog(position, suraye);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.views = new TelralorViews();

        new ViewInjector(this)
                .setFeatures()
                .setLayoutRes(R.layout.activity_telralor_personal)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();

        initActionBar();

        // onItemClick opens the delete menu; onIndexChange starts the reader for an active
        // telralor.
        TelralorPersonalAdapter.ItemClickListener listener = new TelralorPersonalAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showItemMenu(view, position);
            }

            @Override
            public void onIndexChange(int position) {
                if (khatms == null || position < 0 || position >= khatms.size()) {
                    return;
                }
                PersonalTelralor telralor = khatms.get(position);
                if (!telralor.status) {
                    return;
                }
                DebugLog.print(telralor.verseRef);

                // The reader opens at the ayah after the stored verseRef, and its page, surah and
                // file name are passed on as extras.
                AyahText ayah = AyahRepository.getNextAyahAfter(getContext(), telralor.verseRef);
                DebugLog.print("" + ayah.page);
                DebugLog.print(ayah.fileName);

                Intent intent = new Intent(ActivityTelralorQuranPersonal.this, ActivityQuran.class);
                intent.putExtra("page", ayah.page);
                intent.putExtra("sure", ayah.surah);
                intent.putExtra("surAye", ayah.fileName);
                intent.putExtra("fromTelralorPersonal", true);
                // Sent so the reader can return it in the result, letting onActivityResult find
                // this telralor again.
                intent.putExtra("telralorId", telralor.id);
                // Request code 3 is the value onActivityResult checks.
                startActivityForResult(intent, 3);
            }
        };
        adapter = new TelralorPersonalAdapter(this, khatms, listener);
        views.rvTelralorPersonal.setLayoutManager(new SpeedyLinearLayoutManager(getContext()));
        views.rvTelralorPersonal.setAdapter(adapter);
        // Runs after the adapter is attached, because loadKhatms notifies it.
        loadKhatms();

        views.fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddTelralorDialog();
            }
        });
    }

    /**
     * Holder for the views that ViewInjector fills through setTarget in onCreate.
     */
    private class TelralorViews {
        ImageView imgActionBarBack;
        TextView txtActionBarTitle;
        RecyclerView rvTelralorPersonal;
        LinearLayout llEmpty;
        FloatingActionButton fabAdd;
    }

    /**
     * Holds the same surahs list object that the add dialog's loader fills, so it sees entries
     * added after it was built; elements are cast to AyahInfo when read.
     */
    private class SurahPickerClickListener implements View.OnClickListener {
        private final ArrayList surahs;
        private final TextView surahText;

        SurahPickerClickListener(ArrayList surahs, TextView surahText) {
            this.surahs = surahs;
            this.surahText = surahText;
        }

        @Override
        public void onClick(View v) {
            // An empty list opens no picker, so selectedSurahIndex and the surah label stay
            // unchanged.
            if (surahs.size() > 0) {
                ArrayList<SelectOptionsDialog.OptionItem> sItems = new ArrayList<>();
                // One option per surah in list order, so an option's index is also its surahs
                // index.
                sItems.add(new SelectOptionsDialog.OptionItem(((AyahInfo) surahs.get(0)).getText(), null));
                for (int i = 1; i < surahs.size(); i++) {
                    sItems.add(new SelectOptionsDialog.OptionItem(((AyahInfo) surahs.get(i)).getText(), null));
                }
                SelectOptionsDialog sDialog = new SelectOptionsDialog(getActivity());
                sDialog.setTitle(getString(R.string.sure))
                        .setItems(sItems)
                        .setCancelable(true)
                        .setInstantSelect(true)
                        .setBottomSheet(true)
                        .setSelectedIndex(0)
                        .setTextColor(R.color.text_primary)
                        .setDialogColor(R.color.gray_light)
                        .setOnSelectListener(new SurahPickerItemListener())
                        .show();
            }
        }

        /**
         * Writes the activity's selectedSurahIndex and shows the chosen surah's text in the add
         * dialog.
         */
        private class SurahPickerItemListener implements SelectOptionsDialog.OnItemSelectListener {
            @Override
            public void onSelect(int position) {
                selectedSurahIndex = position;
                surahText.setText(((AyahInfo) surahs.get(selectedSurahIndex)).getText());
            }
        }
    }

    /**
     * Keeps the telralor and position captured when the menu was chosen, to be used once the user
     * answers.
     */
    private class TelralorDeleteConfirmListener implements ConfirmDialog.ConfirmListener {
        private final PersonalTelralor telralor;
        private final int position;

        TelralorDeleteConfirmListener(PersonalTelralor telralor, int position) {
            this.telralor = telralor;
            this.position = position;
        }

        @Override
        public void onResult(Boolean confirm) {
            if (confirm) {
                // Deletes from the store by id, then removes the same row from khatms by position
                // and refreshes without reloading from the store.
                PersonalTelralor.delete(getContext(), telralor.id);
                khatms.remove(position);
                adapter.notifyDataSetChanged();
                setEmptyState(khatms.size() <= 0);
            }
        }
    }
}
