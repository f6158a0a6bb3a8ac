/*
 * Calls SeldalioFirebaseMessagingService directly with RemoteMessage bundles and reads the posted
 * notification back through Robolectric's notification manager. It checks the title and text and
 * that the notification's channel exists. It also checks the screen and extras that each
 * seldalioAction puts on the tap intent, and that a new token is written to stored settings.
 */
package com.seldalio.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.seldalio.TestSupport;
import com.seldalio.conf.DefaultSettings;
import com.seldalio.seldalioShared.R;
import com.seldalio.seldalioShared.SeldalioSharedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class SeldalioFirebaseMessagingServiceTest {

    private SeldalioFirebaseMessagingService service;
    private NotificationManager manager;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // Clears the settings singleton left over from an earlier test, so the service starts from
        // what is in storage.
        TestSupport.restartSettings();
        service = Robolectric.setupService(SeldalioFirebaseMessagingService.class);
        manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(manager);
    }

    /** Delivers a message as the messaging SDK does and returns the intent that its notification opens. */
    private Intent deliver(String title, int action) {
        Bundle message = new Bundle();
        // The title is its own entry while body holds JSON for pushNotificationPayload;
        // seldalioJob 42 is the value expected back in the tap extras.
        message.putString("from", "booking-server");
        message.putString("title", title);
        message.putString("body", "{\"seldalioAction\":" + action + ",\"seldalioJob\":42,\"seldalioUuid\":\"u-7\","
                + "\"text\":\"Your driver is outside\",\"sound\":\"default\"}");
        service.onMessageReceived(new RemoteMessage(message));
        // Every delivery is read from notification id 1, so each message is expected under that
        // same id.
        return shadowOf(notifications.getNotification(1).contentIntent).getSavedIntent();
    }

    @Test
    public void trackMessageShowsANotificationOpeningTheJob() {
        Intent tap = deliver("Your taxi", 2);
        Notification notification = notifications.getNotification(1);
        assertEquals("Your taxi", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your driver is outside", notification.extras.getString(Notification.EXTRA_TEXT));
        // The channel the notification names must exist in the manager, which the application's
        // onCreate creates.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertEquals(service.getString(R.string.default_notification_channel_id), notification.getChannelId());
        assertEquals(SeldalioSharedActivity.class.getName(), tap.getComponent().getClassName());
        // Action 2 opens the start activity with SET_FRAG 1 and puts the payload's job 42 in
        // TRACK_JOB.
        assertEquals(1, tap.getIntExtra("SET_FRAG", 0));
        assertEquals(42, tap.getIntExtra("TRACK_JOB", 0));

        deliver("Your taxi is here", 2);
        // A second message under id 1 replaces the first, so there is still one notification and
        // it carries the new title.
        assertEquals(1, notifications.size());
        assertEquals("Your taxi is here", notifications.getNotification(1).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void eachActionOpensItsOwnScreen() {
        // Action 1 puts the job in REBOOK_JOB and action 3 puts it in VIEW_JOB.
        assertEquals(42, deliver("Rebook", 1).getIntExtra("REBOOK_JOB", 0));
        assertEquals(42, deliver("View", 3).getIntExtra("VIEW_JOB", 0));
        Intent plain = deliver("News", 4);
        assertEquals(1, plain.getIntExtra("SET_FRAG", 0));
        assertEquals(false, plain.hasExtra("TRACK_JOB"));
        // Action 0 gives a tap intent with no component.
        assertNull(deliver("Notice", 0).getComponent());
    }

    @Test
    public void newTokenIsStored() throws Exception {
        service.onNewToken("abc");
        // Restarting between writing and reading proves the token reached storage and was not only
        // set in memory.
        TestSupport.restartSettings();
        assertEquals("abc", DefaultSettings.getInstance().getSettings().fcm_registration_token);
    }
}
