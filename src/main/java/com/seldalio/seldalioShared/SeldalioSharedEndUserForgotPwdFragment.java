/*
 * Forgot-password screen hosted by the registration activity. On resume it fills the email field
 * from the activity's currentEmail, and on save-instance it writes the trimmed field back. OK
 * builds a phase 5 Register request and hands it to the activity to send. Back returns to fragment
 * 0, and highlightErrors only reacts to reason 9, with a toast.
 */
package com.seldalio.seldalioShared;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.seldalio.conf.UserInfo;
import com.seldalio.verbs.Register;
import com.google.android.material.textfield.TextInputLayout;

public class SeldalioSharedEndUserForgotPwdFragment extends Fragment implements View.OnClickListener {

    SeldalioSharedSaveCancelView saveCancel;
    EditText userNameinput;
    Button okButton;
    SeldalioSharedRegistrationActivity parentActivity;
    TextInputLayout userNameLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);
        View view = inflater.inflate(R.layout.end_user_reg_forgot_pwd, parent, false);
        saveCancel = view.findViewById(R.id.saveCancel);
        saveCancel.SetSubTitle(getString(R.string.forgot_password_title));
        saveCancel.SetClickListener(this);
        okButton = view.findViewById(R.id.buttonOk);
        okButton.setOnClickListener(this);
        userNameinput = view.findViewById(R.id.userNameInput);
        userNameLabel = view.findViewById(R.id.userNameLabel);
        // The cast ties this fragment to SeldalioSharedRegistrationActivity; any other host would
        // throw here.
        parentActivity = (SeldalioSharedRegistrationActivity) getActivity();
        return view;
    }

    private void initialiseEmail(){
        String email = parentActivity.currentEmail;
        // Assumes currentEmail is non-null; an empty value leaves the field as it is.
        if(! email.isEmpty()) {
            userNameinput.setText(email);
        }
    }

    private void sendForgotPwdRequest() {
        Register reg = new Register();
        // The email is only required and sent when no user is signed in (userID 0). Otherwise the
        // request goes out with the phase alone.
        if (UserInfo.getInstance().getUser().userID == 0) {
            if (userNameinput.getText().length() == 0){
                // The toast is raised 100 px from the top so it is not hidden behind the on-screen
                // keyboard.
                Toast toast = Toast.makeText(getActivity(), R.string.email_not_valid , Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 100);
                toast.show();
                return;
            }
            reg.req.email = userNameinput.getText().toString().trim();
        }
        // The login fragment sends phase 4 through the same sendRegistrationRequest path.
        reg.req.phase = 5;
        parentActivity.sendRegistrationRequest (reg);
    }

    public void highlightErrors(int iReason, int pwordAttemptsLeft) {
        switch(iReason)
        {
            case 9 : {
                Toast toast = Toast.makeText(getActivity(), R.string.unknown_user, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 100);
                toast.show();
                } break;
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buttonOk) {
            sendForgotPwdRequest();
        } else if (id == R.id.imageButtonBack) {
            parentActivity.setFrag (0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initialiseEmail();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writing the email into the activity keeps it across fragment switches, and
        // initialiseEmail reads it back on the next resume.
        parentActivity.currentEmail = userNameinput.getText().toString().trim();
    }
}
