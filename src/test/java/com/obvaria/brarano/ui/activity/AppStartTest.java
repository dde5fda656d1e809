package com.obvaria.brarano.ui.activity;

import static org.junit.Assert.assertEquals;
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
import android.view.View;
import android.widget.TabHost;

import androidx.recyclerview.widget.RecyclerView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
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
        server.onExit().join(); // gone before the next class starts its own on the same port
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

    @Test
    public void homeShowsTheStandInBannerWhoseTapOpensItsLinkAndReportsTheClick() throws Exception {
        ActivityMain main = startFromLauncher();
        LocalActivityManager tabActivities = ReflectionHelpers.getField(main, "localActivityManager");
        RecyclerView banners = tabActivities.getActivity("Home").findViewById(R.id.rcvMeltefenTypeA);
        for (int i = 0; i < 100 && banners.getChildCount() == 0; i++) StandInServerProcess.idle();
        assertEquals(View.VISIBLE, banners.getVisibility());

        banners.getChildAt(0).findViewById(R.id.imgAdapterMeltefen).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(main.getString(R.string.ad_server_url) + "ad.png", link.getDataString());
        Path log = Paths.get("target/stand-in-server-start.log");
        for (int i = 0; i < 100 && !Files.readString(log).contains("ad click: banner 1 "); i++) StandInServerProcess.idle();
        assertTrue(Files.readString(log).contains("ad click: banner 1 from " + main.getPackageName()));
    }
}
