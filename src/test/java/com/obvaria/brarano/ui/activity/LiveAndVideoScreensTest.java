/*
 * Robolectric tests for the live page and the guide video player, backed by a local HTTP server
 * process that is started once for the class and stopped after all its tests. The live tests
 * control whether the com.android.chrome package is installed and whether its custom-tabs service
 * can bind, then check whether the activity starts a view intent or stays open. The video tests
 * build ActivityVideoPlayer through open with a "url" extra holding either a direct address or a
 * guide key, and inspect its error view or its player field.
 */
package com.obvaria.brarano.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsService;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.negahetazheco.brarano.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import upload.StandInServerProcess;

/** The live page opens in a browser when Chrome is missing; the guide player plays a video address, or the one the stand-in server gives a guide key. */
@RunWith(RobolectricTestRunner.class)
public class LiveAndVideoScreensTest {
    /**
     * Static because JUnit makes a new instance per test while the server process must outlive all
     * of them.
     */
    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServerProcess.start("video-server.log");
    }

    @AfterClass
    public static void stopServer() throws InterruptedException {
        // waitFor blocks until the destroyed process has actually exited before the class is done.
        server.destroy();
        server.waitFor();
    }

    @Test
    public void liveOpensItsPageInABrowserWithoutChrome() {
        // No com.android.chrome package is installed here, so the address is expected to leave as
        // a plain ACTION_VIEW intent carrying the same URL.
        Intent intent = new Intent().putExtra("URL", "https://stream.example/live");
        ActivityLive live = Robolectric.buildActivity(ActivityLive.class, intent).setup().get();
        Intent opened = shadowOf(live).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://stream.example/live", opened.getDataString());
    }

    @Test
    public void liveStaysOpenUntilChromesServiceHasConnected() {
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(chrome);
        // An unbindable custom-tabs action keeps the service from connecting, so the activity must
        // still be running while it waits.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION); // not connected yet
        ActivityLive live = Robolectric.buildActivity(ActivityLive.class).setup().get();
        assertFalse(live.isFinishing());
    }

    @Test
    public void theVideoPlayerPlaysAVideoAddress() {
        // Nothing needs to answer on port 9; the .mp4 path is the only difference from the refused
        // .html case, and no error must be shown.
        ActivityVideoPlayer player = open("http://127.0.0.1:9/guide.mp4");
        assertFalse(player.isFinishing());
        assertEquals(View.GONE, player.findViewById(R.id.tvError).getVisibility());
    }

    @Test
    public void theVideoPlayerRefusesAnAddressThatIsNoVideo() {
        ActivityVideoPlayer player = open("http://127.0.0.1:9/guide.html");
        TextView error = player.findViewById(R.id.tvError);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(player.getString(R.string.err_geting_data), error.getText().toString());
    }

    @Test
    public void aGuideKeyPlaysTheVideoTheServerServes() {
        ExoPlayer player = ReflectionHelpers.getField(open("AcPaymentGift"), "player"); // ActivityPaymentGift's guide button
        // Up to 200 rounds of StandInServerProcess.idle let the player fetch from the server until
        // it reports STATE_READY; the bound stops a silent server from hanging the test.
        for (int i = 0; i < 200 && player.getPlaybackState() != Player.STATE_READY; i++) StandInServerProcess.idle();
        // The key alone is turned into the path /files/guide/ plus the key plus .mp4, as seen in
        // the media item the player loaded.
        assertEquals("/files/guide/AcPaymentGift.mp4", player.getCurrentMediaItem().localConfiguration.uri.getPath());
        assertEquals(Player.STATE_READY, player.getPlaybackState());
    }

    /**
     * setup runs create, start and resume, so the player has acted on the url extra before the
     * activity is returned.
     */
    private static ActivityVideoPlayer open(String url) {
        ActivityController<ActivityVideoPlayer> controller =
                Robolectric.buildActivity(ActivityVideoPlayer.class, new Intent().putExtra("url", url));
        return controller.setup().get();
    }
}
