/*
 * Builds a configurable single-choice list dialog and reports the index of the chosen row to a
 * listener. It can appear as a bottom sheet or as a popup, centred or placed at a corner. The
 * chained setters only store options. show() creates a new Dialog each time, applies size,
 * position, colours, font and buttons, and fills a RecyclerView through the inner OptionsAdapter.
 * The adapter and the dialog share selectedIndex: a row tap stores it and redraws the radios. Then
 * either the tap itself, in instant mode, or the positive button passes the index to the listener.
 */
package com.obvaria.brarano.ui.customview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.negahetazheco.brarano.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.StringUtils;
import app.util2.ViewUtils;

/**
 * کلاس نمایش گزینه‌های انتخاب‌ پویا (BottomSheet / Popup)
 */
public class SelectOptionsDialog {

    /**
     * Null is allowed; the title view then shows no text.
     */
    private String title;
    /**
     * Parsed with Color.parseColor on every row bind, so it must hold a colour string such as
     * #RRGGBB.
     */
    private String textColor = "#000000";   // رنگ متن گزینه‌ها
    /**
     * Empty keeps the button text from the layout; show() checks this before setting it.
     */
    private String positiveText = "";
    private String negativeText = "";
    /**
     * An asset path loaded with Typeface.createFromAsset in show(); the same font goes to the
     * title, both buttons and every row.
     */
    private String fontPath = "fonts/BShabnam.ttf"; // مسیر فونت
    /**
     * 0 is replaced in show() by the public_size_15 dimension, and the field then keeps that value
     * for later calls.
     */
    private int textSize = 0;  // سایز متن گزینه‌ها
    private int dialogColor;
    private OnItemSelectListener listener;
    /**
     * Read by the adapter as its data, so setItems must be called before show(), which asks this
     * list for its size.
     */
    private ArrayList<OptionItem> items;           // لیست گزینه‌ها
    private OptionsAdapter adapter = null;
    private Dialog dialog;

    private final Activity activity;

    /**
     * -1 matches no row, so with radios shown none is checked until a row is tapped or
     * setSelectedIndex is called. The listener receives -1 if the positive button is pressed
     * first.
     */
    private int selectedIndex = -1;                           // ایندکس گزینه انتخاب شده

    private boolean cancelable = true;                        // آیا دیالوگ قابل بسته شدن باشد؟
    private boolean instantSelect = false;                    // انتخاب فوری بدون دکمه تأیید
    private boolean showIcons = false;                        // نمایش آیکون‌ها
    /**
     * Given in dp: each row multiplies it by the display density, so 80 becomes 160 px at density
     * 2.0.
     */
    private int iconSize = 80;                                // اندازه آیکون
    private boolean showRadio = false;                        // نمایش دکمه‌های رادیویی
    private boolean showRowText = true;                       // نمایش متن گزینه‌ها
    private boolean compact = false;                          // حالت فشرده
    /**
     * Values above 1 switch the list to a grid with that many columns; 1 or less gives a single
     * vertical list.
     */
    private int columns = 1;                                  // تعداد ستون‌های لیست
    private boolean bottomSheet = false;                      // نمایش به صورت BottomSheet
    private Drawable background;                              // پس‌زمینه سفارشی
    /**
     * rtl forces a right-to-left layout on the root view; fullWidth makes the non-compact window
     * as wide as the screen.
     */
    private boolean canceledOnTouchOutside = true, rtl = false, fullWidth = false;
    /**
     * 0 means not set for each of these: no corner change, no window gravity, no divider colour.
     * dividerColor is a colour resource id.
     */
    private int cornerRadius = 0, gravity = 0, dividerColor = 0;

    /**
     * سازنده‌ی دیالوگ
     * @param activity مرجع activity
     */
    public SelectOptionsDialog(Activity activity) {
        this.activity = activity;   // تنظیم activity
    }

    /**
     * تعیین نمایش به صورت BottomSheet یا Popup
     */
    public SelectOptionsDialog setBottomSheet(boolean bottomSheet) {
        this.bottomSheet = bottomSheet;
        return this;
    }

    /**
     * تعیین حالت فشرده یا عادی
     */
    public SelectOptionsDialog setCompact(boolean compact) {
        this.compact = compact;
        return this;
    }

