/*
 * Shows a date-picking dialog whose year, month and day labels each open a popup list, and hands
 * the chosen date to a DateSelectListener as a dash-joined string. show() builds the dialog, seeds
 * the year, month and day fields from a CalendarFormatter, and wires the buttons and the three
 * labels. The picker methods then read and write those same fields and views, so they only work
 * after show() has run. The month picker clamps the day so it never exceeds daysInMonth() for the
 * new month. Confirm sends the fields, Today sends the formatter's own date string, and both close
 * the dialog.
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
import android.widget.Button;
import android.widget.TextView;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.CalendarFormatter;

public class CalendarDialog {

    private Activity activity;
    private Dialog dialog;
    private boolean cancelable = true;
    private DateSelectListener listener;

    /**
     * These starting values are overwritten in show() before any picker or button reads them.
     */
    private int year = 1401, month = 10, day = 15;
    /**
     * Assigned in show() and updated by the picker callbacks to display each new selection, so
     * they are null until show() runs.
     */
    TextView yearView, monthView, dayView;

    public CalendarDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Lists days 1 to daysInMonth() for the month held at the moment the popup opens, so the list
     * length follows the month field; picking an entry updates both day and its label.
     */
    private void showDayPicker(TextView anchor) {
        List<PopupSelectMenu.PopupItem> items = new ArrayList<>();
        // Builds one entry per day of the month. Entry i is the text of day i.
        for (int i = 1; i <= daysInMonth(); i++) {
            items.add(new PopupSelectMenu.PopupItem(String.valueOf(i), null));

        }

        new PopupSelectMenu(activity, anchor).setItems(items)
                .setTextSize((int) activity.getResources().getDimension(R.dimen.public_size_14))
                .setOnItemClickListener(new PopupSelectMenu.OnPopupItemClickListener() {
                    @Override
                    public void onItemClick2(int position) {
                        // Positions are zero-based while days start at 1: tapping the fifth entry
                        // gives position 4 and day 5.
                        day = position + 1;
                        dayView.setText(String.valueOf(day));
                    }
                })
                .show();
    }

    /** 31 days for months 1-6, 30 for months 7-11 and 29 for month 12. */
    private int daysInMonth() {
        // Month 6 gives 31, month 7 gives 30 and month 12 gives 29; any value above 12 also falls
        // to 29, and anything at or below 6, including 0 or negatives, gives 31.
        return month <= 6 ? 31 : (month < 12 ? 30 : 29);
    }

    /**
     * Offers all twelve month names in order, so position p maps to month p + 1.
     */
    private void showMonthPicker(TextView anchor) {
        List<PopupSelectMenu.PopupItem> items = new ArrayList<>();
        for (int i = 1; i < 13; i++)
            items.add(new PopupSelectMenu.PopupItem(getMonthName(i), null));

        new PopupSelectMenu(activity, anchor).setItems(items)
                .setTextSize((int) activity.getResources().getDimension(R.dimen.public_size_14))
                .setOnItemClickListener(new PopupSelectMenu.OnPopupItemClickListener() {
                    @Override
                    public void onItemClick2(int position) {
                        month = position + 1;
                        // Keeps the day valid for the new month: with day 31 and month 8 picked
                        // (position 7), day becomes 30 and its label is refreshed, while a smaller
                        // day is left alone.
                        if (day > daysInMonth()) {
                            day = daysInMonth();
                            dayView.setText(String.valueOf(day));
                        }
                        monthView.setText(getMonthName(month));
                    }
                })
                .show();
    }

    private void showYearPicker(TextView anchor) {
        final List<Integer> years = new ArrayList<>();
        // Builds 81 years in ascending order: i = -40 gives 1361, i = 0 gives 1401 and i = 40
        // gives 1441.
        for (int i = -40; i <= 40; i++) years.add(1400 + (i + 1));

        List<PopupSelectMenu.PopupItem> items = new ArrayList<>();
        for (int i = 0; i < years.size(); i++)
            items.add(new PopupSelectMenu.PopupItem(String.valueOf(years.get(i)), null));

        new PopupSelectMenu(activity, anchor).setItems(items)
                .setTextSize((int) activity.getResources().getDimension(R.dimen.public_size_14))
                .setOnItemClickListener(new PopupSelectMenu.OnPopupItemClickListener() {
                    @Override
                    public void onItemClick2(int position) {
                        // The final years list lets the callback map the tapped position straight
                        // back to its year, e.g. position 40 gives 1401.
                        year = years.get(position);
                        yearView.setText(String.valueOf(year));
                    }
                })
                .show();
    }


    public CalendarDialog setListener(DateSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Does nothing without a live activity, since a dialog cannot be attached to a null, finishing
     * or destroyed one.
     */
    public void show() {
        if (activity == null)
            return;

        if (activity.isFinishing() || activity.isDestroyed())
            return;

        dialog = new Dialog(activity, R.style.DialogPopup);
        // Window features must be requested before setContentView below, or the platform throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.ndialog_calendar);
        dialog.setCancelable(cancelable);

        DisplayMetrics display = activity.getResources().getDisplayMetrics();
        // Width is 95 percent of the screen, e.g. 1080 px gives 1026 px; height wraps the content.
        dialog.getWindow().setLayout((int) (display.widthPixels * 0.95), ViewGroup.LayoutParams.WRAP_CONTENT);

        yearView = dialog.findViewById(R.id.tvDialogYear);
        monthView = dialog.findViewById(R.id.tvDialogMonth);
        dayView = dialog.findViewById(R.id.tvDialogDay);

        Button btnToday = dialog.findViewById(R.id.btnToday);
        Button btnPositive = dialog.findViewById(R.id.btnPositive);
        Button btnNegative = dialog.findViewById(R.id.btnNegative);

        // The same formatter instance also backs the Today button, so the initial fields and the
        // Today result both come from it.
        CalendarFormatter formatter = new CalendarFormatter();
        year = formatter.getYear();
        month = formatter.getMonth();
        day = formatter.getDay();

        yearView.setText(String.valueOf(year));
        monthView.setText(getMonthName(month));
        dayView.setText(String.valueOf(day));

        // region set Listener
        if (!cancelable)
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends nothing unless a listener is set and all three parts are positive; the
                // string has no zero padding, so 1402, 3 and 7 give 1402-3-7. The dialog closes
                // either way through CalendarCheck.
                if (listener != null && year > 0 && month > 0 && day > 0) {
                    StringBuilder timeText = new StringBuilder();
                    timeText.append(year);
                    timeText.append("-");
                    timeText.append(month);
                    timeText.append("-");
                    timeText.append(day);
                    listener.onDateSelected(timeText.toString());
                }
                CalendarCheck();
            }

            private void CalendarCheck() {
                dialog.dismiss();
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slashes in the formatter's date string become dashes so both buttons use the
                // same separator; the fields picked in the popups are ignored here.
                if (listener != null)
                    listener.onDateSelected(formatter.getDateString().replace("/", "-"));
                dialog.dismiss();
            }
        });
        // endregion

        // region set choose date
        yearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYearPicker(yearView);
            }
        });
        monthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonthPicker(monthView);
            }
        });
        dayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDayPicker(dayView);
            }
        });
        // endregion

        dialog.show();
    }

    /**
     * Maps 1 to 12 to fixed month name strings and any other value to an empty string, so an
     * out-of-range month shows a blank label.
     */
    private String getMonthName(int month) {
        switch (month) {
            case 1:
                return "فروردین";
            case 2:
                return "اردیبهشت";
            case 3:
                return "خرداد";
            case 4:
                return "تیر";
            case 5:
                return "مرداد";
            case 6:
                return "شهریور";
            case 7:
                return "مهر";
            case 8:
                return "آبان";
            case 9:
                return "آذر";
            case 10:
                return "دی";
            case 11:
                return "بهمن";
            case 12:
                return "اسفند";
            default:
                return "";
        }
    }

    public interface DateSelectListener {
        void onDateSelected(String date);
    }
}
