package com.obvaria.brarano.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.negahetazheco.brarano.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The live page opens in a browser when Chrome is missing; the guide player plays a video address. */
@RunWith(RobolectricTestRunner.class)
public class LiveAndVideoScreensTest {

    @Test
    public void liveOpensItsPageInABrowserWithoutChrome() {
        Intent intent = new Intent().putExtra("URL", "https://stream.example/live");
        ActivityLive live = Robolectric.buildActivity(ActivityLive.class, intent).setup().get();
        Intent opened = shadowOf(live).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://stream.example/live", opened.getDataString());
    }

    @Test
    public void theVideoPlayerPlaysAVideoAddress() {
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

    private static ActivityVideoPlayer open(String url) {
        ActivityController<ActivityVideoPlayer> controller =
                Robolectric.buildActivity(ActivityVideoPlayer.class, new Intent().putExtra("url", url));
        return controller.setup().get();
    }
}
