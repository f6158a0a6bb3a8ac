/*
 * Lets the user view and edit a "buddy" phone contact kept in the shared settings. On open it
 * loads the stored name and phone. The user can type a number, which a text watcher checks and
 * uses to look up a contact name, or pick one from the device contacts. Picking goes through a
 * disclosure dialog shown once, then a READ_CONTACTS request through EasyPermissions, then a pick
 * intent whose result arrives in onActivityResult. On OK the phone, name and the optional
 * text-on-arrive and text-on-complete flags are written into settings and DefaultSettings.update()
 * is called; a flag whose feature is off in the application is hidden and never written.
 */
package com.seldalio.seldalioShared;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.seldalio.conf.DefaultSettings;
import com.seldalio.conf.Settings;
import com.seldalio.utils.LOG;

import java.util.List;

import org.apache.commons.collections4.IterableUtils;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SeldalioSharedBuddyActivity extends FragmentActivity implements View.OnClickListener, SeldalioSharedAlertDialogFragment.AlertDialogListener, EasyPermissions.PermissionCallbacks {

    SeldalioSharedSaveCancelView viewSaveCancel;
    Button buttonOk, buttonCancel, buddySearchButton;
    EditText editBuddyPhoneNumber;
    TextView  textViewBuddyDetailsTitle;
    TextView buddyName, tvBuddyTOA, tvBuddyTOC;
    CheckBox buddyArriveSwitch, buddyCompleteSwitch;
    Settings settings;

    /**
     * Request code for the contact pick intent; onActivityResult only handles results carrying
     * this code.
     */
    final int REQ_CONTACT_PHONE = 3;
    /**
     * Used with String.matches, so the whole trimmed text must fit: any number of leading plus
     * signs, then one or more digits or spaces. For example "+44 7700 900" passes, while
     * "07700-900" fails on the hyphen.
     */
    final String phone_pattern ="^[+]*[ 0-9]+";
    /**
     * Dialog id of the contacts disclosure, which is the only case onAlertDialogDone acts on.
     */
    final int REQ_CONTACT_LIST_ACCESS = 34; //for requesting contact list access permissions
    /**
     * Passed to EasyPermissions, but neither permission callback checks it.
     */
    private static final int RC_READ_CONTACTS_FOR_BUDDY_TEXT = 1201;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buddy_fragment);
        // Kept so updateBuddyTextOption can write into this object before DefaultSettings.update()
        // is called.
        settings = DefaultSettings.getInstance().getSettings();

        buttonOk = findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(this);
        buttonCancel = findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(this);
        buddySearchButton = findViewById(R.id.buddySearchButton);
        buddySearchButton.setOnClickListener(this);
        editBuddyPhoneNumber = findViewById(R.id.phoneNumberField);
        buddyName = findViewById(R.id.buddyName);
        // The watcher is attached before setBuddyNameAndPhone runs below, so loading the stored
        // phone fires it. A valid number then has its name replaced by the contact-list lookup, or
        // blanked when there is no match.
        editBuddyPhoneNumber.addTextChangedListener(buddyPhoneTextWatcher);
        textViewBuddyDetailsTitle = findViewById(R.id.textViewBuddyDetailsTitle);
        tvBuddyTOA = findViewById(R.id.textViewBuddyTextOnArrive);
        tvBuddyTOC = findViewById(R.id.textViewBuddyTextOnComplete);
        buddyArriveSwitch = findViewById(R.id.arriveSwitch);
        buddyCompleteSwitch = findViewById(R.id.completeSwitch);

        viewSaveCancel = findViewById(R.id.viewSaveCancelBuddy);
        viewSaveCancel.SetSubTitle(getString(R.string.buddy_details));
        viewSaveCancel.DisplayBackWithInfoIcon();
        try{
            viewSaveCancel.setVisibility(View.VISIBLE);
        }
        catch(Exception e){
        }
        viewSaveCancel.SetClickListener(this);

        // When the application turns a text option off, its whole row is hidden and its switch is
        // never initialised.
        if(! SeldalioSharedApplication.getInstance().buddyArriveText()){
            findViewById(R.id.linLayoutToa).setVisibility(View.GONE);
        }else{
            setBuddyArriveTextOnOff();
        }

        if(! SeldalioSharedApplication.getInstance().buddyCompleteText()){
            findViewById(R.id.linLayoutToc).setVisibility(View.GONE);
        }else{
            setBuddyCompleteTextOnOff();
        }

        setBuddyNameAndPhone();

        textViewBuddyDetailsTitle.setVisibility(View.GONE);
        tvBuddyTOA.setText(R.string.buddy_arrive_text);
        tvBuddyTOC.setText(R.string.buddy_complete_text);
    }

    private void setBuddyNameAndPhone() {
        setBuddyNameAndPhone(settings.buddyName, settings.buddy_phone);
    }

    /**
     * An empty name makes the label INVISIBLE rather than GONE, so the layout keeps its space.
     */
    private void setBuddyNameAndPhone(String name, String phone){
        if (name == null || name.length() == 0) {
            buddyName.setVisibility(View.INVISIBLE);
        }else{
            buddyName.setVisibility(View.VISIBLE);
            buddyName.setText(name);
        }
        if(phone != null && phone.trim().length() > 0){
            phone = formatPhone(phone);
            editBuddyPhoneNumber.setText(phone);
        }else{
            editBuddyPhoneNumber.setText("");
        }
    }

    /**
     * Removes brackets and hyphens but keeps spaces, which the pattern accepts. "+44 (0)20
     * 7946-0000" finds "(0" at index 4, loses "(0" and ")" to give "+44 20 7946-0000", and then
     * its hyphen to give "+44 20 79460000".
     */
    private String formatPhone(String phone){
        if(phone.contains("(") && phone.contains(")")){
            int index = phone.indexOf("(0");
            // A "(0" at index 0, as in "(020) 555", is not a trunk prefix, so only the brackets go
            // and the result is "020 555".
            if(index > 0){
                phone = phone.replace("(0","").replace(")", "");
            }else{
                phone = phone.replace("(","").replace(")","");
            }
        }
        // Also catches a lone bracket and every hyphen, whichever branch ran above.
        phone = phone.replace("(","").replace(")", "").replace("-","");

        return phone;
    }

    private void setBuddyArriveTextOnOff(){
        buddyArriveSwitch.setChecked(DefaultSettings.getInstance().getSettings().buddyArriveText);
    }
    private void setBuddyCompleteTextOnOff(){
        buddyCompleteSwitch.setChecked(DefaultSettings.getInstance().getSettings().buddyCompleteText);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back and info button of the save/cancel header, which routes its clicks here through
        // SetClickListener.
        if (id == R.id.imageButtonBack) {
            showBuddyInfo();
        } else if (id == R.id.buttonCancel) {
            finish();
        } else if (id == R.id.buttonOk) {
            // A number that fails the pattern keeps the screen open with its error shown.
            if (editBuddyPhoneNumber.getError() == null) {
                updateBuddyTextOption();
                finish();
            }
        } else if (id == R.id.buddySearchButton) {
            showContactList();
        }
    }

    @Override
    public void onAlertDialogDone(int dialog_id, int iObjId, int button) {
        switch (dialog_id) {
            case REQ_CONTACT_LIST_ACCESS:
                // Marked as shown whichever button was pressed. After Cancel, the next search tap
                // therefore skips the disclosure and goes straight to the permission request.
                DefaultSettings.getInstance().getSettings().hasShownContactsListDisclosure = true;
                DefaultSettings.getInstance().update();
                if (button == SeldalioSharedAlertDialogFragment.ALERT_OK) {
                    EasyPermissions.requestPermissions(this, null, RC_READ_CONTACTS_FOR_BUDDY_TEXT, contactListPerms);
                }
                break;
        }
    }
    final String[] contactListPerms = {Manifest.permission.READ_CONTACTS};
    private void showContactList(){
        boolean hasShownContactsDisclosure = DefaultSettings.getInstance().getSettings().hasShownContactsListDisclosure;
        // The disclosure takes priority: it is still shown once even when the permission was
        // already granted.
        if (! EasyPermissions.hasPermissions(this, contactListPerms) || ! hasShownContactsDisclosure) {
            if (! hasShownContactsDisclosure) {
                SeldalioSharedAlertDialogFragment alert = SeldalioSharedAlertDialogFragment.instance(REQ_CONTACT_LIST_ACCESS, getString(R.string.disclosure_contacts), getString(R.string.contact_list_access), SeldalioSharedAlertDialogFragment.BUTTON_OKCANCEL, 0);
                alert.setClickListener(this);
                alert.show(getSupportFragmentManager(), null);
            } else {
                // Ask for one permission
                EasyPermissions.requestPermissions(this, null, RC_READ_CONTACTS_FOR_BUDDY_TEXT, contactListPerms);
            }
        }else{
            _showContactList();
        }
    }

    private void _showContactList() {
        // setType clears the URI given to the constructor, so the picker is chosen only by the
        // phone-item MIME type. The returned URI then points at a phone data row that has
        // DISPLAY_NAME and NUMBER columns.
        Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(i, REQ_CONTACT_PHONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results to EasyPermissions, which calls the granted or denied callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.d("BOOKER", "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.d("BOOKER", "onPermissionsGranted:" + requestCode + ":" + perms.size());
        // Opens the picker right after a grant, so the user does not have to tap search again.
        if (IterableUtils.contains(perms, Manifest.permission.READ_CONTACTS)) {
           _showContactList();
        }
    }

    private void updateBuddyTextOption() {
        // A blank field clears both phone and name, which removes the buddy.
        String number = editBuddyPhoneNumber.getText().toString().trim();
        if (number != null && number.length() > 0) {
            settings.buddy_phone = number;
            // The name is taken from the label, which the watcher last set from a contact lookup
            // or cleared.
            settings.buddyName = buddyName.getText().toString();
        }else{
            settings.buddy_phone = "";
            settings.buddyName = "";
        }
        // Flags are only written when their feature is on, so a hidden switch cannot overwrite a
        // stored value.
        if (SeldalioSharedApplication.getInstance().buddyArriveText())
            settings.buddyArriveText = buddyArriveSwitch.isChecked();
        if (SeldalioSharedApplication.getInstance().buddyCompleteText())
            settings.buddyCompleteText= buddyCompleteSwitch.isChecked();
        DefaultSettings.getInstance().update();
    }

    private void showBuddyInfo(){
        // Dialog id 0 has no case in onAlertDialogDone, so closing this info dialog triggers
        // nothing here.
        SeldalioSharedAlertDialogFragment alert = SeldalioSharedAlertDialogFragment.instance (0, SeldalioSharedApplication.getInstance().getBuddyInfoTextHtml(), null, SeldalioSharedAlertDialogFragment.BUTTON_OK, 0);
        alert.ShowHtmlText();
        alert.show(getSupportFragmentManager(), null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CONTACT_PHONE && resultCode == android.app.Activity.RESULT_OK && data != null) {
            Cursor cursor = null;
            try {
                String phoneNo = null;
                String name=null;
                Uri uri = data.getData();
                // The projection order sets the column indexes read below: 0 is the display name
                // and 1 is the number.
                cursor = getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                if(cursor != null && cursor.moveToFirst()){
                    name = cursor.getString(0);
                    phoneNo = cursor.getString(1);
                    // Setting the phone fires the watcher, which repeats the name lookup for the
                    // picked number.
                    setBuddyNameAndPhone(name, phoneNo);
                }
            }catch (Exception e) {
                LOG.i("BOOKER", "Error in selected phone " + e.getMessage());
            }
            finally {
                if(cursor != null) cursor.close();
            }
        }
    }

    TextWatcher buddyPhoneTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            String phone = s.toString().trim();
            // An empty field clears the name and sets no error, so OK is allowed and the buddy
            // gets cleared.
            if(phone.length() == 0){
                buddyName.setText("");
            }else if (! phone.matches(phone_pattern)) {
                editBuddyPhoneNumber.setError(getString(R.string.invalid_user_phone));
            } else {
                String name = SeldalioSharedApplication.getInstance().getContactListName(phone);
                if (name != null)
                    buddyName.setText(name);
                else
                    buddyName.setText("");
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Clears the error before every edit, so afterTextChanged starts from a clean state
            // and a corrected number unblocks OK.
            editBuddyPhoneNumber.setError(null);
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) { }
    };
}
