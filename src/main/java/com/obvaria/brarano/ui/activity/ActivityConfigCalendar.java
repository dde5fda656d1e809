/*
 * A settings screen for calendar display that mirrors stored preferences into toggle icons and
 * detail rows, then writes each change straight back to AppPreferences. onCreate injects the views
 * into a ViewHolder, sets every toggle and color swatch from the stored values, and then registers
 * the click handlers. The options cover the home-screen calendar, events (with a filter of event
 * types kept as one comma-joined string), the Owghat section, and a calendar notification with its
 * colors, text size and font. There is also a day offset stored through setOwghatArabicEdit. Any
 * change to how the notification looks calls NotificationCalendar.issueNotification2 so the change
 * shows at once. Turning the notification on or off schedules or cancels the daily alarm.
 */
package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.prefs.AppPreferences;

import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.ViewUtils;

import colorpicker.ColorPickerDialog;

import com.negahetazheco.brarano.R;
import com.obvaria.brarano.notify.NotificationCalendar;
import com.obvaria.brarano.ui.customview.CircleView;
import com.obvaria.brarano.ui.customview.OptionPickerDialog;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import notification.DailyAlarmScheduler;

/**
 * Three pieces of mutable state are shared by the handlers: the injected view holder, the cached
 * event-type string, and whether the event-type list is expanded. They are touched only in
 * onCreate and in the click callbacks it registers.
 */
public class ActivityConfigCalendar extends NAppCompatActivity {


    /**
     * Tracks whether the event-type choices panel is open. It starts false, so the first tap on
     * the header shows the panel. toggleEvent resets it when events are turned off, so the flag
     * never says open while the panel is hidden.
     */
    private boolean eventsExpanded = false;
    /**
     * Comma-prefixed list of enabled event types, for example ",Islamic,Iran". It is loaded from
     * preferences in onCreate and then edited in memory, and saveShowEventsType writes the whole
     * string back after each change.
     */
    private String eventsType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The holder must exist before inject() so the injector has a target to fill. Every later
        // read of views depends on this happening first.
        views = new ViewHolder();
        // Injection must finish before any views field is read below. Fullscreen and
        // keep-screen-on follow the stored app preferences.
        new ViewInjector(this)
                .setNoTitle()
                .setLayoutRes(R.layout.activity_config_calendar)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();
        setupBackButton();
        setActionBarTitle(getString(R.string.config) + " " + getString(R.string.config_app_title));

        // Each block here turns one stored boolean into the toggle icon. Where the option has
        // sub-settings, it also shows or hides the matching detail row, so the screen opens in the
        // same state the toggle methods would leave it in.
        if (AppPreferences.getShowCalendarHome(getContext())) {
            views.txtConfigAppCalendar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
        } else {
            views.txtConfigAppCalendar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
        }
        if (AppPreferences.getShowEventsHome(getContext())) {
            views.txtConfigAppEvent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
            views.llConfigAppShowEventsType.setVisibility(View.VISIBLE);
        } else {
            views.txtConfigAppEvent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
            views.llConfigAppShowEventsType.setVisibility(View.GONE);
        }
        if (AppPreferences.getShowOwghatHome(getContext())) {
            views.txtConfigAppOwghat.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
            views.llConfigAppOwghatDetail.setVisibility(View.VISIBLE);
        } else {
            views.txtConfigAppOwghat.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
            views.llConfigAppOwghatDetail.setVisibility(View.GONE);
        }
        // The notification sub-settings (colors, size, font) can only be reached while the
        // notification is enabled.
        if (AppPreferences.getShowCalendarNotification(getContext())) {
            views.txtConfigAppCalendarNotify.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
            views.llConfigAppCalendarNotifyValue.setVisibility(View.VISIBLE);
        } else {
            views.txtConfigAppCalendarNotify.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
            views.llConfigAppCalendarNotifyValue.setVisibility(View.GONE);
        }
        // The swatches show the stored colors, which are also the colors each picker opens with.
        views.cwConfigAppCalendarNotifyBgColor.setBackgroundColor(AppPreferences.getCalendarNotifyBgColor(getContext()));
        views.cwConfigAppCalendarNotifyTextColor.setBackgroundColor(AppPreferences.getCalendarNotifyTextColor(getContext()));
        views.cwConfigAppCalendarNotifyDayColor.setBackgroundColor(AppPreferences.getCalendarNotifyDayColor(getContext()));

