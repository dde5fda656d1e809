/*
 * Starts the app the way the launcher does, against a server process that StandInServerProcess
 * runs once for the whole class, and follows screens from there. startFromLauncher keeps sleeping
 * and idling the main looper until ActivityStartup starts ActivityMain, tapping continue on an
 * update dialog if one shows. It then builds ActivityMain, whose TabHost starts each tab's
 * activity through a LocalActivityManager. The tests reach tabs through tab, rows through row,
 * newly started activities through next and popup choices through pick, and poll for server
 * answers with idleUntil. The update test replaces the shared server with one serving changed
 * content and restores the default one afterwards, and the @After step waits for AsyncTask threads
 * so that no answer reaches the next test.
 */
package com.obvaria.brarano.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import com.negahetazheco.brarano.R;
import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.customview.UpdateAppDialog;

import app.util2.PrefsUtils;
import upload.StandInServerProcess;

/** The app started as the launcher starts it: ActivityStartup asks the stand-in server, then ActivityMain opens its five tabs; and jobs of the stand-in's answers from there. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppStartTest.FrameworkTabHost.class, AppStartTest.FrameworkTabSpec.class, AppStartTest.NoSdkSandbox.class})
public class AppStartTest {
    /** Robolectric's own TabHost shadow starts no tab content; these let the framework's TabHost run, so each tab starts its activity through the LocalActivityManager. */
    @Implements(TabHost.class)
    public static class FrameworkTabHost extends ShadowViewGroup {
    }

    // Like FrameworkTabHost this shadow is empty, so TabSpec's framework methods run instead of
    // Robolectric's default shadow.
    @Implements(TabHost.TabSpec.class)
    public static class FrameworkTabSpec {
    }

    /** ActivityThread asks this before it launches a tab's activity; the SDK sandbox's package manager call isn't served here. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // Answering false makes every tab intent an ordinary activity launch.
            return false;
        }
    }

    // This process is shared by every test in the class; the update test swaps it for a process
    // with other content and then back.
    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The banner test reads this log under target/ to find the click report.
        server = StandInServerProcess.start("stand-in-server-start.log");
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
        server.onExit().join(); // gone before the next class starts its own on the same port
    }

    /** The app's requests run as AsyncTasks on real threads; their answers land in this test, not in the next one's screens. */
    @After
    public void letRequestsFinish() throws InterruptedException {
        // The cast holds because the framework builds THREAD_POOL_EXECUTOR as a
        // ThreadPoolExecutor. The loop waits up to 100 × 50 ms = 5 s for no task to be running,
        // and the idle then runs whatever those tasks posted to the main thread.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 100 && requests.getActiveCount() > 0; i++) Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher's activity, lets its status check and splash delay run, and starts the activity it opens. */
    static ActivityMain startFromLauncher() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        // Every device has an ANDROID_ID (the ad request's device id); Robolectric's settings start without one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f2a3b4c5d6e7f");
        // Taking the intent from the package manager checks that the manifest's launcher entry is
        // ActivityStartup, not only that ActivityStartup can be built.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ActivityStartup.class.getName(), launch.getComponent().getClassName());
        Activity startup = Robolectric.buildActivity(ActivityStartup.class, launch).setup().get();
        Intent next = null;
        // Each round sleeps 50 ms of real time so the request thread can get the server's answer,
        // then advances the looper's clock by 100 ms for delayed posts such as the splash delay.
        // The 200 rounds cap the wait at about 10 s of real time.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity removes the intent it returns, so each start is seen only
            // once.
            next = shadowOf(startup).getNextStartedActivity();
            if (next == null && ShadowDialog.getLatestDialog() instanceof UpdateAppDialog && ShadowDialog.getLatestDialog().isShowing())
                ((UpdateAppDialog) ShadowDialog.getLatestDialog()).goToAppButton.performClick(); // an update that lets the app go on
        }
        assertNotNull("ActivityStartup opened nothing", next);
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        // Main is built from the very intent Startup sent, so any extras it carries reach Main.
        return Robolectric.buildActivity(ActivityMain.class, next).setup().get();
    }

    @Test
    public void launcherStartReachesMainWithItsFiveTabs() throws Exception {
        ActivityMain main = startFromLauncher();
        assertEquals(ApplicationLoader.class, RuntimeEnvironment.getApplication().getClass());

        TabHost tabs = ActivityMain.tabHost;
        // localActivityManager is a private field of ActivityMain; it is read by reflection to
        // reach the tab activities.
        LocalActivityManager tabActivities = ReflectionHelpers.getField(main, "localActivityManager");
        // Tags and classes pair by index, in tab order.
        String[] tags = {"Menu", "GalretiaCategory", "Home", "SureList", "Tools"};
        Class<?>[] classes = {ActivityMenu.class, ActivityGalretiaCategory.class, ActivityHome.class, ActivitySureList.class, ActivityTools.class};
        assertEquals(5, tabs.getTabWidget().getTabCount());
        // Home, the third tab, is current before any tab is switched.
        assertEquals("Home", tabs.getCurrentTabTag());
        for (int i = 0; i < 5; i++) {
            tabs.setCurrentTab(i);
            shadowOf(Looper.getMainLooper()).idle();
            Activity tab = tabActivities.getActivity(tags[i]);
            assertEquals(classes[i], tab.getClass());
            // The tab's content view is the started activity's own decor view, so the tab shows
            // that activity.
            assertSame(tab.getWindow().getDecorView(), tabs.getCurrentView());
        }
    }

    /** Lets the client's worker answer and the main looper run what it posted (five seconds at most), until done says so. */
    private static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) StandInServerProcess.idle();
    }

    private static Activity tab(ActivityMain main, String tag) {
        // Switching starts the tab's activity the first time, and idling lets it finish starting
        // before it is fetched by tag.
        ActivityMain.tabHost.setCurrentTabByTag(tag);
        shadowOf(Looper.getMainLooper()).idle();
        return ((LocalActivityManager) ReflectionHelpers.getField(main, "localActivityManager")).getActivity(tag);
    }

    /** The list's row at position, laid out on a tall screen so that every row is there. */
    private static View row(RecyclerView list, int position) {
        // Without a measure and layout no row is bound, and the lookup below returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends Activity> T next(Class<T> type) {
        // The intent is read from the application's record of started activities, which also holds
        // starts made from tab activities.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogTheHomeBannerAndTheRatingPrompt() throws Exception {
        // Copies the server's default content and changes only the update entry's ven, status and
        // message.
        JSONObject content = new JSONObject(new String(Files.readAllBytes(Paths.get("../stubs/server/content.json")), StandardCharsets.UTF_8));
        content.getJSONObject("update").put("ven", 2).put("status", 2).put("msg", "Version 2 is out");
        // The content is written under target/ for the new process, which reads it through the
        // content system property.
        Files.write(Paths.get("target/content-newer.json"), content.toString().getBytes(StandardCharsets.UTF_8));
        server.destroy();
        // waitFor blocks until the old process has exited, as stopServer does with onExit.
        server.waitFor();
        // A separate log name keeps the default server's log, which the banner test reads, free of
        // this run's output.
        server = StandInServerProcess.start("stand-in-server-newer.log", "-Dcontent=target/content-newer.json");
        try {
            ActivityMain main = startFromLauncher(); // past the update dialog's continue
            // get(0) is the first dialog shown during the test: the update dialog that
            // startFromLauncher continued past.
            assertEquals("Version 2 is out", ((UpdateAppDialog) ShadowDialog.getShownDialogs().get(0)).descView.getText().toString());
            Activity home = tab(main, "Home");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // the banner comes a second after Home
            assertEquals(View.VISIBLE, home.findViewById(R.id.cvUpdateApp).getVisibility());

            for (int i = 0; i < 4; i++) { // the fifth time Main comes back
                // Setup already resumed Main once, so four more pause and resume pairs make its
                // fifth return.
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
                InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
            }
            TextView prompt = ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogDesc);
            // The prompt's text ends with the update entry's cdd value, read from the same
            // content.
            assertTrue(prompt.getText().toString().endsWith(content.getJSONObject("update").getString("cdd")));
        } finally {
            // Whatever the outcome, the changed server is stopped and one with default content is
            // started for the tests that follow.
            server.destroy();
            server.waitFor();
            startServer();
        }
    }

    @Test
    public void theZekrGroupListShowsTheServersGroupsAndASubscriptionGoesToTheArchive() throws Exception {
        // The sign-in happens before the app starts, so the group requests are made for a
        // signed-in number.
        StandInServerProcess.signIn(RuntimeEnvironment.getApplication(), "09120000301");
        Activity tools = tab(startFromLauncher(), "Tools");
        row(tools.findViewById(R.id.rcvShortcut), 8).findViewById(R.id.llShortcut).performClick(); // zekr
        next(ActivityZekr.class).findViewById(R.id.cvTelralorGroup).performClick();
        ActivityZekrGroup groups = next(ActivityZekrGroup.class);
        // The list stays empty until the server's groups arrive, so the first row is read only
        // after that.
        idleUntil(() -> groups.groups.size() > 0);
        View card = row(groups.findViewById(R.id.rvZekrGroup), 0);
        assertEquals("A group zekr of the stand-in server - Salavat", ((TextView) card.findViewById(R.id.tvTelralorZekrTitle)).getText().toString());

        card.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Chooses 10 in the count picker and confirms it.
        picker.findViewById(R.id.txtDialogNum10).performClick();
        picker.findViewById(R.id.btnPositive).performClick();
        // A new dialog replacing the picker shows that the server has answered the subscription.
        idleUntil(() -> ShadowDialog.getLatestDialog() != picker);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick(); // view
        View archived = row(next(ActivityZekrGroupArchive.class).findViewById(R.id.rvZekrGroup), 0);
        // The archive row shows the group's short title, while the list card above showed a longer
        // title ending in that one.
        assertEquals("Salavat", ((TextView) archived.findViewById(R.id.tvTelralorZekrTitle)).getText().toString());
    }

    @Test
    public void tappingTheHomeMessageShowsItInADialog() throws Exception {
        Activity home = tab(startFromLauncher(), "Home");
        // tvMessageView is missing until the server's message has been shown, so findViewById
        // returns null until then.
        idleUntil(() -> home.findViewById(R.id.tvMessageView) != null);
        home.findViewById(R.id.tvMessageView).performClick();
        TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogDesc);
        assertEquals("A message of the stand-in server", shown.getText().toString());
    }

    @Test
    public void aDatePickedInTheHomeCalendarDialogMovesTheHeaderAndEvents() throws Exception {
        Activity home = tab(startFromLauncher(), "Home");
        home.findViewById(R.id.tvCurrentDateDay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        pick(dialog, R.id.tvDialogYear, 29); // 1390
        pick(dialog, R.id.tvDialogMonth, 0); // Farvardin
        pick(dialog, R.id.tvDialogDay, 0);
        // Confirming applies the picked day to the Home header and its event list.
        dialog.findViewById(R.id.btnPositive).performClick();

        assertEquals("1", ((TextView) home.findViewById(R.id.tvCurrentDateDay)).getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.tvCurrentDateMonth)).getText().toString().endsWith("1390"));
        assertTrue(((TextView) home.findViewById(R.id.tvEvents)).getText().toString().contains("جشن نوروز"));
    }

    private static void pick(Dialog dialog, int field, int position) {
        dialog.findViewById(field).performClick();
        // These fields open a popup window, not a dialog; its list gets the click at the given
        // position, with the position also passed as the item id.
        ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lstDialogItems);
        items.performItemClick(null, position, position);
    }

    @Test
    public void homeShowsTheStandInBannerWhoseTapOpensItsLinkAndReportsTheClick() throws Exception {
        ActivityMain main = startFromLauncher();
        LocalActivityManager tabActivities = ReflectionHelpers.getField(main, "localActivityManager");
        RecyclerView banners = tabActivities.getActivity("Home").findViewById(R.id.rcvMeltefenTypeA);
        // Polls until the banner list has a child view, which happens only once the server's
        // banner has arrived.
        for (int i = 0; i < 100 && banners.getChildCount() == 0; i++) StandInServerProcess.idle();
        assertEquals(View.VISIBLE, banners.getVisibility());

        banners.getChildAt(0).findViewById(R.id.imgAdapterMeltefen).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The tap opens the banner's link, the ad server URL resource followed by ad.png, in a
        // view intent.
        assertEquals(main.getString(R.string.ad_server_url) + "ad.png", link.getDataString());
        Path log = Paths.get("target/stand-in-server-start.log");
        // The click report reaches the server on its own, so the log is polled until the line
        // appears.
        for (int i = 0; i < 100 && !Files.readString(log).contains("ad click: banner 1 "); i++) StandInServerProcess.idle();
        assertTrue(Files.readString(log).contains("ad click: banner 1 from " + main.getPackageName()));
    }

    @Test
    public void galretiaTabNamesItsFiveCards() throws Exception {
        Activity galretia = tab(startFromLauncher(), "GalretiaCategory");

        // Cards and string ids pair by index, and each card's first child is its name.
        int[] cards = {R.id.llGalretiaCat1, R.id.llGalretiaCat2, R.id.llGalretiaCat3, R.id.llGalretiaCat4, R.id.llGalretiaCat5};
        int[] names = {R.string.galretia_fehrest, R.string.galretia_amal, R.string.galretia_ziyarat, R.string.galretia_adeiye, R.string.galretia_molhaghat};
        for (int i = 0; i < 5; i++) {
            TextView name = (TextView) ((ViewGroup) galretia.findViewById(cards[i])).getChildAt(0);
            assertEquals(galretia.getString(names[i]), name.getText().toString());
            // isShown also requires every ancestor to be visible, so a card inside a hidden parent
            // would fail here.
            assertTrue(name.isShown());
        }
    }

    @Test
    public void ashuraShortcutOnHomeOpensItsReader() throws Exception {
        // The value is saved before the app starts, so Home builds its first shortcut card from
        // it.
        PrefsUtils.putStringPref(RuntimeEnvironment.getApplication(), "HomePageshortcut", "15");
        Activity home = tab(startFromLauncher(), "Home");

        home.findViewById(R.id.cvShortcut1).performClick();
        Activity reader = next(ActivityGalretiaDetail.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(reader.isFinishing());
        assertEquals("زیارت عاشورا", ((TextView) reader.findViewById(R.id.txtTopMenuSureName)).getText().toString());
        assertEquals(2, ((RecyclerView) reader.findViewById(R.id.lstGalretiaDetail)).getAdapter().getItemCount());
    }

    @Test
    public void quranSearchFromHomeFindsAWordWithYeh() throws Exception {
        Activity home = tab(startFromLauncher(), "Home");

        home.findViewById(R.id.tvSearchBox).performClick();
        Activity search = next(ActivitySearch.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EditText query = search.findViewById(R.id.etSearchQuranList);
        query.setText("الرحيم");
        // The Enter key is dispatched to the field as a key-down event, with no keyboard involved,
        // to start the search.
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        // Al-Fatiha's first and third ayahs hold the word
        assertEquals(2, ((ListView) search.findViewById(R.id.lstSearchQuranList)).getCount());
    }
}
