/*
 * Shows a dialog with four group headers (Quran, Tarjome, Tafsir, Galretia), each of which opens a
 * sub-row holding two choices (its Custom and Auto views), and reports the tapped choice to a
 * listener as an integer code. Callers set options with the chained setters and then call show().
 * show() builds a new Dialog from the layout on every call, wires all click handlers and displays
 * it. The header handlers share the selectedTab field, so after any header tap at most one sub-row
 * is visible. The choice handlers read the listener field at click time, so a listener set after
 * show() is still used.
 */
package com.obvaria.brarano.ui.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.negahetazheco.brarano.R;

/**
 * Builder-style holder: the setters only store values, and nothing reaches the screen until show()
 * reads them.
 */
public class LastViewDialog {

    /**
     * Replaced by a new Dialog on every show(), so only the most recently built dialog is
     * referenced here.
     */
    private Dialog dialog;
    /**
     * May be null; each choice handler checks it before calling, so with no listener a tap on a
     * choice does nothing.
     */
    private OnOptionSelectListener listener;
    /**
     * selectedTab holds the open group: 0 none, 1 Quran, 2 Tarjome, 3 Tafsir, 4 Galretia. show()
     * does not reset it, so it keeps its value across repeated calls on the same instance.
     */
    private int selectedTab = 0, mode = 0;
    /**
     * Read only inside show(), so a change made after show() does not affect a dialog already on
     * screen.
     */
    private boolean cancelable = true;
    /**
     * Supplies the Context for the Dialog and its resources; show() returns early when it is null.
     */
    private Activity activity;

