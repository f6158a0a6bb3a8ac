/*
 * Turns each incoming Firebase data message into a single system notification, and stores
 * refreshed registration tokens in the settings. onMessageReceived reads the JSON "body" entry
 * into a pushNotificationPayload and takes the title from the "title" entry. The payload's action
 * code picks which extras go on the intent that opens SeldalioSharedActivity; action 0 gets an
 * empty intent instead. It then builds the notification with the framework builder from Lollipop
 * on, or the compat builder below it, and posts it.
 */
package com.seldalio.communication;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.seldalio.conf.DefaultSettings;
import com.seldalio.seldalioShared.SeldalioSharedActivity;
import com.seldalio.seldalioShared.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

public class SeldalioFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM_Service";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("BOOKER", "From: " + remoteMessage.getFrom());
        Log.d("BOOKER", "Notification Data: " + remoteMessage.getData());

        // Android vibration timings in milliseconds: wait 0, vibrate 1000, pause 1000, vibrate
        // 1000.
        long[] pattern = {0, 1000, 1000, 1000};

        Gson gson = new Gson();

        // The "body" entry must be present and parse to a payload, because pl is used without a
        // null check.
        String bodyJson = remoteMessage.getData().get("body");
        pushNotificationPayload pl = gson.fromJson(bodyJson, pushNotificationPayload.class);
        pl.setTitle (remoteMessage.getData().get("title"));

        Intent intent = new Intent(this, SeldalioSharedActivity.class);

        // Actions 1 to 3 all set SET_FRAG to 1 and put the job under a different key (REBOOK_JOB,
        // TRACK_JOB or VIEW_JOB); action 4 sets only SET_FRAG, and any other code adds no extras.
        if(pl.getSeldalioAction()==1){
            intent.putExtra("SET_FRAG", 1);
            intent.putExtra("REBOOK_JOB", pl.seldalioJob);
        }
        if(pl.getSeldalioAction()==2){
            intent.putExtra("SET_FRAG", 1);
            intent.putExtra("TRACK_JOB", pl.seldalioJob);
        }
        if(pl.getSeldalioAction()==3){
            intent.putExtra("SET_FRAG", 1);
            intent.putExtra("VIEW_JOB", pl.seldalioJob);
        }
        if(pl.getSeldalioAction()==4){
            intent.putExtra("SET_FRAG", 1);
        }

        // unique action so each notification gets its own PendingIntent
        intent.setAction(Long.toString(System.currentTimeMillis())+pl.getSeldalioUuid());

        PendingIntent pendingIntent = null;

        // From Android M on, the intent is marked immutable; FLAG_UPDATE_CURRENT replaces the
        // extras of an equal pending intent, and the unique action means it only ever matches
        // itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
        }
        // Action 0 drops the activity intent for an empty one, so tapping the notification does
        // not open SeldalioSharedActivity.
        if (pl.getSeldalioAction()==0) {
            Intent empty = new Intent();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, empty, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, empty, 0);
            }
        }


        Notification notification;
        String channelId = getString(R.string.default_notification_channel_id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Notification.Builder notificationBuilder = new Notification.Builder(this);
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher))
                    .setContentTitle(pl.getTitle())
                    .setContentText(pl.getText())
                    .setVibrate(pattern)
                    .setAutoCancel(true)

                    .setContentIntent(pendingIntent)
                    .setPriority(Notification.PRIORITY_HIGH);
            // From Android O on, a notification without a channel is not shown, so the app's
            // default channel id is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder.setChannelId(channelId);
            }
            // The sound value only acts as a switch: any non-blank value plays the default
            // notification sound, and its text is not used.
            if(pl.getSound()!=null) {
                if (pl.getSound().trim().length() > 0) {

                    notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                }
            }
            // The style wraps the builder, and build() is called on the style so that the long
            // text shows when the notification is expanded.
            Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle(notificationBuilder);
            bigTextStyle.bigText(pl.getText());
            notification = bigTextStyle.build();
        } else {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher))
                    .setContentTitle(pl.getTitle())
                    .setContentText(pl.getText())
                    .setVibrate(pattern)
                    .setAutoCancel(true)

                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setStyle (
                            new NotificationCompat.BigTextStyle().bigText(pl.getText())
                    );
            if(pl.getSound()!=null){
                if (pl.getSound().trim().length() > 0) {
                    notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                }
            }
            notification = notificationBuilder.build();
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The id is always 1, so each new message replaces the notification that is already shown.
        notificationManager.notify(1, notification);
    }

    /**
     * Called when a new FCM registration token is issued; stores it in the settings.
     */
    @Override
    public void onNewToken(String token) {
        Log.i(TAG, "Refreshed token");
        // The token is written into the shared settings object, and update() then stores the
        // change.
        DefaultSettings.getInstance().getSettings().fcm_registration_token = token;
        DefaultSettings.getInstance().update();
    }
}
