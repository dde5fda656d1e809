/*
 * Presents a bottom-anchored settings dialog that reads Quran display and audio preferences and
 * shows them as toggles, zoom labels and two horizontal pick lists, writing each change straight
 * back to AppPreferences. A caller builds it with an activity and a mode, optionally chains the
 * reciter list, start position and listener, then calls show; show reads those fields, so the
 * setters need to come first. Each handler stores the new value, updates its own view and notifies
 * the optional SettingsListener, leaving the host to redraw itself. Options marked locked through
 * ExpireStore open an activation prompt instead of being stored.
 */
package app.quran.settings2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.brarano.ui.activity.ActivityPayment;
import com.negahetazheco.brarano.R;
import com.obvaria.brarano.ui.customview.InfoDialog;

import app.prefs.AppPreferences;
import app.ui.adapter.QariListAdapter;
import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.ViewUtils;
import storage.prefs.ExpireStore;

import java.util.ArrayList;

/**
 * Bottom dialog for Quran display and sound settings.
 * Mode 1: all rows visible. Mode 2: no translate, paging or Arabic zoom rows.
 * Other modes: additionally no reciter, sound composition or sound settings rows.
 * Locked options open an activation dialog that leads to ActivityPayment.
 */
public class QuranSettingsDialog {

    /**
     * Owning activity, used as the context for preferences, resources, the dialog window and the
     * activation prompt.
     */
    private final Activity activity;
    /**
     * Chooses which rows are shown and whether the pick lists are built; only the constructor sets
     * it.
     */
    private int mode;
    /**
     * Optional; every callback site checks for null, so the dialog still works with no listener
     * set.
     */
    private SettingsListener listener;
    /**
     * Reciter list index scrolled into view on show; it does not decide which option is marked
     * selected.
     */
    private int qariPosition = 1;
    /**
     * Supplied by the caller; null or empty hides the reciter row. The selected flags of its items
     * are changed in place.
     */
    private ArrayList<SoundOption> qariOptions;
    private ArrayList<SoundOption> soundOptions;
    /**
     * Replaced by the saved composition index in loadSoundOptions before anything reads it.
     */
    private int soundPosition = 1;
    /**
     * Built in show only when mode is not 3; the click and reset handlers call
     * notifyDataSetChanged on them.
     */
    private QariListAdapter soundAdapter = null;
    private QariListAdapter qariAdapter = null;

