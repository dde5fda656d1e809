/*
 * Builds a Firebase RemoteMessage whose "extra" data holds an end time in epoch seconds and a
 * notification_config JSON string, hands it to a freshly created GsmService, and counts what the
 * NotificationManager then holds. A future end time yields one notification and a past one yields
 * none; when two are posted, each one's delete intent carries its own id.
 */
package com.obvaria.brarano.neopush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message that the host hands the service becomes a notification until its end date. */
@RunWith(RobolectricTestRunner.class)
public class GsmServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private int notificationsAfter(long dateEnd, int id) throws Exception {
        JSONObject config = new JSONObject().put("id", id).put("title", "Khatm").put("text", "Join the khatm")
                .put("click_action_type", "no_action").put("click_action", "");
        // notification_config is stored as a JSON string inside the extra JSON, not as a nested
        // object.
        JSONObject extra = new JSONObject().put("date_end", dateEnd).put("notification_config", config.toString());
        GsmService service = Robolectric.buildService(GsmService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("extra", extra.toString()).build());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().size();
    }

    @Test
    public void aPushMessageIsShownAsANotification() throws Exception {
        // The end time is one hour ahead, in seconds, to match currentTimeMillis divided by 1000.
        assertEquals(1, notificationsAfter(System.currentTimeMillis() / 1000 + 3600, 7));
    }

    @Test
    public void anExpiredPushMessageIsDropped() throws Exception {
        assertEquals(0, notificationsAfter(System.currentTimeMillis() / 1000 - 3600, 7));
    }

    @Test
    public void dismissingANotificationReportsItsOwnId() throws Exception {
        // Two notifications are posted so that the first one's delete intent would show 42 if the
        // two intents shared their extras.
        notificationsAfter(System.currentTimeMillis() / 1000 + 3600, 41);
        notificationsAfter(System.currentTimeMillis() / 1000 + 3600, 42);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification first = shadowOf(manager).getNotification(41);
        // getSavedIntent reads the Intent wrapped in the PendingIntent; the default of -1 tells a
        // missing extra apart from a real id.
        assertEquals(41, shadowOf(first.deleteIntent).getSavedIntent().getIntExtra("id", -1));
    }
}
