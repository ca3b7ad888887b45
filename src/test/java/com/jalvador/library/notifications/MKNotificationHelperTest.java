/*
 * Checks MKNotificationHelper as service and as static API: a new token is stored and sent as an
 * UPDATE carrying the saved status, a status change is kept and sent only once a registration id
 * exists, and only messages with a notification part are shown, on admin_channel named after the
 * app.
 */
package com.jalvador.library.notifications;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.jalvador.activeweb.athenee.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

public class MKNotificationHelperTest extends PushTestBase {

    @Test
    public void newTokenIsStoredAndSentAsStatusUpdate() throws Exception {
        // Saved status 0 differs from the STATUS 1 sent at start, so the registration checked
        // below shows the update sends the stored value.
        prefs().edit().putInt(MKNotificationHelper.PROPERTY_NOTIF_STATUS, 0).commit();
        Robolectric.setupService(MKNotificationHelper.class).onNewToken("token-2");

        // Timed poll waits up to ten seconds instead of expecting the request already queued; on
        // timeout it gives null and the next line throws.
        Map<String, String> sent = push.requests.poll(10, SECONDS);
        assertEquals("1", sent.get("UPDATE"));
        assertEquals(Integer.valueOf(0), push.registrations.get("1/token-2"));
        assertEquals("token-2", prefs().getString(MKNotificationHelper.PROPERTY_REG_ID, null));
        assertEquals(0, prefs().getInt(MKNotificationHelper.PROPERTY_NOTIF_STATUS, -1));
    }

    @Test
    public void statusChangeIsStoredAndSentOnlyWithAToken() {
        // Starts the helper through the activity with no registration id saved, so the first
        // status change has no token to go with.
        Robolectric.setupActivity(MainActivity.class);
        MKNotificationHelper.changeStatusBackground(0);
        assertFalse(prefs().contains(MKNotificationHelper.PROPERTY_NOTIF_STATUS));
        assertTrue(push.requests.isEmpty());

        // A token written straight to preferences is expected to be found by the next change
        // without restarting the activity.
        prefs().edit().putString(MKNotificationHelper.PROPERTY_REG_ID, "token-3").commit();
        MKNotificationHelper.changeStatusBackground(0);
        assertEquals(0, prefs().getInt(MKNotificationHelper.PROPERTY_NOTIF_STATUS, -1));
        assertEquals("1", push.requests.poll().get("UPDATE"));
        assertEquals(Integer.valueOf(0), push.registrations.get("1/token-3"));
    }

    @Test
    public void messageIsShownOnTheAdminChannelAndDataOnlyOneIsNot() {
        MKNotificationHelper service = Robolectric.setupService(MKNotificationHelper.class);
        // Both null gives a message with no notification part, which must show nothing, so the
        // single notification counted below comes from the second call.
        service.onMessageReceived(new RemoteMessage(null, null));
        service.onMessageReceived(new RemoteMessage("Title", "Body"));

        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Title", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("admin_channel", shown.get(0).getChannelId());
        assertEquals(context.getString(com.jalvador.activeweb.athenee.R.string.app_name),
                manager.getNotificationChannel("admin_channel").getName());
    }
}
