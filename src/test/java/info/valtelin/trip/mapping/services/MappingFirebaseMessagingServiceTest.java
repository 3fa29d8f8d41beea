/*
 * Runs MappingFirebaseMessagingService under Robolectric with intents shaped like FCM messages,
 * then checks what it posts. Each message is delivered by building a fresh service from an intent
 * and starting it. The shadow NotificationManager is then read back. Two pushes in turn leave a
 * single notification showing the later body. A new-token intent makes the service stop itself
 * without posting anything.
 */
package info.valtelin.trip.mapping.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import info.valtelin.trip.mapping.TestSupport;
import info.valtelin.trip.mapping.activities.HomeTabActivity;

@RunWith(RobolectricTestRunner.class)
public class MappingFirebaseMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachPushShowsItsBodyInANotificationThatOpensTheAppAndANewTokenIsTaken() throws Exception {
        Intent push = new Intent(app, MappingFirebaseMessagingService.class)
                .putExtra("from", "/topics/news")
                .putExtra("gcm.notification.title", "Autumn")
                .putExtra("gcm.notification.body", "Maple season in Kyoto")
                .putExtra("season", "autumn");
        // The push is delivered by creating the service and starting it with this intent.
        Robolectric.buildService(MappingFirebaseMessagingService.class, push).create().startCommand(0, 1);

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Exactly one notification after the first push, on channel channelId_02, with the message
        // body as its text.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("channelId_02", shown.getChannelId());
        assertEquals("Maple season in Kyoto", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The tap is simulated by sending the content intent and running the main looper.
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A copy of the first push with only the body changed; it replaces the first notification
        // instead of adding a second, so index 0 now shows the new body.
        Robolectric.buildService(MappingFirebaseMessagingService.class, new Intent(push)
                .putExtra("gcm.notification.body", "Snow in Sapporo")).create().startCommand(0, 2);
        assertEquals("Snow in Sapporo", String.valueOf(shadowOf(notifications).getNotification(0)
                .extras.getCharSequence(Notification.EXTRA_TEXT)));

        // ACTION_NEW_TOKEN with a token extra; the service stops itself, and the count staying at
        // one shows the token posted nothing.
        Intent token = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                .setClass(app, MappingFirebaseMessagingService.class).putExtra("token", "token-2");
        MappingFirebaseMessagingService service =
                Robolectric.buildService(MappingFirebaseMessagingService.class, token).create().startCommand(0, 2).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }
}