    /**
     * سازنده‌ی کلاس
     * @param activity مرجع activity برای دسترسی به منابع و context
     */
    public LastViewDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * تعیین اینکه آیا دیالوگ قابل بسته شدن باشد یا خیر
     * @param cancelable true برای اجازه بستن، false برای جلوگیری
     * @return همین نمونه برای زنجیره‌سازی متدها
     */
    public LastViewDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        // Returning this lets calls chain, e.g. new
        // LastViewDialog(a).setCancelable(false).setListener(l).show().
        return this;
    }

    /**
     * تنظیم listener برای رویداد انتخاب گزینه
     * @param listener شی‌ء پیاده‌سازی‌کننده OnOptionSelectListener
     * @return همین نمونه برای زنجیره‌سازی
     */
    public LastViewDialog setListener(OnOptionSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * نمایش دیالوگ به کاربر
     */
    public void show() {
        // Without an activity there is no window to attach to, so show() silently does nothing.
        if (activity == null) return;
        // A window cannot be added for an activity that is finishing or destroyed, so a late
        // request is dropped instead of failing.
        if (activity.isFinishing() || activity.isDestroyed()) return;

        dialog = new Dialog(activity);
        // requestFeature must run before setContentView; the platform rejects feature requests
        // once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own background visible around
        // the content.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.ndialog_last_view);
        dialog.setCancelable(cancelable);

        // View refs
        TextView tvDialogLastViewQuran = dialog.findViewById(R.id.tvDialogLastViewQuran);
        // Each group has a header TextView, a sub-row container that the header toggles, and two
        // choice TextViews inside that container.
        LinearLayout llDialogLastViewQuranSub = dialog.findViewById(R.id.llDialogLastViewQuranSub);
        TextView tvDialogLastViewQuranCustom = dialog.findViewById(R.id.tvDialogLastViewQuranCustom);
        TextView tvDialogLastViewQuranAuto = dialog.findViewById(R.id.tvDialogLastViewQuranAuto);

        TextView tvDialogLastViewTarjome = dialog.findViewById(R.id.tvDialogLastViewTarjome);
        LinearLayout llDialogLastViewTarjomeSub = dialog.findViewById(R.id.llDialogLastViewTarjomeSub);
        TextView tvDialogLastViewTarjomeCustom = dialog.findViewById(R.id.tvDialogLastViewTarjomeCustom);
        TextView tvDialogLastViewTarjomeAuto = dialog.findViewById(R.id.tvDialogLastViewTarjomeAuto);

        TextView tvDialogLastViewTafsir = dialog.findViewById(R.id.tvDialogLastViewTafsir);
        LinearLayout llDialogLastViewTafsirSub = dialog.findViewById(R.id.llDialogLastViewTafsirSub);
        TextView tvDialogLastViewTafsirCustom = dialog.findViewById(R.id.tvDialogLastViewTafsirCustom);
        TextView tvDialogLastViewTafsirAuto = dialog.findViewById(R.id.tvDialogLastViewTafsirAuto);

        TextView tvDialogLastViewGalretia = dialog.findViewById(R.id.tvDialogLastViewGalretia);
        LinearLayout llDialogLastViewGalretiaSub = dialog.findViewById(R.id.llDialogLastViewGalretiaSub);
        TextView tvDialogLastViewGalretiaCustom = dialog.findViewById(R.id.tvDialogLastViewGalretiaCustom);
        TextView tvDialogLastViewGalretiaAuto = dialog.findViewById(R.id.tvDialogLastViewGalretiaAuto);

        // تنظیم ابعاد دیالوگ
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Width is 95% of the screen width, truncated to an int, so a 1080 px wide display gives
        // 1026 px; the height follows the content.
        dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.95), ViewGroup.LayoutParams.WRAP_CONTENT);

        // در حالت غیرقابل لغو، دیالوگ با کلید بک بسته می‌شود
        if (!cancelable) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes the back key; any other key returns false so its
                    // default handling continues.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }

        // رویدادهای کلیک برای هر گزینه
        tvDialogLastViewQuranCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Codes are fixed per choice and do not follow the header order: Quran Custom 1
                // and Auto 2, Galretia 3 and 4, Tarjome 5 and 6, Tafsir 7 and 8. A listener must
                // map them the same way.
                if (listener != null) listener.onSelect(1);
            }
        });

        tvDialogLastViewQuranAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onSelect(2);
            }
        });

        // Galretia takes codes 3 and 4 even though its header is the fourth group.
        tvDialogLastViewGalretiaCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onSelect(3);
            }
        });

        tvDialogLastViewGalretiaAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onSelect(4);
            }
        });

        tvDialogLastViewTarjomeCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tarjome continues the numbering at 5 and 6, after the Galretia codes.
                if (listener != null) listener.onSelect(5);
            }
        });

        tvDialogLastViewTarjomeAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onSelect(6);
            }
        });

        tvDialogLastViewTafsirCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onSelect(7);
            }
        });

        tvDialogLastViewTafsirAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onSelect(8);
            }
        });

        // کلیک روی گروه قرآن → نمایش زیرمجموعه‌ها
        tvDialogLastViewQuran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accordion toggle: tapping a header that is not open opens its sub-row and hides
                // the other three. Tapping the open header again sets selectedTab to 0 and hides
                // all four. E.g. with Quran open (1), tapping Tarjome sets 2 and shows only
                // Tarjome's row.
                if (selectedTab != 1) {
                    selectedTab = 1;
                    llDialogLastViewQuranSub.setVisibility(View.VISIBLE);
                    llDialogLastViewTarjomeSub.setVisibility(View.GONE);
                    llDialogLastViewTafsirSub.setVisibility(View.GONE);
                    llDialogLastViewGalretiaSub.setVisibility(View.GONE);
                } else {
                    // All four rows are hidden here, not only this group's row, so the views match
                    // selectedTab 0.
                    selectedTab = 0;
                    llDialogLastViewQuranSub.setVisibility(View.GONE);
                    llDialogLastViewTarjomeSub.setVisibility(View.GONE);
                    llDialogLastViewTafsirSub.setVisibility(View.GONE);
                    llDialogLastViewGalretiaSub.setVisibility(View.GONE);
                }
            }
        });

        // کلیک روی گروه ترجمه
        tvDialogLastViewTarjome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the Quran header, keyed on value 2.
                if (selectedTab != 2) {
                    selectedTab = 2;
                    llDialogLastViewQuranSub.setVisibility(View.GONE);
                    llDialogLastViewTarjomeSub.setVisibility(View.VISIBLE);
                    llDialogLastViewTafsirSub.setVisibility(View.GONE);
                    llDialogLastViewGalretiaSub.setVisibility(View.GONE);
                } else {
                    selectedTab = 0;
                    llDialogLastViewQuranSub.setVisibility(View.GONE);
                    llDialogLastViewTarjomeSub.setVisibility(View.GONE);
                    llDialogLastViewTafsirSub.setVisibility(View.GONE);
                    llDialogLastViewGalretiaSub.setVisibility(View.GONE);
                }
            }
        });

        // کلیک روی گروه تفسیر
        tvDialogLastViewTafsir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle, keyed on value 3.
                if (selectedTab != 3) {
                    selectedTab = 3;
                    llDialogLastViewQuranSub.setVisibility(View.GONE);
                    llDialogLastViewTarjomeSub.setVisibility(View.GONE);
                    llDialogLastViewTafsirSub.setVisibility(View.VISIBLE);
                    llDialogLastViewGalretiaSub.setVisibility(View.GONE);
                } else {
                    selectedTab = 0;
                    llDialogLastViewQuranSub.setVisibility(View.GONE);
                    llDialogLastViewTarjomeSub.setVisibility(View.GONE);
                    llDialogLastViewTafsirSub.setVisibility(View.GONE);
                    llDialogLastViewGalretiaSub.setVisibility(View.GONE);
                }
            }
        });

        // کلیک روی گروه مفاتیح
        tvDialogLastViewGalretia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle, keyed on value 4.
                if (selectedTab != 4) {
                    selectedTab = 4;
                    llDialogLastViewQuranSub.setVisibility(View.GONE);
                    llDialogLastViewTarjomeSub.setVisibility(View.GONE);
                    llDialogLastViewTafsirSub.setVisibility(View.GONE);
                    llDialogLastViewGalretiaSub.setVisibility(View.VISIBLE);
                } else {
                    selectedTab = 0;
                    llDialogLastViewQuranSub.setVisibility(View.GONE);
                    llDialogLastViewTarjomeSub.setVisibility(View.GONE);
                    llDialogLastViewTafsirSub.setVisibility(View.GONE);
                    llDialogLastViewGalretiaSub.setVisibility(View.GONE);
                }
            }
        });

        // نمایش نهایی
        dialog.show();
    }

    /**
     * رابط callback برای بازگرداندن گزینه انتخاب شده
     */
    public interface OnOptionSelectListener {
        /**
         * مقدار index گزینه انتخاب شده و یکتا برای هر گزینه
         */
        void onSelect(int option);
    }
}
