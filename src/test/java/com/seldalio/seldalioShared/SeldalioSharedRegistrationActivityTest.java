package com.seldalio.seldalioShared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.seldalio.TestSupport;
import com.seldalio.conf.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import smartsrv.SmartSrv;

@RunWith(RobolectricTestRunner.class)
public class SeldalioSharedRegistrationActivityTest {

    private SmartSrv server;
    private SeldalioSharedRegistrationActivity activity;

    @Before
    public void setUp() throws Exception {
        // Runs paused-looper AsyncTasks on the calling thread, so the request made by a click
        // completes inside performClick rather than on a background executor the test would have
        // to wait for.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The UserInfo singleton outlives a single test, and resetting the ID to 0 is what lets
        // the later assertions of 0 show that no login stored a user.
        UserInfo.getInstance().getUser().userID = 0;
        server = TestSupport.startSmartSrv();
        activity = Robolectric.setupActivity(SeldalioSharedRegistrationActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs whatever the click posted to the main thread, such as fragment transactions and
        // reply handling, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void login(String email, String password) {
        type(R.id.userNameInput, email);
        type(R.id.passwordInput, password);
        click(R.id.buttonOk);
    }

    private CharSequence error(int labelId) {
        return ((TextInputLayout) activity.findViewById(labelId)).getError();
    }

    private Object showing() {
        // Looks the current fragment up in the window's content container; the result is null when
        // none is attached there.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void rightLoginStoresTheUserAndCloses() {
        login("ann@example.com", "harbour7");
        assertEquals(1001, UserInfo.getInstance().getUser().userID);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void wrongPasswordCountsDownTheAttemptsThenLocks() {
        login("bob@example.com", "wrong");
        assertEquals(activity.getString(R.string.user_locked, 2), error(R.id.userNameLabel));
        login("bob@example.com", "wrong");
        assertEquals(activity.getString(R.string.user_locked, 1), error(R.id.userNameLabel));
        login("bob@example.com", "wrong");
        // The third wrong password takes the count to 0, which the server answers with reason 10
        // and the activity shows under the password field instead.
        assertEquals(activity.getString(R.string.too_many_login_attempts), error(R.id.passInputLabel));
        // Once the count is 0 the server returns reason 10 before it compares the password, so
        // even the right one is refused and no user ID is stored.
        login("bob@example.com", "lighthouse");
        assertEquals(activity.getString(R.string.too_many_login_attempts), error(R.id.passInputLabel));
        assertEquals(0, UserInfo.getInstance().getUser().userID);
    }

    @Test
    public void loginErrorsShowUnderTheEmail() {
        // An unknown email gets reason 9 and a blacklisted account gets reason 8, and each maps to
        // its own message under the email field.
        login("nobody@example.com", "x");
        assertEquals(activity.getString(R.string.incorrect_user_details), error(R.id.userNameLabel));
        login("eve@example.com", "gatehouse");
        assertEquals(activity.getString(R.string.user_blacklisted), error(R.id.userNameLabel));
        // With the server stopped the request cannot connect, and that failure shows as the
        // session message rather than as a reason code.
        server.stop();
        login("ann@example.com", "harbour7");
        assertEquals(activity.getString(R.string.login_session_failed), error(R.id.userNameLabel));
    }

    @Test
    public void emptyFieldIsMandatoryAndNothingIsSent() {
        login("", "harbour7");
        assertEquals(activity.getString(R.string.mandatory), error(R.id.userNameLabel));
        login("ann@example.com", "");
        // The second attempt clears the email error set by the first, so only the password field
        // is flagged.
        assertNull(error(R.id.userNameLabel));
        assertEquals(activity.getString(R.string.mandatory), error(R.id.passInputLabel));
        // No dialog has appeared, which this test takes as a sign that no request went out for
        // either empty field.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forgottenPasswordForAKnownEmailReturnsToLogin() {
        type(R.id.userNameInput, "ann@example.com");
        click(R.id.textViewUserLoginForgotPwd);
        assertTrue(showing() instanceof SeldalioSharedEndUserForgotPwdFragment);
        // The email typed on the login screen is carried into the forgot-password fragment's
        // field, which has the same ID.
        assertEquals("ann@example.com", ((TextView) activity.findViewById(R.id.userNameInput)).getText().toString());
        // The request sent here is phase 5, and a known email gets reason 0, which returns to the
        // login fragment.
        click(R.id.buttonOk);
        assertTrue(showing() instanceof SeldalioSharedEndUserLoginFragment);
    }

    @Test
    public void forgottenPasswordErrorsAndBack() {
        click(R.id.textViewUserLoginForgotPwd);
        // With the email left empty, the toast complains about the address; later an unknown email
        // gets reason 9 and the fragment stays shown.
        click(R.id.buttonOk);
        assertEquals(activity.getString(R.string.email_not_valid), ShadowToast.getTextOfLatestToast());
        type(R.id.userNameInput, "nobody@example.com");
        click(R.id.buttonOk);
        assertEquals(activity.getString(R.string.unknown_user), ShadowToast.getTextOfLatestToast());
        assertTrue(showing() instanceof SeldalioSharedEndUserForgotPwdFragment);
        click(R.id.imageButtonBack);
        assertTrue(showing() instanceof SeldalioSharedEndUserLoginFragment);
    }
}