    /**
     * تعیین اندازه متن گزینه‌ها
     */
    public SelectOptionsDialog setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    /**
     * تعیین عنوان دیالوگ
     */
    public SelectOptionsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * نمایش دیالوگ
     */
    public void show() {
        if (activity == null) return;
        // A window cannot be added for an activity that is finishing or destroyed, so the request
        // is dropped silently.
        if (activity.isFinishing() || activity.isDestroyed()) return;

        Typeface tfLtrFont = null;
        // Both branches leave a Dialog in the field, so the rest of show() treats the bottom sheet
        // and the popup alike.
        if (bottomSheet)
            dialog = new BottomSheetDialog(activity, R.style.DialogSlideBottom);
        else
            dialog = new Dialog(activity, R.style.DialogPopup);

        // requestFeature must run before setContentView; the platform rejects feature requests
        // once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.ndialog_select_options);

        dialog.setCancelable(cancelable);

        //references
        LinearLayout llDialogRoot = (LinearLayout) dialog.findViewById(R.id.llDialogRoot);
        LinearLayout llDialogTitle = (LinearLayout) dialog.findViewById(R.id.llDialogTitle);
        LinearLayout llDialogTitleText = (LinearLayout) dialog.findViewById(R.id.llDialogTitleText);
        LinearLayout llDialogTitleLine = (LinearLayout) dialog.findViewById(R.id.llDialogTitleLine);
        LinearLayout llBtns = (LinearLayout) dialog.findViewById(R.id.llBtns);
        TextView txtDialogTitleText = (TextView) dialog.findViewById(R.id.txtDialogTitleText);
        Button btnPositive = (Button) dialog.findViewById(R.id.btnPositive);
        Button btnNegative = (Button) dialog.findViewById(R.id.btnNegative);
        RecyclerView lstDialogItems = (RecyclerView) dialog.findViewById(R.id.lstDialogItems);

        // Filled only while still 0, so an explicit setTextSize value is kept.
        if (textSize == 0)
            textSize = (int) activity.getResources().getDimension(R.dimen.public_size_15);

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Compact mode uses 60% of the screen width (648 px on a 1080 px screen), sits at
        // top-start 10 dp in and 65 dp down, and hides the title bar. Otherwise the window is 95%
        // of the width (1026 px) or the full width.
        if (compact) {
            dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.60), ViewGroup.LayoutParams.WRAP_CONTENT);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.gravity = Gravity.START | Gravity.TOP;
            windowParams.y = ViewUtils.dpToPx(activity, 65.0F);
            windowParams.x = ViewUtils.dpToPx(activity, 10.0F);
            window.setAttributes(windowParams);

