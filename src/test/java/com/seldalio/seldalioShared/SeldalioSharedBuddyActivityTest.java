/*
 * Opens the buddy screen against a contacts provider that answers every query with one row, and
 * reads settings back after a restart to prove what was stored. It covers four areas. The first is
 * loading, saving and cancelling the buddy. The second is phone-pattern errors. The third is the
 * info dialog behind the header icon. The last is the contacts flow of disclosure, permission,
 * pick and fill-in, including a denied permission leading to the app-settings dialog.
 */
package com.seldalio.seldalioShared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.CheckBox;
import android.widget.TextView;

import com.seldalio.TestSupport;
import com.seldalio.conf.DefaultSettings;
import com.seldalio.conf.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

@RunWith(RobolectricTestRunner.class)
public class SeldalioSharedBuddyActivityTest {

    /** The phone's contacts: one contact, answering every query. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Registered under the contacts authority, so the phone lookup behind getContactListName
         * and the picked data URI both get this row, whatever the URI.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"display_name", "data1"});
            cursor.addRow(new Object[]{"Ann Smith", "+44 (0)20 1234-5678"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS};
    private SeldalioSharedBuddyActivity activity;

    @Before
    public void setUp() throws Exception {
        // Clears the settings singleton so each test starts from storage and not from a previous
        // test's object in memory.
        TestSupport.restartSettings();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /**
     * Restarting before reading proves the values were written by update(), not just changed in
     * memory.
     */
    private Settings storedSettings() throws Exception {
        TestSupport.restartSettings();
        return DefaultSettings.getInstance().getSettings();
    }

    private void open() {
        activity = Robolectric.setupActivity(SeldalioSharedBuddyActivity.class);
    }

    private TextView view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Idling runs whatever the click posted to the main looper, such as saving or showing a
     * dialog, before the test looks.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void okStoresTheBuddyAndCancelDoesNot() throws Exception {
        Settings settings = DefaultSettings.getInstance().getSettings();
        settings.buddy_phone = "+44 (0)20 1234-5678";
        settings.buddyArriveText = true;
        DefaultSettings.getInstance().update();
        TestSupport.restartSettings();
        open();
        // The stored number is shown with its "(0)" and hyphen removed, and the name comes from
        // the contacts lookup for that number.
        assertEquals("+44 20 12345678", view(R.id.phoneNumberField).getText().toString());
        assertEquals("Ann Smith", view(R.id.buddyName).getText().toString());
        assertTrue(((CheckBox) view(R.id.arriveSwitch)).isChecked());
        assertFalse(((CheckBox) view(R.id.completeSwitch)).isChecked());

        view(R.id.phoneNumberField).setText("0123 456789");
        ((CheckBox) view(R.id.completeSwitch)).setChecked(true);
        // OK finishes the screen and stores the typed number, the looked-up name and both
        // switches.
        click(R.id.buttonOk);
        assertTrue(activity.isFinishing());
        Settings stored = storedSettings();
        assertEquals("0123 456789", stored.buddy_phone);
        assertEquals("Ann Smith", stored.buddyName);
        assertTrue(stored.buddyArriveText);
        assertTrue(stored.buddyCompleteText);

        open();
        view(R.id.phoneNumberField).setText("");
        // Cancel leaves the stored number as it was, even though the field was emptied.
        click(R.id.buttonCancel);
        assertEquals("0123 456789", storedSettings().buddy_phone);

        open();
        view(R.id.phoneNumberField).setText("");
        // OK with an empty number stores an empty number and an empty name, although the provider
        // would return a name for any query.
        click(R.id.buttonOk);
        assertEquals("", storedSettings().buddy_phone);
        assertEquals("", storedSettings().buddyName);
    }

    @Test
    public void numberFailingThePatternShowsTheError() {
        open();
        // A hyphenated number typed into the field fails the pattern and shows invalid_user_phone.
        // The same digits with a space clear the error.
        view(R.id.phoneNumberField).setText("020-1234");
        assertEquals(activity.getString(R.string.invalid_user_phone), view(R.id.phoneNumberField).getError());
        view(R.id.phoneNumberField).setText("020 1234");
        assertEquals(null, view(R.id.phoneNumberField).getError());
    }

    @Test
    public void infoIconShowsTheHtmlInfo() {
        open();
        // The header button shows the info icon, and clicking it shows the buddy info text from
        // the application as an HTML alert.
        click(R.id.imageButtonBack);
        CharSequence message = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage();
        assertTrue(message.toString().startsWith("Buddy texts tell"));
    }

    @Test
    public void contactsAreReadAfterTheDisclosureAndPermission() throws Exception {
        open();
        click(R.id.buddySearchButton);
        AlertDialog disclosure = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.contact_list_access), shadowOf(disclosure).getTitle());
        // Accepting the disclosure stores hasShownContactsListDisclosure and then asks for
        // READ_CONTACTS.
        disclosure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(storedSettings().hasShownContactsListDisclosure);
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(CONTACTS);
        // With the permission granted and reported, the activity starts an ACTION_PICK for a
        // result.
        activity.onRequestPermissionsResult(1201, CONTACTS, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning a contacts data URI fills the number, cleaned as on load, and the name from
        // the provider's row.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        assertEquals("+44 20 12345678", view(R.id.phoneNumberField).getText().toString());
        assertEquals("Ann Smith", view(R.id.buddyName).getText().toString());
    }

    @Test
    public void permanentlyDeniedPermissionOpensTheAppSettingsDialog() {
        // Set in memory only; the activity reads this same instance, so the disclosure is skipped
        // and the click goes straight to the permission request.
        DefaultSettings.getInstance().getSettings().hasShownContactsListDisclosure = true;
        open();
        click(R.id.buddySearchButton);
        // A denied result makes the activity start the easypermissions settings dialog holder.
        activity.onRequestPermissionsResult(1201, CONTACTS, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
