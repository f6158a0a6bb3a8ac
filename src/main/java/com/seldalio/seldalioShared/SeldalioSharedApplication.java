package com.seldalio.seldalioShared;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

/**
 * The application: creates the notification channel at start and answers what this app offers.
 */
public class SeldalioSharedApplication extends Application {

    private static SeldalioSharedApplication instance;

    public static SeldalioSharedApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance() works for anything used later, such as DefaultSettings.
        instance = this;
        // Notification channels exist only from Android O; earlier versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(getString(R.string.default_notification_channel_id),
                    getString(R.string.default_notification_channel_name), NotificationManager.IMPORTANCE_HIGH);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    /** true when the app has a Bing Maps key, which chooses the Bing address format */
    public boolean isBingMapsKeyAvailable() {
        // A zero-length bing_maps_key turns the Bing format off.
        return getString(R.string.bing_maps_key).length() > 0;
    }

    public boolean buddyArriveText() {
        // Whether each text is offered comes from the build's resources, apart from the user's own
        // Settings choice.
        return getResources().getBoolean(R.bool.buddy_arrive_text_offered);
    }

    public boolean buddyCompleteText() {
        return getResources().getBoolean(R.bool.buddy_complete_text_offered);
    }

    public String getBuddyInfoTextHtml() {
        return getString(R.string.buddy_info_text_html);
    }

    /** The display name of the contact with this number; null when there is none or contacts can't be read. */
    public String getContactListName(String phone) {
        // The number is encoded because it may hold spaces, plus signs and brackets that would
        // break the path.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        try (Cursor cursor = getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
