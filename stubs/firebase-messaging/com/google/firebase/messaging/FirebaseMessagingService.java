/*
 * Stand-in for Firebase Cloud Messaging's service class, which no registry here serves: an
 * android Service with the two calls that the messaging SDK makes on the app's service. Nothing
 * here receives messages; whoever delivers one (a test, in place of the SDK) calls these.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** A push message has arrived. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** The device has a new messaging token. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
