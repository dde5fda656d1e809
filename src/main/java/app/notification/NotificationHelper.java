/*
 * Turns a JSON push message into a posted notification with custom collapsed and expanded layouts.
 * issueNotification3 parses and validates the payload and styles two RemoteViews from it. It
 * passes them to buildNotification, then attaches a click broadcast and a dismiss broadcast before
 * posting under the payload's id. Both broadcasts use that id as their PendingIntent request code,
 * so a later payload with the same id replaces the notification and its pending extras. Malformed
 * JSON and missing required keys are caught and printed, and the method returns without posting.
 */
package app.notification;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.push.PushConfig;
import app.util2.DebugLog;

import com.obvaria.brarano.neopush.Notification.NotificationClickReceiver;
import com.obvaria.brarano.neopush.Notification.NotificationDismissReceiver;
import com.negahetazheco.brarano.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHelper {

    /**
     * On API 26+ this creates the "Brarano" channel once. The builder must use the same channel
     * id, or the notification has no channel to post to.
     */
    public static NotificationCompat.Builder buildNotification(NotificationManager notificationManager, Context context, String title, RemoteViews smallLayout, RemoteViews bigLayout) {
        // Channels exist only on API 26 and later; older versions skip this block and rely on the
        // builder settings alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager.getNotificationChannel("Brarano") == null) {
                final String LOCA_CHANNEL = "Brarano";
                NotificationChannel channel =
                        new NotificationChannel("Brarano", LOCA_CHANNEL, NotificationManager.IMPORTANCE_DEFAULT);

                notificationManager.createNotificationChannel(channel);
            }
        }
        // On API 26+ the channel's IMPORTANCE_DEFAULT and channel sound decide how the
        // notification alerts, so setPriority and setSound only take effect on older versions.
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, "Brarano")
                        .setContentTitle(title)
                        .setContentInfo(title)
                        .setSmallIcon(R.drawable.ic_stat_notify_play)
                        .setDefaults(2)
                        .setPriority(NotificationCompat.PRIORITY_LOW)
                        .setChannelId("Brarano")
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // A null big layout leaves the notification with the collapsed view only;
        // issueNotification3 always passes both views.
        if (bigLayout == null) {
            b.setCustomContentView(smallLayout);
        } else {
            b.setCustomBigContentView(bigLayout)
                    .setCustomContentView(smallLayout);
        }
        return b;
    }

    /**
     * Checks only that the keys exist, not their types; a non-numeric id still passes here and
     * fails later at getInt, which issueNotification3 catches as a JSONException.
     */
    private static boolean hasRequiredFields(JSONObject payload) {
        if (!payload.has("id")) return false;
        if (!payload.has("title")) return false;
        return payload.has("text");
    }

    @SuppressLint({"NotificationTrampoline", "LaunchActivityFromNotification"})
    private static void addClickAction(Context context, NotificationCompat.Builder builder, JSONObject payload) {
        // Both click_action_type and click_action must be present for the payload's action to be
        // used; if either is missing, the click falls back to a no_action broadcast with an empty
        // action.
        if (!payload.has("click_action_type") || !payload.has("click_action")) {
            {
                DebugLog.logErrorWithTag(PushConfig.gcmSenderId, "Handling Action2");
                try {
                    final String ACTION_TYPE = "no_action";
                    DebugLog.logErrorWithTag(PushConfig.gcmSenderId, "ACTION_TYPE : " + ACTION_TYPE);
                    // The notification id doubles as the request code, so each id gets its own
                    // PendingIntent, and FLAG_UPDATE_CURRENT overwrites the extras of an earlier
                    // one with the same id.
                    int id = payload.getInt("id");
                    Intent intent = new Intent(context, NotificationClickReceiver.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    intent.putExtra("click_action_type", ACTION_TYPE);
                    intent.putExtra("click_action", "");
                    intent.putExtra("id", payload.getInt("id"));
                    // Android 12 (API 31, S) and later require an explicit mutability flag on a
                    // PendingIntent, so FLAG_IMMUTABLE is added there; older versions get
                    // FLAG_UPDATE_CURRENT alone.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(),
                            id,
                            intent,
                            (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(pendingIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            DebugLog.logErrorWithTag(PushConfig.gcmSenderId, "Handling Action1");

            try {
                // A JSONException from these reads is caught below and leaves the builder without
                // a content intent, but the notification is still posted.
                int id = payload.getInt("id");
                String ACTION_TYPE = payload.getString("click_action_type");
                String ACTION = payload.getString("click_action");
                DebugLog.logErrorWithTag(PushConfig.gcmSenderId, ACTION_TYPE + " : " + ACTION);
                Intent intent = new Intent(context, NotificationClickReceiver.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("click_action_type", ACTION_TYPE);
                intent.putExtra("click_action", ACTION);
                intent.putExtra("id", payload.getInt("id"));
                // Only start_activity and start_service carry the extra click_action_bundle; every
                // other listed type and any unknown type fall through to default and send just
                // type, action and id.
                switch (ACTION_TYPE) {
                    case "start_activity":
                        addLaunchBundle(intent, payload);
                        break;
                    case "start_service":
                        addLaunchBundle(intent, payload);
                        break;
                    case "launch_application":
                    case "no_action":
                    case "open_url":
                    case "telegram":
                    case "bazaar":
                    case "instagram":
                    default:
                }
                // Unlike the fallback branch this passes the given context rather than the
                // application context; the request code and flags are the same.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * This targets a different receiver class than the click intent, so sharing the id as request
     * code does not make the two PendingIntents collide, since Intent equality compares the
     * component.
     */
    private static void addDismissAction(Context context, NotificationCompat.Builder builder, int id) {
        DebugLog.print("handleDismissAction");
        Intent intent = new Intent(context, NotificationDismissReceiver.class);
        intent.putExtra("id", id);
        PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(),
                id, intent,
                (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        DebugLog.logErrorWithTag(PushConfig.gcmSenderId, "handling dismiss action for " + id);
        builder.setDeleteIntent(dismissPendingIntent);
    }

    /**
     * Adds nothing when the key is absent; if reading it fails, an empty string is stored so the
     * extra is still present.
     */
    private static void addLaunchBundle(Intent intent, JSONObject payload) {
        if (payload.has("click_action_bundle")) {
                DebugLog.print("handleLaunchBundle ");
                try {
                    DebugLog.print("click_action_bundle " + payload.getString("click_action_bundle"));
                    intent.putExtra("click_action_bundle", payload.getString("click_action_bundle"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    intent.putExtra("click_action_bundle", "");
                }
        }
    }

    public static void issueNotification3(Context context, String message) {
        DebugLog.logErrorWithTag(PushConfig.gcmSenderId, "issueNotification()");
        try {
            // Malformed JSON throws here, and a payload missing id, title or text throws
            // InvalidPayloadException; both are caught at the end and nothing is posted.
            JSONObject payload = new JSONObject(message);
            if (!hasRequiredFields(payload)) throw new InvalidPayloadException();

            int id = payload.getInt("id");
            // Both views inflate the same layout; the collapsed one later hides the body text
            // views so only the title shows.
            RemoteViews collapsedView = new RemoteViews(context.getPackageName(), R.layout.notification_alarm_layout);
            RemoteViews expandedView = new RemoteViews(context.getPackageName(), R.layout.notification_alarm_layout);
            if (payload.has("bg_color")) {
                try {
                    String bg_color = payload.getString("bg_color");
                    // The colour must be exactly six hex digits without '#': "ff8800" becomes
                    // "#FF8800". A value like "#ff8800" has length seven and is ignored, and bad
                    // digits make parseColor throw IllegalArgumentException, caught below, so the
                    // layout's own background stays.
                    if (bg_color.length() == 6) {
                        bg_color = "#" + bg_color.toUpperCase();
                        collapsedView.setInt(R.id.llNotifyAlarm, "setBackgroundColor", Color.parseColor(bg_color));
                        expandedView.setInt(R.id.llNotifyAlarm, "setBackgroundColor", Color.parseColor(bg_color));
                    }
                } catch (JSONException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            // Default text colour from resources, kept if text_color is absent, not six characters
            // long or unparsable; the same six-digit rule as bg_color applies.
            int color = ContextCompat.getColor(context, R.color.text_primary);
            if (payload.has("text_color")) {
                try {
                    String text_color = payload.getString("text_color");
                    if (text_color.length() == 6) {
                        text_color = "#" + text_color.toUpperCase();
                        color = Color.parseColor(text_color);
                    }
                } catch (JSONException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            expandedView.setTextViewText(R.id.tvNotifyTitle, payload.getString("title"));
            expandedView.setTextColor(R.id.tvNotifyTitle, color);
            // Sizes are raw pixels, so they do not scale with screen density or the user's font
            // size; the expanded view steps down 36, 33 and 31 px from title to second text.
            expandedView.setTextViewTextSize(R.id.tvNotifyTitle, TypedValue.COMPLEX_UNIT_PX, 36);
            expandedView.setTextViewText(R.id.tvNotifyText, payload.getString("text"));
            expandedView.setTextColor(R.id.tvNotifyText, color);
            expandedView.setTextViewTextSize(R.id.tvNotifyText, TypedValue.COMPLEX_UNIT_PX, 33);
            if (payload.has("text2")) {
                expandedView.setTextViewText(R.id.tvNotifyText2, payload.getString("text2"));
                expandedView.setTextColor(R.id.tvNotifyText2, color);
                expandedView.setTextViewTextSize(R.id.tvNotifyText2, TypedValue.COMPLEX_UNIT_PX, 31);
            } else {
                // Without text2 the third line is set to GONE so it takes no space in the expanded
                // layout.
                expandedView.setViewVisibility(R.id.tvNotifyText2, View.GONE);
            }

            /* ----------------------------------- Small Layout -------------------------------  */
            collapsedView.setTextViewText(R.id.tvNotifyTitle, payload.getString("title"));
            // The collapsed view shows only the title, at 33 px, with both text lines hidden.
            collapsedView.setTextColor(R.id.tvNotifyTitle, color);
            collapsedView.setTextViewTextSize(R.id.tvNotifyTitle, TypedValue.COMPLEX_UNIT_PX, 33);
            collapsedView.setViewVisibility(R.id.tvNotifyText, View.GONE);
            collapsedView.setViewVisibility(R.id.tvNotifyText2, View.GONE);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The title string is passed again so buildNotification can use it for setContentTitle
            // and setContentInfo.
            NotificationCompat.Builder builder = buildNotification(notificationManager, context, payload.getString("title"), collapsedView, expandedView);

            // Click and dismiss intents must be attached before build(), since the built
            // Notification only holds what the builder had at that point.
            addClickAction(context, builder, payload);

            addDismissAction(context, builder, id);

            // Posting with the payload id replaces any notification already showing under that id.
            notificationManager.notify(id, builder.build());
        } catch (JSONException | InvalidPayloadException e) {
            e.printStackTrace();
        }
    }

}
