/*
 * Robolectric tests for the app shell: startup, the tabbed main screen, Home shortcuts, the
 * account menu, the settings screens, the status dialog, the text settings dialog, pinned
 * shortcuts and bookmarks. Before each test the active network is cleared, so screens take their
 * offline path unless a test connects Wi-Fi itself. Screens are built with start, which idles the
 * main looper 100 ms; nextStarted turns the next intent an activity launched into its target
 * class, and rowTexts lays a list out tall enough to read its row texts. Tests write preferences
 * and stores directly first, then assert on what the screens save, show or start.
 */
package com.obvaria.brarano.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.negahetazheco.brarano.R;
import com.obvaria.brarano.ui.customview.UpdateAppDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.bookmark.BookmarkStore;
import app.model4.MenuItem;
import app.prefs.AppPreferences;
import app.prefs.BookmarkHelper;
import app.prefs.ShortcutCreator;
import app.ui.settings.SettingsDialog;
import app.util2.PrefsUtils;
import storage.prefs.AccountInfoStore;
import storage.prefs.ExpireStore;
import storage.prefs.TokenStore;

/** Start, the main tabs, Home, the account menu, the settings screens and the shell helpers. */
@RunWith(RobolectricTestRunner.class)
public class ShellScreensTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void offline() {
        // A null active network makes the device look offline in every test by default.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Builds the activity through resume and runs 100 ms of posted main-thread work so delayed
     * dialogs and navigation have already happened.
     */
    private static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        idle(100);
        return activity;
    }

    /**
     * Returns null both when nothing was started and when the intent has no explicit component,
     * such as an implicit view intent; otherwise the component's class.
     */
    private static Class<?> nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? null : classOf(next);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A started component whose class cannot be loaded fails the test instead of reading
            // as null.
            throw new AssertionError(e);
        }
    }

    private static List<String> rowTexts(RecyclerView list, int textId) {
        // Exact 1080x8000 specs give the short lists used here room to bind their rows, so
        // getChildCount covers what the tests need to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        return texts;
    }

    @Test
    public void startupMovesTheLegacyProfileAndOpensMainWhenOffline() {
        // The legacy profile is a comma-separated name and number; startup is expected to move the
        // name into AccountInfoStore and clear the old key.
        PrefsUtils.putStringPref(context, "UProfileInfo", "Ali,0912");

        ActivityStartup startup = start(ActivityStartup.class);
        // The extra 500 ms lets the startup delay pass before the launched activity is read.
        idle(500);

        assertEquals("Ali", AccountInfoStore.getInstance(context).getAccountInfo().getUsername());
        assertEquals("", PrefsUtils.getStringPref(context, "UProfileInfo", ""));
        assertEquals(ActivityMain.class, nextStarted(startup));
    }

    @Test
    public void mainHostsFiveTabsOnHomeAndBackFromAnotherTabReturnsHome() {
        // Storing the font sizes as chosen keeps the first-run font dialog, tested below, out of
        // this test.
        AppPreferences.setConfigPrimaryFontSize(context, true);
        ActivityMain main = start(ActivityMain.class);
        TabHost tabs = ActivityMain.tabHost;

        // Robolectric's TabHost keeps the specs but starts no child activities.
        for (String tag : new String[]{"Menu", "GalretiaCategory", "Home", "SureList", "Tools"})
            assertNotNull(shadowOf(tabs).getSpecByTag(tag));
        assertEquals("Home", tabs.getCurrentTabTag());

        // Tab 0 is Menu; back from it must select index 2, the Home tab, and keep the activity
        // open.
        tabs.setCurrentTab(0);
        assertEquals("Menu", tabs.getCurrentTabTag());
        main.onBackPressed();
        assertEquals(2, tabs.getCurrentTab());
        assertFalse(main.isFinishing());
    }

    @Test
    public void firstRunFontDialogStoresTheChosenSizes() {
        start(ActivityMain.class);
        // Without the stored font flag the first start shows the font dialog as the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.SeekBar) dialog.findViewById(R.id.sbDialogArabicValue)).setProgress(10);

        dialog.findViewById(R.id.txtBtnPositive).performClick();

        assertTrue(AppPreferences.getConfigPrimaryFontSize(context));
        // Confirming copies the general Arabic size into the Galretia Arabic size.
        assertEquals(AppPreferences.getFontSizeArabi(context), AppPreferences.getGalretiaFontSizeArabi(context));
    }

    @Test
    public void commentPromptAfterFourResumesUsesTheServerText() {
        AppPreferences.setConfigPrimaryFontSize(context, true);
        // MainUse at 4, a "cdd" text and a connected Wi-Fi network together make the comment
        // prompt show that text; its positive button then stores 1 under rateApp.
        PrefsUtils.putIntPref(context, "MainUse", 4);
        PrefsUtils.putStringPref(context, "cdd", "server comment");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                        android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));

        start(ActivityMain.class);
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertTrue(((TextView) dialog.findViewById(R.id.txtDialogDesc)).getText().toString().contains("server comment"));
        dialog.findViewById(R.id.btnPositive).performClick();
        assertEquals(1, PrefsUtils.getIntPref(context, "rateApp", 0));
    }

    @Test
    public void homeShortcutPickedIntoAnEmptySlotIsSaved() {
        ActivityHome home = start(ActivityHome.class);
        String saved = PrefsUtils.getStringPref(context, "HomePageshortcut", "");
        List<MenuItem> menu = MenuItem.getMenu(context);
        // Picks the first menu entry the dialog can offer, assuming dialog rows follow menu order:
        // ids 20 and 21 are skipped, as is any id already saved; wrapping both sides in commas
        // stops id 1 from matching a saved 11.
        int pick = 0;
        while (menu.get(pick).id >= 20 && menu.get(pick).id <= 21 || (saved + ",").contains("," + menu.get(pick).id + ","))
            pick++;

        home.findViewById(R.id.cvShortcut4).performClick();
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.lstDialogItems);
        // Called only for its layout, so that row pick exists as a child of the dialog list.
        rowTexts(options, R.id.txtRowTitle);
        options.getChildAt(pick).findViewById(R.id.llSelectRow).performClick();

        // The new id is appended after a comma, e.g. a saved ",3" and id 5 give ",3,5"; an empty
        // saved list gives ",5".
        assertEquals(saved + "," + menu.get(pick).id, PrefsUtils.getStringPref(context, "HomePageshortcut", ""));
        assertEquals(menu.get(pick).title, ((TextView) home.findViewById(R.id.tvShortcut4)).getText().toString());
    }

    @Test
    public void menuOffersLogoutOnlyToSignedInUsers() {
        String logout = context.getString(R.string.logout);
        // An empty token stands for a guest, who must see no logout row and the menu error block.
        TokenStore.getInstance(context).setToken(""); // the store is a process-wide singleton
        ActivityMenu guest = start(ActivityMenu.class);
        assertFalse(rowTexts(guest.findViewById(R.id.rcvMenu), R.id.tvMenuTitle).contains(logout));
        assertEquals(View.VISIBLE, guest.findViewById(R.id.llMenuError).getVisibility());

        TokenStore.getInstance(context).setToken("token");
        // The expiry is set one day (86400 s) ahead in epoch seconds so the token counts as
        // current.
        ExpireStore.getInstance(context).setExpireTime((int) (System.currentTimeMillis() / 1000) + 86400);
        ActivityMenu member = start(ActivityMenu.class);
        assertTrue(rowTexts(member.findViewById(R.id.rcvMenu), R.id.tvMenuTitle).contains(logout));
    }

    @Test
    public void appSettingsToggleScreenOnAndFullScreen() {
        ActivityConfigApp config = start(ActivityConfigApp.class);
        boolean screenOn = AppPreferences.getScreenOn(context);

        config.findViewById(R.id.llConfigAppScreenOn).performClick();
        config.findViewById(R.id.llConfigAppFullScreen).performClick();

        assertEquals(!screenOn, AppPreferences.getScreenOn(context));
        assertTrue(AppPreferences.getFullScreen(context));
        // The full-screen change shows a dialog whose positive button restarts into ActivityMain.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertEquals(ActivityMain.class, nextStarted(config));
    }

    @Test
    public void settingsHubOpensAppSettingsAndCalendarSettingsWithoutCalendarApp() {
        ActivityConfig config = start(ActivityConfig.class);

        // nextStarted consumes one intent per call, so each click's target is checked right after
        // that click.
        config.findViewById(R.id.clConfigApp).performClick();
        assertEquals(ActivityConfigApp.class, nextStarted(config));

        config.findViewById(R.id.clConfigCalendar).performClick();
        assertEquals(ActivityConfigCalendar.class, nextStarted(config));
    }

    @Test
    public void statusDialogRulesFollowTheServerCount() {
        ActivityMenu menu = start(ActivityMenu.class);

        // Status 4 gives a closing dialog whose direct button is hidden and whose app button reads
        // as exit; status 2 hides the market button and its app button opens ActivityMain.
        menu.showStatusDialog(4, "msg", "https://example.org/app.apk", "pkg");
        UpdateAppDialog closing = (UpdateAppDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.INVISIBLE, closing.typeDirectButton.getVisibility());
        assertEquals(context.getString(R.string.menu_exit_app), closing.goToAppButton.getText().toString());

        menu.showStatusDialog(2, "msg", "", "");
        UpdateAppDialog going = (UpdateAppDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, going.typeMarketButton.getVisibility());
        going.goToAppButton.performClick();
        assertEquals(ActivityMain.class, nextStarted(menu));
    }

    @Test
    public void textSettingsZoomStoresTheSizeAndTellsTheListener() {
        Activity host = start(ActivityConfigApp.class);
        int before = AppPreferences.getGalretiaFontSizeArabi(context);
        // calls[0] counts a() and calls[1] counts b(); one zoom-in and one night-mode click must
        // bring each count to exactly 1.
        int[] calls = new int[2];
        new SettingsDialog(host).setListener(new SettingsDialog.SettingsListener() {
            @Override
            public void a() {
                calls[0]++;
            }

            @Override
            public void b() {
                calls[1]++;
            }
        }).show();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.imgDialogZoomInArabic).performClick();
        dialog.findViewById(R.id.llDialogNightMode).performClick();

        assertTrue(AppPreferences.getGalretiaFontSizeArabi(context) > before);
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);
    }

    @Test
    public void toolShortcutIsPinnedOnceThenReportedAsExisting() {
        Activity host = start(ActivityConfigApp.class);
        ShortcutCreator creator = new ShortcutCreator(host, host);

        creator.createShortcut(ActivityZekr.class, null, "zekr", R.drawable.ic_user, 6);
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        assertEquals("1006", manager.getPinnedShortcuts().get(0).getId());

        // A second request for the same tool must only toast that the shortcut exists, leaving one
        // pinned shortcut.
        creator.createShortcut(ActivityZekr.class, null, "zekr", R.drawable.ic_user, 6);
        idle(100);
        assertEquals(context.getString(R.string.shortcut_toast_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(1, manager.getPinnedShortcuts().size());
    }

    @Test
    public void bookmarkToggleKeepsOneBookmarkPerType() {
        ImageView icon = new ImageView(context);

        // Bookmarking item 9 as type 3 and then type 4 must leave only type 4; toggling 4 again
        // removes it, and BookmarkStore is queried with the type as a string.
        BookmarkHelper.toggleBookmark(context, 9, icon, 3);
        BookmarkHelper.toggleBookmark(context, 9, icon, 4);
        assertFalse(BookmarkStore.hasBookmark(context, 9, "3"));
        assertTrue(BookmarkStore.hasBookmark(context, 9, "4"));

        BookmarkHelper.toggleBookmark(context, 9, icon, 4);
        assertFalse(BookmarkStore.hasBookmark(context, 9, "4"));
    }
}