            llDialogTitle.setVisibility(View.GONE);
        } else {
            dialog.getWindow().setLayout(fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (metrics.widthPixels * 0.95), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Runs after the compact branch, so a non-zero gravity replaces its START|TOP placement
        // while the x and y offsets stay.
        if (gravity != 0)
            dialog.getWindow().setGravity(gravity);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (rtl)
            llDialogRoot.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        if (dividerColor != 0)
            llDialogTitleLine.setBackgroundColor(ContextCompat.getColor(activity, dividerColor));
        // mutate() gives this drawable its own state, so the radius does not spread to other
        // drawables loaded from the same resource. Only GradientDrawable offers setCornerRadius.
        if (cornerRadius > 0 && background instanceof GradientDrawable)
            ((GradientDrawable) background.mutate()).setCornerRadius(cornerRadius);

        if (background != null)
            llDialogRoot.setBackground(background);

        txtDialogTitleText.setText(title);

        // Empty or null texts leave the layout's own button labels.
        if (!StringUtils.isEmptyOrNull(positiveText))
            btnPositive.setText(positiveText);

        if (!StringUtils.isEmptyOrNull(negativeText))
            btnNegative.setText(negativeText);

        // tfLtrFont stays null when fontPath is null, and the adapter then leaves the row fonts
        // unchanged.
        if (fontPath != null) {
            tfLtrFont = Typeface.createFromAsset(activity.getAssets(), fontPath);
            txtDialogTitleText.setTypeface(tfLtrFont);
            btnPositive.setTypeface(tfLtrFont);
            btnNegative.setTypeface(tfLtrFont);
        }

        // In instant mode a row tap already reports and closes the dialog, so the button row is
        // hidden.
        if (instantSelect)
            llBtns.setVisibility(View.GONE);
        else
            llBtns.setVisibility(View.VISIBLE);

        // در حالت غیرقابل لغو، دیالوگ با کلید بک بسته می‌شود
        if (!cancelable) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();   // بستن دیالوگ
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }

        // ساخت لیست
        adapter = new OptionsAdapter(activity, items, tfLtrFont);

        // The adapter is built fresh on each show() and shares items, selectedIndex, the listener
        // and the display flags of this object.
        if (columns > 1)
            lstDialogItems.setLayoutManager(new GridLayoutManagerRtl(activity, columns));
        else
            lstDialogItems.setLayoutManager(new SpeedyLinearLayoutManager(activity));

        lstDialogItems.setAdapter(adapter);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSelect(selectedIndex);
                    dialog.dismiss();
                }
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without calling the listener, so the listener is not told about a cancel.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * تعیین ایندکس گزینه انتخاب‌شده
     */
    public SelectOptionsDialog setSelectedIndex(int index) {
        // Also decides which radio is checked on the next bind; call it before show() to open with
        // a row checked. An index outside the list matches no row.
        this.selectedIndex = index;
        return this;
    }

    /**
     * تعیین پس‌زمینه سفارشی
     */
    public SelectOptionsDialog setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    /**
     * تعیین تعداد ستون‌های لیست
     */
    public SelectOptionsDialog setColumns(int columns) {
        this.columns = columns;
        return this;
    }

    public SelectOptionsDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public SelectOptionsDialog setRtl(boolean rtl) {
        this.rtl = rtl;
        return this;
    }

    public SelectOptionsDialog setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
        return this;
    }

    /**
     * Rounds the corners of a shape background by this many pixels.
     */
    public SelectOptionsDialog setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    /**
     * A Gravity value for the window; 0 keeps it centred.
     */
    public SelectOptionsDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * A colour resource for the line under the title.
     */
    public SelectOptionsDialog setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    /**
     * تعیین امکان بسته شدن دیالوگ
     */
    public SelectOptionsDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * تعیین انتخاب فوری بدون دکمه
     */
    public SelectOptionsDialog setInstantSelect(boolean instantSelect) {
        this.instantSelect = instantSelect;
        return this;
    }

    /**
     * تعیین نمایش آیکون‌ها
     */
    public SelectOptionsDialog setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
        return this;
    }

    /**
     * تعیین نمایش رادیو باتن
     */
    public SelectOptionsDialog setShowRadio(boolean showRadio) {
        this.showRadio = showRadio;
        return this;
    }

    /**
     * تعیین اندازه آیکون‌ها
     */
    public SelectOptionsDialog setIconSize(int iconSize) {
        this.iconSize = iconSize;
        return this;
    }

    /**
     * تنظیم لیست گزینه‌ها
     */
    public SelectOptionsDialog setItems(List<OptionItem> items) {
        // Copies the list, so later changes to the argument's contents do not reach the adapter; a
        // null argument throws here.
        this.items = new ArrayList<>(items);
        return this;
    }

    public SelectOptionsDialog setTextColor(int textColor) {
        // Takes a string resource id, not a colour resource. The string's text must parse as a
        // colour, e.g. #FF0000; otherwise each row's binding stops at parseColor.
        this.textColor = activity.getResources().getString(textColor);
        return this;
    }

    public SelectOptionsDialog setDialogColor(int dialogColor) {
        this.dialogColor = dialogColor;
        return this;
    }

    /**
     * تعیین متن دکمه منفی
     */
    public SelectOptionsDialog setNegativeText(int negativeText) {
        // Resolved to text at once, so the activity must be usable when this is called.
        this.negativeText = activity.getString(negativeText);
        return this;
    }

    /**
     * ثبت listener برای انتخاب گزینه
     */
    public SelectOptionsDialog setOnSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * تعیین متن دکمه مثبت
     */
    public SelectOptionsDialog setPositiveText(int positiveText) {
        // Resolved to text at once, like the negative text.
        this.positiveText = activity.getString(positiveText);
        return this;
    }

    /**
     * مدل داده‌ای یک گزینه
     */
    public static class OptionItem {
        public String title;
        public Drawable icon;

        /**
         * سازنده گزینه
         * @param title عنوان گزینه
         * @param icon آیکون گزینه
         */
        public OptionItem(String title, Drawable icon) {
            this.title = title;
            this.icon = icon;
        }
    }

    /**
     * آداپتر لیست گزینه‌ها
     */
    public class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.OptionViewHolder> {

        private Context context;
        private ArrayList<OptionItem> items;
        private Typeface typeface;

        /**
         * سازنده آداپتر
         * @param context کانتکست
         * @param items لیست گزینه‌ها
         * @param typeface فونت
         */
        public OptionsAdapter(Context context, ArrayList<OptionItem> items, Typeface typeface) {
            this.items = items;
            this.context = context;
            this.typeface = typeface;
        }

        @Override
        public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.ndialog_select_options_row, parent, false);
            return new OptionViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(OptionViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Every part of the row is set or hidden on each bind, because RecyclerView reuses
            // holders across positions.
            OptionItem item = items.get(position);

            // Any exception while binding, such as an unparseable textColor, is printed and ends
            // binding for that row, so later steps such as the click handler are not set.
            try {
                //txt row
                if (!StringUtils.isEmptyOrNull(item.title) && showRowText) {
                    // Text is shown only when the title is non-empty and showRowText is true;
                    // otherwise the view is gone.
                    holder.txtRowTitle.setVisibility(View.VISIBLE);
                    holder.txtRowTitle.setText(item.title);
                    ViewUtils.setTextSize(holder.txtRowTitle, textSize);
                    holder.txtRowTitle.setTextColor(Color.parseColor(textColor));

                    if (typeface != null)
                        holder.txtRowTitle.setTypeface(typeface);
                } else
                    holder.txtRowTitle.setVisibility(View.GONE);

                //img row
                if (item.icon != null && showIcons) {
                    try {
                        holder.imgRowIcon.setImageDrawable(item.icon);
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.imgRowIcon.setImageDrawable(item.icon);
                    }
                    holder.imgRowIcon.setVisibility(View.VISIBLE);
                    // iconSize is in dp and rounded up: 80 at density 1.5 gives 120 px for both
                    // height and width.
                    holder.imgRowIcon.getLayoutParams().height = (int) Math.ceil(activity.getResources().getDisplayMetrics().density * iconSize);
                    holder.imgRowIcon.getLayoutParams().width = (int) Math.ceil(activity.getResources().getDisplayMetrics().density * iconSize);
                } else
                    holder.imgRowIcon.setVisibility(View.GONE);

                //rdo row
                if (showRadio) {
                    // Only the row whose position equals selectedIndex is checked, so after a
                    // redraw at most one radio is checked.
                    holder.rdoRowRadio.setChecked(position == selectedIndex);
                    holder.rdoRowRadio.setVisibility(View.VISIBLE);
                } else
                    holder.rdoRowRadio.setVisibility(View.GONE);

                // The position is stored in the tag on each bind, so the handler reads the
                // holder's current position rather than the one it was first bound to.
                holder.llSelectRow.setTag(position);
                holder.llSelectRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (Integer) view.getTag();
                        selectedIndex = position;
                        // Rebinding all rows moves the check: going from row 0 to row 2, row 0
                        // redraws unchecked and row 2 checked.
                        notifyDataSetChanged();

                        // Without instant mode the tap only selects; the positive button reports
                        // the choice later.
                        if (instantSelect) {
                            if (listener != null) {
                                listener.onSelect(selectedIndex);
                            }
                            // Refers to the dialog created by the latest show().
                            dialog.dismiss();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        class OptionViewHolder extends RecyclerView.ViewHolder {

            ImageView imgRowIcon;
            TextView txtRowTitle;
            RadioButton rdoRowRadio;
            LinearLayout llSelectRow;

            public OptionViewHolder(View itemView, int viewType) {
                super(itemView);

                txtRowTitle = itemView.findViewById(R.id.txtRowTitle);
                imgRowIcon = itemView.findViewById(R.id.imgRowIcon);
                rdoRowRadio = itemView.findViewById(R.id.rdoRowRadio);
                llSelectRow = itemView.findViewById(R.id.llSelectRow);
            }
        }
    }

    /**
     * interface برای اطلاع‌رسانی انتخاب
     */
    public interface OnItemSelectListener {
        /**
         * callback انتخاب گزینه
         * @param index ایندکس گزینه انتخاب شده
         */
        void onSelect(int index);
    }
}
