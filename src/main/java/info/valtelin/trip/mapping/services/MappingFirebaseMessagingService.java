/*
 * Handles Firebase Cloud Messaging pushes. onMessageReceived logs the sender and any data or
 * notification payload, picks the text for display, and passes it to showNotification.
 * showNotification posts a sounding, self-cancelling notification on the channelId_02 channel that
 * opens HomeTabActivity when tapped.
 */
package info.valtelin.trip.mapping.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import info.valtelin.common.logging.Logger;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.activities.HomeTabActivity;

/**
 * The Application's firebase Messaging Service
 */
public class MappingFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * 通知センターに表示
     */
    private void showNotification(String messageBody) {
        Intent intent = new Intent(this, HomeTabActivity.class);
        // CLEAR_TOP brings back an existing HomeTabActivity and closes the activities above it
        // instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the PendingIntent fire once, matching a notification that cancels
        // itself on tap.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,
                getString(R.string.channelId_02));
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        // The title is a fixed string; the text is the one that onMessageReceived hands in.
        notificationBuilder.setContentTitle("FCM Message");
        notificationBuilder.setContentText(messageBody);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new message replace the previous notification rather than add
        // another one.
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.logInfo("From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Logger.logInfo("Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Logger.logInfo("Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // The notification payload's body is the text; a message without one shows "messageBody".
        String messageBody = remoteMessage.getNotification() != null
                ? remoteMessage.getNotification().getBody() : "messageBody";
        showNotification(messageBody);
    }

    @Override
    public void onNewToken(String token)
    {
        // The token is only handed to the superclass and is not stored or sent anywhere in this
        // class.
        super.onNewToken(token);
    }
}