        eventsType = AppPreferences.getShowEventsType(getContext());
        // Membership is a plain substring test. None of the four tokens contains another, so
        // ",Ancient" does not also switch on the Iran toggle.
        if (eventsType.contains("Islamic")) {
            views.tvConfigAppShowEventsTypeIslamic.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
        } else {
            views.tvConfigAppShowEventsTypeIslamic.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
        }
        if (eventsType.contains("International")) {
            views.tvConfigAppShowEventsTypeInternational.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
        } else {
            views.tvConfigAppShowEventsTypeInternational.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
        }
        if (eventsType.contains("Ancient")) {
            views.tvConfigAppShowEventsTypeAncientIran.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
        } else {
            views.tvConfigAppShowEventsTypeAncientIran.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
        }
        if (eventsType.contains("Iran")) {
            views.tvConfigAppShowEventsTypeIran.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
        } else {
            views.tvConfigAppShowEventsTypeIran.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
        }

        // Tapping the header only expands or collapses the choices; it changes no preference.
        views.llConfigAppShowEventsType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventsExpanded) {
                    views.llConfigAppShowEventsTypeValue.setVisibility(View.GONE);
                } else {
                    views.llConfigAppShowEventsTypeValue.setVisibility(View.VISIBLE);
                }
                eventsExpanded = !eventsExpanded;
            }
        });
        // Removes ",Islamic" if it is present, otherwise appends it, then saves the string. Trace:
        // "" becomes ",Islamic", then ",Islamic,Iran" after enabling Iran, then ",Iran" after
        // disabling Islamic.
        views.tvConfigAppShowEventsTypeIslamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.print("Islamic " + eventsType);
                if (eventsType.contains("Islamic")) {
                    views.tvConfigAppShowEventsTypeIslamic.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
                    // Removal targets the comma-prefixed form, matching the way the token is
                    // appended.
                    eventsType = eventsType.replace(",Islamic", "");
                } else {
                    eventsType = eventsType + ",Islamic";
                    views.tvConfigAppShowEventsTypeIslamic.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
                }
                saveShowEventsType();
            }
        });
        // Same add-or-remove pattern as the Islamic toggle, applied to the International token.
        views.tvConfigAppShowEventsTypeInternational.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.print("International " + eventsType);
                if (eventsType.contains("International")) {
                    views.tvConfigAppShowEventsTypeInternational.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
                    eventsType = eventsType.replace(",International", "");
                } else {
                    eventsType = eventsType + ",International";
                    views.tvConfigAppShowEventsTypeInternational.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
                }
                saveShowEventsType();
            }
        });
        // Same pattern for ",Iran". The contains("Iran") test is not matched by the other three
        // tokens, because none of them includes that substring.
        views.tvConfigAppShowEventsTypeIran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.print("Iran " + eventsType);
                if (eventsType.contains("Iran")) {
                    views.tvConfigAppShowEventsTypeIran.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
                    eventsType = eventsType.replace(",Iran", "");
                } else {
                    eventsType = eventsType + ",Iran";
                    views.tvConfigAppShowEventsTypeIran.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
                }
                saveShowEventsType();
            }
        });
        // This toggle stores the token "Ancient", not the AncientIran name of its view, so the
        // substring check for "Iran" stays independent of it.
        views.tvConfigAppShowEventsTypeAncientIran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.print("Ancient " + eventsType);
                if (eventsType.contains("Ancient")) {
                    views.tvConfigAppShowEventsTypeAncientIran.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
                    eventsType = eventsType.replace(",Ancient", "");
                } else {
                    eventsType = eventsType + ",Ancient";
                    views.tvConfigAppShowEventsTypeAncientIran.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
                }
                saveShowEventsType();
            }
        });

        // The main toggles go to the private methods below, each of which changes the stored flag
        // and the icon together.
        views.llConfigAppCalendar.setOnClickListener(this::toggleCalendar);
        views.llConfigAppEvent.setOnClickListener(this::toggleEvent);
        views.llConfigAppOwghat.setOnClickListener(this::toggleOwghat);
        views.llConfigAppCalendarNotify.setOnClickListener(this::toggleCalendarNotify);
        // Each color row opens a picker seeded with the stored color. On selection it updates the
        // swatch, saves the color and re-issues the notification so the new color shows at once.
        views.llConfigAppCalendarNotifyBgColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ColorPickerDialog(ActivityConfigCalendar.this,
                        AppPreferences.getCalendarNotifyBgColor(getContext()),
                        new ColorPickerDialog.OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int color) {
                                views.cwConfigAppCalendarNotifyBgColor.setBackgroundColor(color);
                                AppPreferences.setCalendarNotifyBgColor(getContext(), color);
                                NotificationCalendar.issueNotification2(getContext());
                            }
                        }).show();
            }
        });
        views.llConfigAppCalendarNotifyTextColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ColorPickerDialog(ActivityConfigCalendar.this,
                        AppPreferences.getCalendarNotifyTextColor(getContext()),
                        new ColorPickerDialog.OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int color) {
                                views.cwConfigAppCalendarNotifyTextColor.setBackgroundColor(color);
                                AppPreferences.setCalendarNotifyTextColor(getContext(), color);
                                NotificationCalendar.issueNotification2(getContext());
                            }
                        }).show();
            }
        });
        views.llConfigAppCalendarNotifyDayColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ColorPickerDialog(ActivityConfigCalendar.this,
                        AppPreferences.getCalendarNotifyDayColor(getContext()),
                        new ColorPickerDialog.OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int color) {
                                views.cwConfigAppCalendarNotifyDayColor.setBackgroundColor(color);
                                AppPreferences.setCalendarNotifyDayColor(getContext(), color);
                                NotificationCalendar.issueNotification2(getContext());
                            }
                        }).show();
            }
        });
        // Text size and font open option dialogs whose selection handlers also re-issue the
        // notification.
        views.llConfigAppCalendarNotifyTextSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTextSizeDialog();
            }
        });
        views.llConfigAppCalendarNotifyFontType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFontTypeDialog();
            }
        });
        // Both rows open the same ActivityConfigOwghat screen; only the "locationSetting" extra
        // differs (true here, false for the Owghat row).
        views.llConfigAppLocationSetting.setOnClickListener(this::openLocationSetting);
        views.llConfigAppOwghatSetting.setOnClickListener(this::openOwghatSetting);
        views.llConfigAppIslamicCalendar.setOnClickListener(this::onIslamicCalendarClick);
    }

    //----private---------------------------------------------

    private void showDayOffsetDialog() {
        // Builds five choices labeled -2 to 2, so list position p maps to value p - 2.
        List<OptionPickerDialog.OptionItem> dayOptions = new ArrayList<>();
        int current = AppPreferences.getOwghatArabicEdit(getContext());

        int selectedIndex = 0;
        int currentIndex = 0;
        List<Integer> dayValues = new ArrayList<>();
        for (int i = -2; i <= 2; i++) {
            dayOptions.add(new OptionPickerDialog.OptionItem(i + "", null));
            // Preselects the position of the stored value; for example, a stored 1 gives index 3.
            // A stored value outside -2..2 leaves index 0 selected.
            if (current == i) selectedIndex = currentIndex;
            currentIndex++;
        }

        new OptionPickerDialog(getActivity())
                .setTitle(getString(R.string.select_day))
                .setItems(dayOptions)
                .setSelectedIndex(selectedIndex)
                .setTextColor(R.color.text_primary)
                .setTextSize((int) getContext().getResources().getDimension(R.dimen.public_size_16))
                .setShowRadio(true)
                .setShowIcons(false)
                .setOnSelectListener(new OptionPickerDialog.OnItemSelectListener() {
                    @Override
                    public void onSelect(int position) {
                        // Converts position back to value: position 0 stores -2 and position 4
                        // stores 2.
                        AppPreferences.setOwghatArabicEdit(getContext(), position - 2);
                    }
                })
                .show();
    }

    /**
     * Offers text sizes 15 through 35 in ascending order (21 items), each label formatted through
     * ViewUtils.formatNumber.
     */
    private void showTextSizeDialog() {
        List<OptionPickerDialog.OptionItem> textSizeItems = new ArrayList<>();
        textSizeItems.add(new OptionPickerDialog.OptionItem(ViewUtils.formatNumber(12 + 3), null));
        textSizeItems.add(new OptionPickerDialog.OptionItem(ViewUtils.formatNumber(12 + 4), null));
        textSizeItems.add(new OptionPickerDialog.OptionItem(ViewUtils.formatNumber(12 + 5), null));
        textSizeItems.add(new OptionPickerDialog.OptionItem(ViewUtils.formatNumber(12 + 6), null));
        textSizeItems.add(new OptionPickerDialog.OptionItem(ViewUtils.formatNumber(12 + 7), null));
        textSizeItems.add(new OptionPickerDialog.OptionItem(ViewUtils.formatNumber(12 + 8), null));
        textSizeItems.add(new OptionPickerDialog.OptionItem(ViewUtils.formatNumber(12 + 9), null));
        textSizeItems.add(new OptionPickerDialog.OptionItem(ViewUtils.formatNumber(12 + 10), null));
        textSizeItems.add(new OptionPickerDialog.OptionItem(ViewUtils.formatNumber(12 + 11), null));
        textSizeItems.add(new OptionPickerDialog.OptionItem(ViewUtils.formatNumber(12 + 12), null));
        textSizeItems.add(new OptionPickerDialog.OptionItem(ViewUtils.formatNumber(12 + 13), null));
        textSizeItems.add(new OptionPickerDialog.OptionItem(ViewUtils.formatNumber(12 + 14), null));
        textSizeItems.add(new OptionPickerDialog.OptionItem(ViewUtils.formatNumber(12 + 15), null));
        textSizeItems.add(new OptionPickerDialog.OptionItem(ViewUtils.formatNumber(12 + 16), null));
        textSizeItems.add(new OptionPickerDialog.OptionItem(ViewUtils.formatNumber(12 + 17), null));
        textSizeItems.add(new OptionPickerDialog.OptionItem(ViewUtils.formatNumber(12 + 18), null));
        textSizeItems.add(new OptionPickerDialog.OptionItem(ViewUtils.formatNumber(12 + 19), null));
        textSizeItems.add(new OptionPickerDialog.OptionItem(ViewUtils.formatNumber(12 + 20), null));
        textSizeItems.add(new OptionPickerDialog.OptionItem(ViewUtils.formatNumber(12 + 21), null));
        textSizeItems.add(new OptionPickerDialog.OptionItem(ViewUtils.formatNumber(12 + 22), null));
        textSizeItems.add(new OptionPickerDialog.OptionItem(ViewUtils.formatNumber(12 + 23), null));

        // The index is the size minus 15 because the first item is 15; a stored 18 selects index
        // 3.
        int currentSize = AppPreferences.getCalendarNotifyTextSize(getContext());
        int sizeIndex = currentSize - 15;

        new OptionPickerDialog(getActivity())
                .setTitle(getString(R.string.options))
                .setItems(textSizeItems)
                .setSelectedIndex(sizeIndex)
                .setTextColor(R.color.text_primary)
                .setBottomSheet(true)
                .setShowRadio(true)
                .setInstantSelect(true)
                .setOnSelectListener(position -> {
                    // The inverse mapping: picking index 5 saves 20, and the notification is
                    // re-issued to apply it.
                    int newSize = position + 15;
                    AppPreferences.setCalendarNotifyTextSize(getContext(), newSize);
                    NotificationCalendar.issueNotification2(getContext());
                })
                .show();
    }

    private void showFontTypeDialog() {
        // The item order fixes the index mapping used below: 0 is Shabnam, 1 is Iransans, 2 is
        // Zar.
        List<OptionPickerDialog.OptionItem> fontOptions = new ArrayList<>();
        fontOptions.add(new OptionPickerDialog.OptionItem(getString(R.string.font_BShabnam), null));
        fontOptions.add(new OptionPickerDialog.OptionItem(getString(R.string.font_iransans), null));
        fontOptions.add(new OptionPickerDialog.OptionItem(getString(R.string.font_BZar), null));
        DebugLog.print("dialogNotifyTextType " + AppPreferences.getCalendarNotifyFontType(getContext()));
        // The stored file name is matched case-insensitively by substring, with "shabnam" checked
        // first. Anything matching neither "shabnam" nor "zar" maps to index 1. For example,
        // "BZar.ttf" lowercases to "bzar.ttf" and selects 2.
        int dialogNotifyTextType = (AppPreferences.getCalendarNotifyFontType(getContext()).toLowerCase().contains("shabnam"))
                ? 0 :
                (AppPreferences.getCalendarNotifyFontType(getContext()).toLowerCase().contains("zar")) ? 2 : 1;

        new OptionPickerDialog(getActivity())
                .setTitle(getString(R.string.options))
                .setItems(fontOptions)
                .setSelectedIndex(dialogNotifyTextType)
                .setTextColor(R.color.text_primary)
                .setBottomSheet(true)
                .setShowRadio(true)
                .setInstantSelect(true)
                .setOnSelectListener(new OptionPickerDialog.OnItemSelectListener() {
                    @Override
                    public void onSelect(int position) {
                        DebugLog.print("dialogNotifyTextType " + position);
                        // Each position saves a font file name. The default branch handles index
                        // 1, so its file name matches the index-1 fallback used when preselecting.
                        switch (position) {
                            case 0:
                                AppPreferences.setCalendarNotifyFontType(getContext(), "BShabnam.ttf");
                                break;
                            case 2:
                                AppPreferences.setCalendarNotifyFontType(getContext(), "BZar.ttf");
                                break;
                            default:
                                AppPreferences.setCalendarNotifyFontType(getContext(), "iransans_fa.ttf");
                                break;
                        }
                        NotificationCalendar.issueNotification2(getContext());
                    }
                })
                .show();
    }

    /**
     * Flips the home-screen calendar flag and its icon; no detail row depends on this option.
     */
    private void toggleCalendar(View v) {
        if (AppPreferences.getShowCalendarHome(getContext())) {
            AppPreferences.setShowCalendarHome(getContext(), false);
            views.txtConfigAppCalendar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
        } else {
            AppPreferences.setShowCalendarHome(getContext(), true);
            views.txtConfigAppCalendar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
        }
    }

    /**
     * Turning events off also hides the type header, collapses the choices and clears
     * eventsExpanded. Turning events on shows only the header and leaves the choices collapsed
     * until tapped.
     */
    private void toggleEvent(View v) {
        if (AppPreferences.getShowEventsHome(getContext())) {
            AppPreferences.setShowEventsHome(getContext(), false);
            views.txtConfigAppEvent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
            views.llConfigAppShowEventsType.setVisibility(View.GONE);
            views.llConfigAppShowEventsTypeValue.setVisibility(View.GONE);
            eventsExpanded = false;
        } else {
            AppPreferences.setShowEventsHome(getContext(), true);
            views.txtConfigAppEvent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
            views.llConfigAppShowEventsType.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The Owghat detail rows are shown only while the Owghat option is on.
     */
    private void toggleOwghat(View v) {
        if (AppPreferences.getShowOwghatHome(getContext())) {
            AppPreferences.setShowOwghatHome(getContext(), false);
            views.txtConfigAppOwghat.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
            views.llConfigAppOwghatDetail.setVisibility(View.GONE);
        } else {
            AppPreferences.setShowOwghatHome(getContext(), true);
            views.txtConfigAppOwghat.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
            views.llConfigAppOwghatDetail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turning the notification off saves the flag, removes the visible notification and cancels
     * the daily alarm. Turning it on saves the flag, shows the sub-settings and schedules the
     * daily alarm.
     */
    private void toggleCalendarNotify(View v) {
        if (AppPreferences.getShowCalendarNotification(getContext())) {
            AppPreferences.setShowCalendarNotification(getContext(), false);
            NotificationCalendar.hideNotification(getContext());
            DailyAlarmScheduler.cancelDailyAlarm(getContext());
            views.txtConfigAppCalendarNotify.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_off, 0, 0, 0);
            views.llConfigAppCalendarNotifyValue.setVisibility(View.GONE);
        } else {
            AppPreferences.setShowCalendarNotification(getContext(), true);
            views.llConfigAppCalendarNotifyValue.setVisibility(View.VISIBLE);
            views.txtConfigAppCalendarNotify.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toggle_on, 0, 0, 0);
            DailyAlarmScheduler.scheduleDailyAlarm(getContext());
        }
    }

    /**
     * Opens the shared settings screen with locationSetting set to true.
     */
    private void openLocationSetting(View v) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("locationSetting", true);
        ActivityUtils.startActivityWithExtras(getActivity(), ActivityConfigOwghat.class, bundle, Boolean.FALSE);
    }

    private void openOwghatSetting(View v) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("locationSetting", false);
        ActivityUtils.startActivityWithExtras(getActivity(), ActivityConfigOwghat.class, bundle, Boolean.FALSE);
    }

    /**
     * The Islamic calendar row opens the day offset dialog, which saves through
     * setOwghatArabicEdit.
     */
    private void onIslamicCalendarClick(View v) {
        showDayOffsetDialog();
    }

    /**
     * Writes the whole cached string, so eventsType is the value that counts while this screen is
     * open.
     */
    private  void  saveShowEventsType(){
        DebugLog.print("setShowEventType "+eventsType);
        AppPreferences.setShowEventsType(getContext(),eventsType);
    }

    /**
     * Assigned at the start of onCreate and filled by the injector; it is null before that.
     */
    private ViewHolder views;

    /**
     * Target for ViewInjector: its fields are set by the injector rather than by code here, and
     * every handler reaches the views through it.
     */
    private class ViewHolder {
        LinearLayout llConfigAppCalendar;
        LinearLayout llConfigAppEvent;
        LinearLayout llConfigAppOwghat;
        TextView txtConfigAppCalendar;
        TextView txtConfigAppEvent;
        TextView txtConfigAppOwghat;
        TextView txtConfigAppCalendarNotify;
        LinearLayout llConfigAppCalendarNotify;
        LinearLayout llConfigAppCalendarNotifyBgColor;
        LinearLayout llConfigAppCalendarNotifyTextColor;
        CircleView cwConfigAppCalendarNotifyBgColor;
        CircleView cwConfigAppCalendarNotifyTextColor;
        LinearLayout llConfigAppCalendarNotifyTextSize;
        LinearLayout llConfigAppCalendarNotifyFontType;
        LinearLayout llConfigAppCalendarNotifyDayColor;
        CircleView cwConfigAppCalendarNotifyDayColor;
        LinearLayout llConfigAppLocationSetting;
        LinearLayout llConfigAppOwghatSetting;
        LinearLayout llConfigAppCalendarNotifyValue;
        LinearLayout llConfigAppIslamicCalendar;
        LinearLayout llConfigAppOwghatDetail;
        LinearLayout llConfigAppShowEventsType;
        TextView tvConfigAppShowEventsTypeIslamic;
        TextView tvConfigAppShowEventsTypeInternational;
        TextView tvConfigAppShowEventsTypeIran;
        TextView tvConfigAppShowEventsTypeAncientIran;
        LinearLayout llConfigAppShowEventsTypeValue;

    }
}
