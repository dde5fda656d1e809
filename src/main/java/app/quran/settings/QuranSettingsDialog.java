/*
 * Builds and shows a bottom-anchored settings dialog for the Quran reader, where each control
 * writes its value straight into AppPreferences and then tells an optional SettingsListener what
 * changed. Callers set it up with the chained setters and then call show(), which inflates the
 * layout, builds two horizontal option lists (play-sound mode and reciter) and wires the
 * font-size, translation, night-mode, reset and navigation rows. The dialog and its click handlers
 * share the option lists and the adapters held in fields, so the reset button can re-mark rows in
 * the same lists the adapters draw. Reciter rows flagged as locked are not selected; they open a
 * payment prompt instead.
 */
package app.quran.settings;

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

import app.galretia.adapter.SoundSettingsAdapter;
import app.prefs.AppPreferences;
import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.ViewUtils;

import com.obvaria.brarano.ui.activity.ActivityPayment;
import com.obvaria.brarano.ui.customview.InfoDialog;
import com.negahetazheco.brarano.R;

import java.util.ArrayList;

/**
 * دیالوگ تنظیمات قرآن
 * بخش‌ها:
 * 1) حالت پخش صوت (بدون تکرار/تکرار همه)
 * 2) انتخاب قاری قرآن
 * 3) ناوبری به بخش‌های صوت و نمایش
 * 4) اندازه‌ی متن عربی/فارسی، حالت ترجمه و حالت شب
 */
public class QuranSettingsDialog {

    // ---------- تنظیمات اولیه ----------
    private final Activity activity;
    /**
     * qariType is the key passed to setGalretiaSelection, so each type keeps its own stored
     * reciter; qariSelected (default 1) is used only to scroll the reciter list on open;
     * soundSelected mirrors the stored play-sound mode.
     */
    private int qariType, qariSelected = 1, soundSelected = 0;
    /**
     * Read at click time rather than at show(), so a listener set after show() still receives
     * callbacks; every call site checks it for null.
     */
    private SettingsListener listener;
    private ArrayList<OptionItem> soundOptions, qariOptions;
    /**
     * Held in fields so the click lambdas and the reset handler can call notifyDataSetChanged on
     * the same adapter after changing the flags.
     */
    private SoundSettingsAdapter soundAdapter = null, qariAdapter = null;

    // ---------- سازنده + تنظیمات ----------
    public QuranSettingsDialog(Activity activity, int qariType) {
        this.activity = activity;
        this.qariType = qariType;
    }

    /**
     * Affects only the initial scroll of the reciter list; the highlighted row comes from each
     * OptionItem's selected flag in qariOptions.
     */
    public QuranSettingsDialog setQariSelected(int qariSelected) {
        this.qariSelected = qariSelected;
        return this;
    }

