/*
 * Login screen hosted by the registration activity. It requires a non-empty email and password,
 * then sends a phase 4 Register request through the parent. The forgot-password link stores the
 * typed email in the activity's currentEmail before switching to fragment 4, and back switches to
 * fragment 0. Server reason codes become field errors through highlightErrors. A code stored in
 * highlightedErrors before the view exists is applied once onCreateView has inflated the fields.
 */
package com.seldalio.seldalioShared;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seldalio.verbs.Register;
import com.google.android.material.textfield.TextInputLayout;

public class SeldalioSharedEndUserLoginFragment extends Fragment implements View.OnClickListener {

    /**
     * A value of -1 means no error is waiting; any other value is shown when the view is created.
     */
    public int highlightedErrors = -1;
    TextInputLayout userNameLabel, passInputLabel;
    SeldalioSharedRegistrationActivity parentActivity;
    Button okButton;
    SeldalioSharedSaveCancelView saveCancel;
    EditText userNameinput, passwordInput;
    TextView tvForgotPwd;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);
        View view = inflater.inflate(R.layout.end_user_reg_login, parent, false);
        saveCancel = view.findViewById(R.id.saveCancel);
        saveCancel.SetSubTitle(getString(R.string.login));
        saveCancel.SetClickListener(this);
        okButton = view.findViewById(R.id.buttonOk);
        okButton.setOnClickListener(this);
        userNameinput = view.findViewById(R.id.userNameInput);
        passwordInput = view.findViewById(R.id.passwordInput);
        userNameLabel = view.findViewById(R.id.userNameLabel);
        passInputLabel = view.findViewById(R.id.passInputLabel);

        tvForgotPwd = view.findViewById(R.id.textViewUserLoginForgotPwd);
        tvForgotPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String svEmail = userNameinput.getText().toString();
                // Only a non-empty email replaces currentEmail, so a value carried from earlier
                // screens survives an empty field.
                if(! svEmail.isEmpty()) {
                    parentActivity.currentEmail = svEmail;
                }
                parentActivity.setFrag(4);
            }
        });

        // Assigned after the link listener is set; this works because the listener only reads it
        // when clicked.
        parentActivity = (SeldalioSharedRegistrationActivity) getActivity();
        // A pending error is replayed with 0 attempts left, so a stored reason 13 shows 0 in its
        // message.
        if (highlightedErrors != -1) {
            highlightErrors(highlightedErrors, 0);
        }
        return view;
    }
    
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buttonOk) {
            sendLogin();
        } else if (id == R.id.imageButtonBack) {
            parentActivity.setFrag (0);
        }
    }

    public void sendLogin() {
        // Turning error display off and on and then clearing both errors removes messages from the
        // last attempt before the new checks run.
        userNameLabel.setErrorEnabled (false); userNameLabel.setErrorEnabled (true); passInputLabel.setErrorEnabled (false); passInputLabel.setErrorEnabled (true);
        userNameLabel.setError (null); passInputLabel.setError (null);
        // Checks stop at the first empty field, so at most one mandatory error shows. The text is
        // not trimmed, so spaces alone count as filled.
        if (userNameinput.getText().toString().equals("")) {userNameLabel.setError (getString(R.string.mandatory));}
        else if (passwordInput.getText().toString().equals("")) {passInputLabel.setError (getString(R.string.mandatory));}
        else {
            Register reg = new Register();
            reg.req.phase = 4;
            // Sent untrimmed, unlike the forgot-password screen, which trims the email.
            reg.req.email = userNameinput.getText().toString();
            reg.req.password = passwordInput.getText().toString();
            reg.req.name = null;
            reg.req.phone = null;
            parentActivity.sendRegistrationRequest (reg);
        }
    }

    /**
     * Unlisted reasons are ignored and leave any earlier error in place. Only reason 13 uses
     * pwordAttemptsLeft, formatting it into the user-locked message.
     */
    public void highlightErrors(int iReason, int pwordAttemptsLeft) {
        switch(iReason)
        {
            case 9 : userNameLabel.setError(getString(R.string.incorrect_user_details)); break;
            case 10 : passInputLabel.setError(getString(R.string.too_many_login_attempts)); break;
            case 13: userNameLabel.setError(getString(R.string.user_locked, pwordAttemptsLeft)); break;
            case 8 : userNameLabel.setError(getString(R.string.user_blacklisted)); break;
            case 11: userNameLabel.setError(getString(R.string.login_session_failed)); break;
        }
    }

}
