/*
 * Shows the login screen on first start and sends Register verbs through JsonReqRespHandler with
 * itself as the listener. Each reply is routed by outcome. A successful phase 4 login stores the
 * user id and finishes with RESULT_OK, and any other success returns to the login screen. A
 * failure passes the reason and attempts left to whichever of the two screens is showing.
 */
package com.seldalio.seldalioShared;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.seldalio.communication.AsyncTaskCompleteListener;
import com.seldalio.communication.JsonReqRespHandler;
import com.seldalio.conf.UserInfo;
import com.seldalio.verbs.Register;
import com.seldalio.verbs.Wrapper;

/**
 * Hosts the login screen (frag 0) and the forgotten-password screen (frag 4), and sends their
 * Register requests.
 */
public class SeldalioSharedRegistrationActivity extends FragmentActivity implements AsyncTaskCompleteListener {

    /** reason code for a login that could not reach the server */
    static final int REASON_LOGIN_SESSION_FAILED = 11;

    /** the email carried between the screens; never null */
    public String currentEmail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the shown screen itself, so adding it
        // again here is skipped.
        if (savedInstanceState == null)
            setFrag(0);
    }

    public void setFrag(int frag) {
        // Any number other than 4, for example 0, gives the login screen.
        Fragment fragment = frag == 4 ? new SeldalioSharedEndUserForgotPwdFragment() : new SeldalioSharedEndUserLoginFragment();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    public void sendRegistrationRequest(Register reg) {
        new JsonReqRespHandler(this).sendJSON(this, reg, null);
    }

    @Override
    public void onTaskComplete(String result) {
        // A null result, meaning the server could not be reached, becomes reason 11 with 0
        // attempts left, so the screen shows a session failure.
        Register reply = result == null ? null : Wrapper.read(result, Register.class);
        int reason = reply == null ? REASON_LOGIN_SESSION_FAILED : reply.resp.reason;
        int attemptsLeft = reply == null ? 0 : reply.resp.attemptsLeft;
        Fragment showing = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // reply cannot be null here, because a null reply gives reason 11 and not 0.
        if (reason == 0 && reply.req.phase == 4) {
            UserInfo.getInstance().getUser().userID = reply.resp.userID;
            setResult(RESULT_OK);
            finish();
        } else if (reason == 0) {
            setFrag(0);
        } else if (showing instanceof SeldalioSharedEndUserForgotPwdFragment) {
            ((SeldalioSharedEndUserForgotPwdFragment) showing).highlightErrors(reason, attemptsLeft);
        } else if (showing instanceof SeldalioSharedEndUserLoginFragment) {
            SeldalioSharedEndUserLoginFragment login = (SeldalioSharedEndUserLoginFragment) showing;
            // When the login fragment has no view yet, the reason is only stored in
            // highlightedErrors instead of being drawn on views.
            if (login.getView() == null)
                login.highlightedErrors = reason;
            else
                login.highlightErrors(reason, attemptsLeft);
        }
    }
}