    public QuranSettingsDialog setListener(SettingsListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Must be called before show(), which reads this list once; a null or empty list hides the
     * whole reciter section.
     */
    public QuranSettingsDialog setQariOptions(ArrayList<OptionItem> qariOptions) {
        this.qariOptions = qariOptions;
        return this;
    }

    // ---------- کمک‌متدها ----------
    private void initSoundOptions() {
        // The stored mode is used as a row index: 0 marks the no-repeat row, 1 the repeat-all row,
        // and any other stored value leaves neither row marked.
        soundSelected = AppPreferences.getGalretiaPlaySoundMode(activity);
        soundOptions = new ArrayList<>();
        // The ids 1 and 2 are not read by the click handling in this class, which works by row
        // position, so position 0 is saved as mode 0 and position 1 as mode 1.
        soundOptions.add(new OptionItem(1,
                activity.getString(R.string.play_sound_mode_galretia_no_repeat), null, false, soundSelected == 0));
        soundOptions.add(new OptionItem(2,
                activity.getString(R.string.play_sound_mode_galretia_repeat_all), null, false, soundSelected == 1));
    }

    /**
     * Shown when a locked reciter is tapped; it is non-cancelable, so it closes only through its
     * positive or negative button.
     */
    private void showPaymentPrompt() {
        new InfoDialog(activity)
                .setTitle(activity.getString(R.string.app_name))
                .setCancelable(false)
                .setShowNegative(true)
                .setShowPositive(true)
                .setMessage(activity.getString(R.string.msg_active_app_quran_setting))
                .setListener(new InfoDialog.InfoListener() {
                    // Confirming passes control to ActivityUtils to open ActivityPayment for the
                    // current activity.
                    @Override
                    public void onSuccess() {
                        // به صفحه پرداخت
                        ActivityUtils.startActivityAndFinish(activity, ActivityPayment.class, false);
                    }

                    @Override
                    public void onCancel() {
                        // هیچ کاری نکن
                    }
                })
                .show();
    }

    // ---------- نمایش دیالوگ ----------
    public void show() {
        // Building a Dialog on a finishing or destroyed activity would fail on show(), so the
        // method returns without showing anything in that case.
        if (activity == null) return;
        if (activity.isFinishing() || activity.isDestroyed()) return;

        final Dialog dialog = new Dialog(activity);
        // Android requires window features to be requested before setContentView, so this call
        // must stay above the next lines.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background hides the default dialog frame, so the layout's own
        // background is what the user sees.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_quran_settings);
        dialog.setCancelable(true);

        // اندازه‌گذاری دیالوگ
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Size is a fraction of the screen, e.g. a 1080 x 2400 px display gives (int)(1080 * 0.94)
        // = 1015 px wide and (int)(2400 * 0.65) = 1560 px tall.
        int width = (int) (dm.widthPixels * 0.94);
        int height = (int) (dm.heightPixels * 0.65);
        dialog.getWindow().setLayout(width, height);

        // پوزیشن پایین (Bottom)
        Window window = dialog.getWindow();
        // Gravity is set on the window's layout params, which must be written back with
        // setAttributes to take effect.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        // All view lookups and handler wiring sit in this try; if any step throws, the trace is
        // printed, the later handlers are not attached, and the dialog is still shown below.
        try {
            // ویوها
            TextView tvDialogReset = dialog.findViewById(R.id.tvDialogReset);
            ImageView imgDialogZoomInArabic = dialog.findViewById(R.id.imgDialogZoomInArabic);
            ImageView imgDialogZoomOutArabic = dialog.findViewById(R.id.imgDialogZoomOutArabic);
            TextView tvDialogZoomArabic = dialog.findViewById(R.id.tvDialogZoomArabic);

            ImageView imgDialogZoomInFarsi = dialog.findViewById(R.id.imgDialogZoomInFarsi);
            ImageView imgDialogZoomOutFarsi = dialog.findViewById(R.id.imgDialogZoomOutFarsi);
            TextView tvDialogZoomFarsi = dialog.findViewById(R.id.tvDialogZoomFarsi);

            LinearLayout llDialogTranslateMode = dialog.findViewById(R.id.llDialogTranslateMode);
            ImageView imgDialogTranslateMode = dialog.findViewById(R.id.imgDialogTranslateMode);

            LinearLayout llDialogNightMode = dialog.findViewById(R.id.llDialogNightMode);
            ImageView imgDialogNightMode = dialog.findViewById(R.id.imgDialogNightMode);

            LinearLayout llPlaySoundComposition = dialog.findViewById(R.id.llPlaySoundComposition);
            TextView tvPlaySoundComposition = dialog.findViewById(R.id.tvPlaySoundComposition);
            RecyclerView rcvPlaySoundComposition = dialog.findViewById(R.id.rcvPlaySoundComposition);
            LinearLayout llQuranQari = dialog.findViewById(R.id.llQuranQari);
            RecyclerView rcvQuranQari = dialog.findViewById(R.id.rcvQuranQari);

            LinearLayout llRowPagingMain = dialog.findViewById(R.id.llRowPagingMain);
            LinearLayout llRowSettingsDisplay = dialog.findViewById(R.id.llRowSettingsDisplay);
            LinearLayout llRowSettingsSound = dialog.findViewById(R.id.llRowSettingsSound);
            Button btnPositive = dialog.findViewById(R.id.btnPositive);

            // پنهان کردن ردیف صفحه‌بندی اصلی
            llRowPagingMain.setVisibility(View.GONE);

            tvPlaySoundComposition.setText(activity.getString(R.string.play_sound_mode));

            // ===================== بخش صوت =====================
            initSoundOptions();
            if (soundOptions != null && soundOptions.size() > 0) {
                llPlaySoundComposition.setVisibility(View.VISIBLE);
                // The lambda reads the soundAdapter field, which is assigned by the time any click
                // can arrive; the bounds check skips positions outside the list.
                soundAdapter = new SoundSettingsAdapter(activity, soundOptions, (itemView, position) -> {
                    if (position < soundOptions.size()) {
                        DebugLog.print("position " + position);
                        // The tapped position is stored as the play mode before the rows are
                        // re-marked, so a listener reacting to onSettingsChanged reads the new
                        // mode.
                        AppPreferences.setGalretiaPlaySoundMode(activity, position);
                        soundSelected = position;
                        // Exactly one row ends up selected: the loop clears every flag and sets
                        // only the tapped index.
                        for (int i = 0; i < soundOptions.size(); i++)
                            soundOptions.get(i).selected = (i == position);
                        soundAdapter.notifyDataSetChanged();
                        if (listener != null) listener.onSettingsChanged();
                    }
                });
                LinearLayoutManager linearLayoutManager =
                        new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                // With a reversed horizontal layout, position 0 is drawn at the right edge and
                // later rows extend leftward.
                linearLayoutManager.setReverseLayout(true);
                rcvPlaySoundComposition.setLayoutManager(linearLayoutManager);
                rcvPlaySoundComposition.setAdapter(soundAdapter);
                // Scrolls so the stored mode's row is in view; soundSelected is the same 0 or 1
                // used as the row index.
                if (rcvPlaySoundComposition.getLayoutManager() != null)
                    rcvPlaySoundComposition.getLayoutManager().scrollToPosition(soundSelected);
            } else {
                llPlaySoundComposition.setVisibility(View.GONE);
            }

            // ===================== بخش قاری =====================
            // اگر Locked شد → پرداخت
            if (qariOptions != null && qariOptions.size() > 0) {
                llQuranQari.setVisibility(View.VISIBLE);
                qariAdapter = new SoundSettingsAdapter(activity, qariOptions, (itemView, position) -> {
                    if (position < qariOptions.size()) {
                        // A locked row changes nothing in the stored selection or the flags; it
                        // only opens the payment prompt.
                        if (!qariOptions.get(position).locked) {
                            // The row position, not the item's id, is what gets stored for this
                            // qariType.
                            AppPreferences.setGalretiaSelection(activity, qariType, position);
                            for (int i = 0; i < qariOptions.size(); i++)
                                qariOptions.get(i).selected = (i == position);
                            qariAdapter.notifyDataSetChanged();
                            // The listener receives the same position that was just stored, so it
                            // can look up the matching entry in its own copy of the options.
                            if (listener != null) listener.onQariSelected(position);
                        } else {
                            showPaymentPrompt();
                        }
                    }
                });
                LinearLayoutManager linearLayoutManager =
                        new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                linearLayoutManager.setReverseLayout(true);
                rcvQuranQari.setLayoutManager(linearLayoutManager);
                rcvQuranQari.setAdapter(qariAdapter);
                if (rcvQuranQari.getLayoutManager() != null)
                    rcvQuranQari.getLayoutManager().scrollToPosition(qariSelected);
            } else {
                llQuranQari.setVisibility(View.GONE);
            }

            // ===================== مقداردهی اولیه UI =====================
            imgDialogTranslateMode.setImageDrawable(ContextCompat.getDrawable(activity,
                    AppPreferences.getGalretiaTarjomehShowStatus(activity) ? R.drawable.ic_check_in : R.drawable.ic_check_out));
            imgDialogNightMode.setImageDrawable(ContextCompat.getDrawable(activity,
                    AppPreferences.getNightMode(activity) ? R.drawable.ic_check_in : R.drawable.ic_check_out));
            // The stored font size is shown as a percentage through ViewUtils.toPercent, with the
            // sign appended here.
            tvDialogZoomArabic.setText(ViewUtils.toPercent(activity, AppPreferences.getGalretiaFontSizeArabi(activity)) + "%");
            tvDialogZoomFarsi.setText(ViewUtils.toPercent(activity, AppPreferences.getGalretiaFontSizeFarsi(activity)) + "%");

            // ===================== هندلرها =====================
            imgDialogZoomInArabic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each zoom click writes the preference first, notifies the listener, then
                    // re-reads the stored size for the label, so the label shows whatever value
                    // AppPreferences kept.
                    AppPreferences.increaseGalretiaFontSizeArabi(activity);
                    if (listener != null) listener.onSettingsChanged();
                    tvDialogZoomArabic.setText(ViewUtils.toPercent(activity, AppPreferences.getGalretiaFontSizeArabi(activity)) + "%");
                }
            });