    public QuranSettingsDialog(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    /**
     * Rebuilds the four composition choices on each call, so lock state and saved choice are
     * re-read whenever the dialog opens. The saved preference is a list index from 0 to 3, while
     * the ids run from 1 to 4; an option is marked selected when the saved index equals its
     * position, so a saved 2 selects the Quran-then-translation item.
     */
    private void loadSoundOptions() {
        boolean isLocked = ExpireStore.getInstance(activity).isExpired();
        soundPosition = AppPreferences.getPlaySoundComposition(activity);
        soundOptions = new ArrayList<>();
        // Plain Quran sound is never locked; the three choices that involve translation audio are
        // locked whenever the store reports expiry.
        SoundOption op0 = new SoundOption(1, activity.getString(R.string.quran_sound), null, false, soundPosition == 0);
        soundOptions.add(op0);
        SoundOption op1 = new SoundOption(2, activity.getString(R.string.tarjomeh_sound), null, isLocked, soundPosition == 1);
        soundOptions.add(op1);
        // The two combined choices join the same two strings in opposite orders, so the title
        // shows the playback order.
        SoundOption op2 = new SoundOption(3, activity.getString(R.string.quran_sound) + " - " + activity.getString(R.string.tarjomeh_sound), null, isLocked, soundPosition == 2);
        soundOptions.add(op2);
        SoundOption op3 = new SoundOption(4, activity.getString(R.string.tarjomeh_sound) + " - " + activity.getString(R.string.quran_sound), null, isLocked, soundPosition == 3);
        soundOptions.add(op3);
    }

    /**
     * Non-cancelable, so the user leaves it only through one of its two buttons; the negative
     * button does nothing further.
     */
    private void showActivationDialog() {
        new InfoDialog(activity)
                .setTitle(activity.getString(R.string.app_name))
                .setCancelable(false)
                .setShowNegative(true)
                .setShowPositive(true)
                .setMessage(activity.getString(R.string.msg_active_app_quran_setting))
                .setListener(new InfoDialog.InfoListener() {
                    @Override public void onSuccess() {
                        // Passes the payment activity and false to
                        // ActivityUtils.startActivityAndFinish.
                        ActivityUtils.startActivityAndFinish(activity, ActivityPayment.class, false);
                    }
                    @Override public void onCancel() { }
                })
                .show();
    }

    /**
     * Chainable setters; show reads these fields, so call them before show.
     */
    public QuranSettingsDialog setQariPosition(int qariPosition) { this.qariPosition = qariPosition; return this; }
    public QuranSettingsDialog setListener(SettingsListener listener) { this.listener = listener; return this; }
    public QuranSettingsDialog setQariOptions(ArrayList<SoundOption> qariOptions) { this.qariOptions = qariOptions; return this; }

    public void show() {
        // Skips showing when the activity is gone or closing, since a dialog window cannot be
        // attached to a destroyed activity.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        final Dialog dialog = new Dialog(activity);
        // Window features must be requested before setContentView, otherwise Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_quran_settings);
        dialog.setCancelable(true);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Size is a fraction of the screen. On a 1080 by 2340 display this gives 1015 by 1521
        // pixels, with the cast truncating 1015.2 to 1015.
        dialog.getWindow().setLayout((int)(metrics.widthPixels * .94), (int)(metrics.heightPixels * 0.65));
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        // Anchors the window to the bottom edge instead of centering it.
        wlp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(wlp);

        final TextView btnReset = dialog.findViewById(R.id.tvDialogReset);
        final ImageView ivZoomInArabic = dialog.findViewById(R.id.imgDialogZoomInArabic);
        final ImageView ivZoomOutArabic = dialog.findViewById(R.id.imgDialogZoomOutArabic);
        final TextView tvZoomArabic = dialog.findViewById(R.id.tvDialogZoomArabic);
        final ImageView ivZoomInFarsi = dialog.findViewById(R.id.imgDialogZoomInFarsi);
        final ImageView ivZoomOutFarsi = dialog.findViewById(R.id.imgDialogZoomOutFarsi);
        final TextView tvZoomFarsi = dialog.findViewById(R.id.tvDialogZoomFarsi);
        final LinearLayout llTranslateMode = dialog.findViewById(R.id.llDialogTranslateMode);
        final ImageView ivTranslateMode = dialog.findViewById(R.id.imgDialogTranslateMode);
        final LinearLayout llNightMode = dialog.findViewById(R.id.llDialogNightMode);
        final ImageView ivNightMode = dialog.findViewById(R.id.imgDialogNightMode);
        final LinearLayout llPlaySoundComposition = dialog.findViewById(R.id.llPlaySoundComposition);
        final RecyclerView rcvPlaySoundComposition = dialog.findViewById(R.id.rcvPlaySoundComposition);
        final LinearLayout llRecyclerQari = dialog.findViewById(R.id.llQuranQari);
        final RecyclerView rcvQari = dialog.findViewById(R.id.rcvQuranQari);
        final LinearLayout llPaging = dialog.findViewById(R.id.llRowPagingMain);
        final Button btnPaging = dialog.findViewById(R.id.btnPaging);
        final TextView tvPagingDesc = dialog.findViewById(R.id.tvRowPagingDesc);
        final LinearLayout llRowDisplay = dialog.findViewById(R.id.llRowSettingsDisplay);
        final LinearLayout llRowSound = dialog.findViewById(R.id.llRowSettingsSound);
        final Button btnPositive = dialog.findViewById(R.id.btnPositive);

        // Must run before the adapter block below, which reads soundOptions and soundPosition.
        loadSoundOptions();

        // The reciter row starts visible; the branches below and an empty reciter list can hide it
        // again.
        llRecyclerQari.setVisibility(View.VISIBLE);
        if (mode == 1) {
            llTranslateMode.setVisibility(View.VISIBLE);
            llPaging.setVisibility(View.VISIBLE);
        } else if (mode == 2) {
            llTranslateMode.setVisibility(View.GONE);
            llPaging.setVisibility(View.GONE);
            ivZoomInArabic.setVisibility(View.GONE);
            ivZoomOutArabic.setVisibility(View.GONE);
            tvZoomArabic.setVisibility(View.GONE);
        } else {
            llTranslateMode.setVisibility(View.GONE);
            llPaging.setVisibility(View.GONE);
            llRecyclerQari.setVisibility(View.GONE);
            llPlaySoundComposition.setVisibility(View.GONE);
            llRowSound.setVisibility(View.GONE);
            ivZoomInArabic.setVisibility(View.GONE);
            ivZoomOutArabic.setVisibility(View.GONE);
            tvZoomArabic.setVisibility(View.GONE);
        }
        // Mode 3 builds no adapters at all; modes other than 1, 2 and 3 hide these rows but still
        // build their adapters.
        if (mode != 3) {
            if (soundOptions != null && soundOptions.size() > 0) {
                soundAdapter = new QariListAdapter(this.activity, soundOptions,
                        new QariListAdapter.QariClickListener() {
                            @Override
                            public void onItemTouch(View view, int pos) {
                                // Positions beyond the list are ignored. An unlocked choice stores
                                // its position, not its id, and then marks exactly that one item
                                // selected.
                                if (pos < soundOptions.size()) {
                                    if (!soundOptions.get(pos).locked) {
                                        AppPreferences.setPlaySoundComposition(activity, pos);
                                        for (int i = 0; i < soundOptions.size(); i++) {
                                            // Logs the tapped title together with each option's id
                                            // and index on every pass of the loop.
                                            DebugLog.print(soundOptions.get(pos).title + "  " + soundOptions.get(i).id + " " + i);
                                            soundOptions.get(i).selected = i == pos;
                                        }
                                        // Redraws every row, because any of them may have just
                                        // lost its selection.
                                        soundAdapter.notifyDataSetChanged();
                                        if (listener != null) listener.onSoundSelected();
                                    } else {
                                        showActivationDialog();
                                    }
                                }
                            }
                        });
                LinearLayoutManager rcvPlaySoundManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                // A reversed horizontal layout places position 0 at the far end, so the list reads
                // from the right.
                rcvPlaySoundManager.setReverseLayout(true);
                rcvPlaySoundComposition.setLayoutManager(rcvPlaySoundManager);
                rcvPlaySoundComposition.setAdapter(soundAdapter);
                // Works because the stored composition value is the same number as the list index.
                if (rcvPlaySoundComposition.getLayoutManager() != null) rcvPlaySoundComposition.getLayoutManager().scrollToPosition(soundPosition);
            }

            if (qariOptions != null && qariOptions.size() > 0) {
                qariAdapter = new QariListAdapter(this.activity, qariOptions, new QariListAdapter.QariClickListener() {
                    @Override public void onItemTouch(View view, int pos) {
                        // Unlike the composition list, the reciter list stores the option's id
                        // instead of its position.
                        if (pos < qariOptions.size()) {
                            if (!qariOptions.get(pos).locked) {
                                AppPreferences.setReciterId(activity, qariOptions.get(pos).id);
                                for (int i = 0; i < qariOptions.size(); i++)
                                    qariOptions.get(i).selected = i == pos;
                                qariAdapter.notifyDataSetChanged();
                                if (listener != null) listener.onSoundSelected();
                            } else {
                                showActivationDialog();
                            }
                        }
                    }
                });
                LinearLayoutManager rcvQariManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                rcvQariManager.setReverseLayout(true);
                rcvQari.setLayoutManager(rcvQariManager);
                rcvQari.setAdapter(qariAdapter);
                if (rcvQari.getLayoutManager() != null) rcvQari.getLayoutManager().scrollToPosition(qariPosition);
            } else {
                // A null or empty reciter list hides the row instead of showing an empty strip.
                llRecyclerQari.setVisibility(View.GONE);
            }
        }

        // The icons reflect the stored state when the dialog opens; both toggles switch between
        // the same checked and unchecked drawables.
        if (AppPreferences.getTarjomehShowStatus(activity))
            ivTranslateMode.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_check_in));
        else
            ivTranslateMode.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_check_out));

        if (AppPreferences.isNightMode(activity))
            ivNightMode.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_check_in));
        else
            ivNightMode.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_check_out));

        // Quran view type is stored as 1 or 2
        if (AppPreferences.getQuranViewType(activity) == 1) {
            // A stored value of 1 shows the page labels; any other stored value shows the surah
            // labels.
            btnPaging.setText(activity.getString(R.string.paging_page));
            tvPagingDesc.setText(activity.getString(R.string.paging_page_desc));
        } else {
            btnPaging.setText(activity.getString(R.string.paging_sure));
            tvPagingDesc.setText(activity.getString(R.string.paging_sure_desc));
        }

        // Each label is the stored size formatted by ViewUtils, followed by a percent sign.
        tvZoomArabic.setText(ViewUtils.formatFontSizeText(activity, AppPreferences.getFontSizeArabi(activity)) + "%");
        tvZoomFarsi.setText(ViewUtils.formatFontSizeText(activity, AppPreferences.getFontSizeFarsi(activity)) + "%");
        final TextView finalTvZoomFarsi = tvZoomFarsi;
        ivZoomInArabic.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The label is read back from preferences after the change, so it shows whatever
                // value was actually stored.
                AppPreferences.increaseFontSizeArabi(activity);
                if (listener != null) listener.onDisplayChanged();
                tvZoomArabic.setText(ViewUtils.formatFontSizeText(activity, AppPreferences.getFontSizeArabi(activity)) + "%");
            }
        });
        ivZoomOutArabic.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AppPreferences.decreaseFontSizeArabi(activity);
                if (listener != null) listener.onDisplayChanged();
                tvZoomArabic.setText(ViewUtils.formatFontSizeText(activity, AppPreferences.getFontSizeArabi(activity)) + "%");
            }
        });
        ivZoomInFarsi.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AppPreferences.increaseFontSizeFarsi(activity);
                if (listener != null) listener.onDisplayChanged();
                finalTvZoomFarsi.setText(ViewUtils.formatFontSizeText(activity, AppPreferences.getFontSizeFarsi(activity)) + "%");
            }
        });
        ivZoomOutFarsi.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AppPreferences.decreaseFontSizeFarsi(activity);
                if (listener != null) listener.onDisplayChanged();
                finalTvZoomFarsi.setText(ViewUtils.formatFontSizeText(activity, AppPreferences.getFontSizeFarsi(activity)) + "%");
            }
        });

        llTranslateMode.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Negates the stored flag, then reads it again to choose the icon, which keeps the
                // icon and the preference in step.
                AppPreferences.setTarjomehShowStatus(activity, !AppPreferences.getTarjomehShowStatus(activity));
                if (listener != null) listener.onDisplayChanged();
                if (AppPreferences.getTarjomehShowStatus(activity))
                    ivTranslateMode.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_check_in));
                else
                    ivTranslateMode.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_check_out));
            }
        });

        llNightMode.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AppPreferences.setNightMode(activity, !AppPreferences.isNightMode(activity));
                // Night mode reports through onNightModeChanged, not onDisplayChanged.
                if (listener != null) listener.onNightModeChanged();
                if (AppPreferences.isNightMode(activity))
                    ivNightMode.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_check_in));
                else
                    ivNightMode.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_check_out));
            }
        });

        final TextView finalTvPagingDesc = tvPagingDesc;
        btnPaging.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Reads the old value before writing. A 1 becomes 2 and shows the surah labels;
                // any other value becomes 1 and shows the page labels.
                int currentMode = AppPreferences.getQuranViewType(activity);
                AppPreferences.setQuranViewType(activity, currentMode == 1 ? 2 : 1);
                if (currentMode == 1) {
                    btnPaging.setText(activity.getString(R.string.paging_sure));
                    finalTvPagingDesc.setText(activity.getString(R.string.paging_sure_desc));
                } else {
                    btnPaging.setText(activity.getString(R.string.paging_page));
                    finalTvPagingDesc.setText(activity.getString(R.string.paging_page_desc));
                }
                if (listener != null) listener.onPagingChanged();
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Mode 1 resets paging, translation and both font sizes. Every other mode resets
                // only the Farsi size, the one zoom control those modes leave visible.
                if (mode == 1) {
                    AppPreferences.setQuranViewType(activity, 1);
                    btnPaging.setText(activity.getString(R.string.paging_page));
                    finalTvPagingDesc.setText(activity.getString(R.string.paging_page_desc));
                    AppPreferences.setTarjomehShowStatus(activity, AppPreferences.defaultShowStatus);
                    ivTranslateMode.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_check_in));
                    // Defaults pass through ViewUtils.resolveFontSize before they are stored, and
                    // the label is then re-read from preferences.
                    AppPreferences.setFontSizeArabi(activity, ViewUtils.resolveFontSize(activity, AppPreferences.getFontSizeArabiDefault(activity)));
                    tvZoomArabic.setText(ViewUtils.formatFontSizeText(activity, AppPreferences.getFontSizeArabi(activity)) + "%");
                    AppPreferences.setFontSizeFarsi(activity, ViewUtils.resolveFontSize(activity, AppPreferences.getFontSizeFarsiDefault(activity)));
                    finalTvZoomFarsi.setText(ViewUtils.formatFontSizeText(activity, AppPreferences.getFontSizeFarsi(activity)) + "%");
                } else {
                    AppPreferences.setFontSizeFarsi(activity, ViewUtils.resolveFontSize(activity, AppPreferences.getFontSizeFarsiDefault(activity)));
                    finalTvZoomFarsi.setText(ViewUtils.formatFontSizeText(activity, AppPreferences.getFontSizeFarsi(activity)) + "%");
                }
                // Night mode is switched off in every mode.
                AppPreferences.setNightMode(activity, false);
                ivNightMode.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_check_out));
                if (mode != 3) {
                    if (soundOptions != null) {
                        // Composition returns to index 0, the plain Quran sound, which is never
                        // locked.
                        AppPreferences.setPlaySoundComposition(activity, 0);
                        for (int i = 0; i < soundOptions.size(); i++) soundOptions.get(i).selected = i == 0;
                        soundAdapter.notifyDataSetChanged();
                    }
                    if (qariOptions != null) {
                        // Marks whichever option has id 36 as selected; if no option has that id,
                        // no reciter stays selected.
                        AppPreferences.setReciterId(activity, 36);
                        for (int i = 0; i < qariOptions.size(); i++) qariOptions.get(i).selected = qariOptions.get(i).id == 36;
                        // no adapter exists when the reciter list was empty
                        if (qariAdapter != null) qariAdapter.notifyDataSetChanged();
                    }
                }
                // After a reset only onPagingChanged fires, even though fonts, night mode and
                // audio choices may also have changed.
                if (listener != null) listener.onPagingChanged();
            }
        });

        // These two rows only forward the tap to the listener, and the dialog stays open.
        llRowSound.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) listener.onSoundSettingsClick();
            }
        });
        llRowDisplay.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) listener.onDisplaySettingsClick();
            }
        });
        // Closes the dialog; because it is cancelable, the back button closes it too.
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Callbacks run from the click handlers on the UI thread. Zoom and translation changes report
     * onDisplayChanged, a choice in either pick list reports onSoundSelected, and both the paging
     * button and reset report onPagingChanged.
     */
    public interface SettingsListener {
        void onDisplayChanged();
        void onNightModeChanged();
        void onPagingChanged();
        void onSoundSelected();
        void onSoundSettingsClick();
        void onDisplaySettingsClick();
    }

    /**
     * Mutable entry shared by both pick lists. The handlers flip selected in place on the same
     * list objects given to the adapters, so a change shows after notifyDataSetChanged. The
     * composition options always pass a null icon.
     */
    public static class SoundOption {
        public int id;
        public String title;
        public Drawable icon;
        public boolean locked;
        public boolean selected;
        public SoundOption(int id, String title, Drawable icon, boolean locked, boolean selected) {
            this.id = id; this.title = title; this.icon = icon; this.locked = locked; this.selected = selected;
        }
    }
}
