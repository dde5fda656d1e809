package com.obvaria.brarano.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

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
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import com.negahetazheco.brarano.R;
import com.obvaria.brarano.core.ApplicationLoader;

import app.util2.PrefsUtils;

import upload.StandInServerProcess;

/** The app started as the launcher starts it: ActivityStartup asks the stand-in server, then ActivityMain opens its five tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppStartTest.FrameworkTabHost.class, AppStartTest.FrameworkTabSpec.class, AppStartTest.NoSdkSandbox.class})
public class AppStartTest {
    /** Robolectric's own TabHost shadow starts no tab content; these let the framework's TabHost run, so each tab starts its activity through the LocalActivityManager. */
    @Implements(TabHost.class)
    public static class FrameworkTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class FrameworkTabSpec {
    }

    /** ActivityThread asks this before it launches a tab's activity; the SDK sandbox's package manager call isn't served here. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServerProcess.start("stand-in-server-start.log");
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    /** Starts the launcher's activity, lets its status check and splash delay run, and starts the activity it opens. */
    static ActivityMain startFromLauncher() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        // Every device has an ANDROID_ID (the ad request's device id); Robolectric's settings start without one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f2a3b4c5d6e7f");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ActivityStartup.class.getName(), launch.getComponent().getClassName());
        Activity startup = Robolectric.buildActivity(ActivityStartup.class, launch).setup().get();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(startup).getNextStartedActivity();
        }
        assertNotNull("ActivityStartup opened nothing", next);
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityMain.class, next).setup().get();
    }

    @Test
    public void launcherStartReachesMainWithItsFiveTabs() throws Exception {
        ActivityMain main = startFromLauncher();
        assertEquals(ApplicationLoader.class, RuntimeEnvironment.getApplication().getClass());

        TabHost tabs = ActivityMain.tabHost;
        LocalActivityManager tabActivities = ReflectionHelpers.getField(main, "localActivityManager");
        String[] tags = {"Menu", "GalretiaCategory", "Home", "SureList", "Tools"};
        Class<?>[] classes = {ActivityMenu.class, ActivityGalretiaCategory.class, ActivityHome.class, ActivitySureList.class, ActivityTools.class};
        assertEquals(5, tabs.getTabWidget().getTabCount());
        assertEquals("Home", tabs.getCurrentTabTag());
        for (int i = 0; i < 5; i++) {
            tabs.setCurrentTab(i);
            shadowOf(Looper.getMainLooper()).idle();
            Activity tab = tabActivities.getActivity(tags[i]);
            assertEquals(classes[i], tab.getClass());
            assertSame(tab.getWindow().getDecorView(), tabs.getCurrentView());
        }
    }

    private static Activity tab(ActivityMain main, String tag) {
        return ((LocalActivityManager) ReflectionHelpers.getField(main, "localActivityManager")).getActivity(tag);
    }

    /** Starts the activity the app last asked for, as the system would, and lets it load. */
    private static Activity openNext() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity opened = Robolectric.buildActivity(classOf(next), next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return opened;
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> classOf(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void galretiaTabNamesItsFiveCards() throws Exception {
        ActivityMain main = startFromLauncher();
        ActivityMain.tabHost.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        Activity galretia = tab(main, "GalretiaCategory");

        int[] cards = {R.id.llGalretiaCat1, R.id.llGalretiaCat2, R.id.llGalretiaCat3, R.id.llGalretiaCat4, R.id.llGalretiaCat5};
        int[] names = {R.string.galretia_fehrest, R.string.galretia_amal, R.string.galretia_ziyarat, R.string.galretia_adeiye, R.string.galretia_molhaghat};
        for (int i = 0; i < 5; i++) {
            TextView name = (TextView) ((ViewGroup) galretia.findViewById(cards[i])).getChildAt(0);
            assertEquals(galretia.getString(names[i]), name.getText().toString());
            assertTrue(name.isShown());
        }
    }

    @Test
    public void ashuraShortcutOnHomeOpensItsReader() throws Exception {
        PrefsUtils.putStringPref(RuntimeEnvironment.getApplication(), "HomePageshortcut", "15");
        Activity home = tab(startFromLauncher(), "Home");

        home.findViewById(R.id.cvShortcut1).performClick();
        Activity reader = openNext();

        assertEquals(ActivityGalretiaDetail.class, reader.getClass());
        assertFalse(reader.isFinishing());
        assertEquals("زیارت عاشورا", ((TextView) reader.findViewById(R.id.txtTopMenuSureName)).getText().toString());
        assertEquals(2, ((RecyclerView) reader.findViewById(R.id.lstGalretiaDetail)).getAdapter().getItemCount());
    }

    @Test
    public void quranSearchFromHomeFindsAWordWithYeh() throws Exception {
        Activity home = tab(startFromLauncher(), "Home");

        home.findViewById(R.id.tvSearchBox).performClick();
        Activity search = openNext();
        EditText query = search.findViewById(R.id.etSearchQuranList);
        query.setText("الرحيم");
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        // Al-Fatiha's first and third ayahs hold the word
        assertEquals(2, ((ListView) search.findViewById(R.id.lstSearchQuranList)).getCount());
    }
}