            imgDialogZoomOutArabic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPreferences.decreaseGalretiaFontSizeArabi(activity);
                    if (listener != null) listener.onSettingsChanged();
                    tvDialogZoomArabic.setText(ViewUtils.toPercent(activity, AppPreferences.getGalretiaFontSizeArabi(activity)) + "%");
                }
            });

            imgDialogZoomInFarsi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Farsi size and the description size are always raised together, so both
                    // steps stay in line with each other.
                    AppPreferences.increaseGalretiaFontSizeFarsi(activity);
                    AppPreferences.increaseGalretiaFontSizeDesc(activity);
                    if (listener != null) listener.onSettingsChanged();
                    tvDialogZoomFarsi.setText(ViewUtils.toPercent(activity, AppPreferences.getGalretiaFontSizeFarsi(activity)) + "%");
                }
            });

            imgDialogZoomOutFarsi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lowered in the same pair as the zoom-in handler, so the Farsi and
                    // description sizes move by matching steps.
                    AppPreferences.decreaseGalretiaFontSizeFarsi(activity);
                    AppPreferences.decreaseGalretiaFontSizeDesc(activity);
                    if (listener != null) listener.onSettingsChanged();
                    tvDialogZoomFarsi.setText(ViewUtils.toPercent(activity, AppPreferences.getGalretiaFontSizeFarsi(activity)) + "%");
                }
            });

            llDialogTranslateMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles by writing the negation of the stored flag; the icon is then chosen
                    // from the re-read value, not from a local copy.
                    AppPreferences.setGalretiaTarjomehShowStatus(activity, !AppPreferences.getGalretiaTarjomehShowStatus(activity));
                    if (listener != null) listener.onSettingsChanged();
                    imgDialogTranslateMode.setImageDrawable(ContextCompat.getDrawable(activity,
                            AppPreferences.getGalretiaTarjomehShowStatus(activity) ? R.drawable.ic_check_in : R.drawable.ic_check_out));
                }
            });

            llDialogNightMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Night mode reports through onNightModeChanged instead of onSettingsChanged,
                    // so listeners handle it on its own path.
                    AppPreferences.setNightMode(activity, !AppPreferences.getNightMode(activity));
                    if (listener != null) listener.onNightModeChanged();
                    imgDialogNightMode.setImageDrawable(ContextCompat.getDrawable(activity,
                            AppPreferences.getNightMode(activity) ? R.drawable.ic_check_in : R.drawable.ic_check_out));
                }
            });

            // Reset writes every default before notifying, and fires only onReset once at the end;
            // none of the per-setting callbacks are called here.
            tvDialogReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // حالت ترجمه به پیش‌فرض
                    AppPreferences.setGalretiaTarjomehShowStatus(activity, AppPreferences.defaultShowStatus);
                    // The icon is set directly to the checked state instead of being derived from
                    // the stored value.
                    imgDialogTranslateMode.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_check_in));

                    // ریست اندازه‌ی متن‌ها (عربی/فارسی)
                    AppPreferences.setGalretiaFontSizeArabi(activity, ViewUtils.adjustTextSize(activity, AppPreferences.getFontSizeArabiDefault(activity)));
                    tvDialogZoomArabic.setText(ViewUtils.toPercent(activity, AppPreferences.getGalretiaFontSizeArabi(activity)) + "%");
                    AppPreferences.setGalretiaFontSizeFarsi(activity, ViewUtils.adjustTextSize(activity, AppPreferences.getFontSizeFarsiDefault(activity)));
                    // The description size is reset from the Farsi default, the same source used
                    // for the Farsi size on the previous line.
                    AppPreferences.setGalretiaFontSizeDesc(activity, ViewUtils.adjustTextSize(activity, AppPreferences.getFontSizeFarsiDefault(activity)));
                    tvDialogZoomFarsi.setText(ViewUtils.toPercent(activity, AppPreferences.getGalretiaFontSizeFarsi(activity)) + "%");

                    // شب‌نما خاموش
                    AppPreferences.setNightMode(activity, false);
                    // Night mode is turned off here without calling onNightModeChanged; a listener
                    // learns of it only through onReset.
                    imgDialogNightMode.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_check_out));

                    // حالت صوت به بدون تکرار
                    AppPreferences.setGalretiaPlaySoundMode(activity, 0);
                    // Mode 0 written above corresponds to row 0, so marking index 0 keeps the list
                    // in step with the stored mode.
                    if (soundOptions != null && soundOptions.size() > 0) {
                        for (int i = 0; i < soundOptions.size(); i++)
                            soundOptions.get(i).selected = (i == 0);
                        soundAdapter.notifyDataSetChanged();
                    }

                    // Qari: stores position 0, the scale the player reads, and marks that row.
                    if (qariOptions != null && qariOptions.size() > 0) {
                        // Position 0 is stored even when row 0 is flagged as locked; the lock
                        // check applies only to taps.
                        AppPreferences.setGalretiaSelection(activity, qariType, 0);
                        for (int i = 0; i < qariOptions.size(); i++)
                            qariOptions.get(i).selected = (i == 0);
                        qariAdapter.notifyDataSetChanged();
                    }

                    // Called after every preference and row has been reset, so the listener sees
                    // the full set of defaults.
                    if (listener != null) listener.onReset();
                }
            });

            llRowSettingsSound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This row and the display row below only forward a callback; neither closes
                    // the dialog.
                    if (listener != null) listener.onSoundSettingsClick();
                }
            });

            llRowSettingsDisplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onDisplaySettingsClick();
                }
            });

            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Besides this button, the dialog can also be closed by back or an outside
                    // touch, since it was made cancelable.
                    dialog.dismiss();
                }
            });

        } catch (Exception ex) {
            // Errors are only printed; the method does not report them to the caller or the
            // listener.
            ex.printStackTrace();
        }

        // Shown last, after all wiring, so no control is visible before its handler is attached.
        dialog.show();
    }

    /**
     * Each callback fires after the related preference has been written, so implementers can
     * re-read AppPreferences for current values.
     */
    public interface SettingsListener {
        void onSettingsChanged();               // تغییر تنظیمات نمایش یا صوت
        void onNightModeChanged();              // جابجایی حالت شب
        void onSoundSettingsClick();            // رفتن به بخش تنظیمات صوت
        void onReset();                         // ریست همه
        void onDisplaySettingsClick();          // رفتن به بخش تنظیمات نمایش
        void onQariSelected(int qariPosition);  // انتخاب قاری جدید
    }

    /**
     * Instances are mutated in place: the dialog flips selected on the same list objects the
     * adapter was given, then calls notifyDataSetChanged to redraw them.
     */
    public static class OptionItem {
        public int id;
        public String title;
        public Drawable icon;
        /**
         * locked decides whether a tap selects the row or opens the payment prompt; selected marks
         * the highlighted row and is kept to one row per list by the click and reset loops.
         */
        public boolean locked, selected;

        public OptionItem(int id, String title, Drawable icon, boolean locked, boolean selected) {
            this.id = id;
            this.title = title;
            this.icon = icon;
            this.locked = locked;
            this.selected = selected;
        }
    }
}
