/*
 * Sends Register logins through JsonReqRespHandler to the SmartSrv that TestSupport starts on port
 * 80 with its fixed accounts. Background work runs inline and the main looper is idled, so the
 * listener has run before each assert. The tests cover four cases: a wrapped request returning
 * after its progress dialog closes, sending from a context that cannot show a dialog, the
 * unwrapped form needing a bearer token, and an unreachable server giving null.
 */
package com.seldalio.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;

import com.seldalio.TestSupport;
import com.seldalio.seldalioShared.SeldalioSharedActivity;
import com.seldalio.verbs.Register;
import com.seldalio.verbs.Wrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import smartsrv.SmartSrv;

@RunWith(RobolectricTestRunner.class)
public class JsonReqRespHandlerTest {

    private SmartSrv server;
    private SeldalioSharedActivity activity;
    /**
     * Starts as "none" so a listener that never ran can be told apart from a null reply.
     */
    private String reply = "none";
    private boolean dialogShowingAtReply;

    @Before
    public void setUp() throws Exception {
        // doInBackground now runs on the calling thread during execute, while the result is still
        // posted to the main looper; this is why every test idles the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = TestSupport.startSmartSrv();
        activity = Robolectric.setupActivity(SeldalioSharedActivity.class);
    }

    @After
    public void tearDown() {
        // Stopping the server frees port 80 for the next test's server.
        server.stop();
    }

    /**
     * Records whether the latest dialog was still showing when the reply arrived, so the tests can
     * prove it was dismissed first.
     */
    private final AsyncTaskCompleteListener listener = result -> {
        reply = result;
        dialogShowingAtReply = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    };

    private static Register login(String email, String password) {
        Register reg = new Register();
        reg.req.phase = 4;
        reg.req.email = email;
        reg.req.password = password;
        return reg;
    }

    @Test
    public void smartSrvRequestGetsTheComputedReplyAfterTheDialogCloses() {
        new JsonReqRespHandler(listener).sendJSON(activity, login("ann@example.com", "harbour7"), "Logging in");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(dialogShowingAtReply);
        // The reply starts with the verb name, the same wrapped form the request used, and
        // Wrapper.read unwraps it.
        assertTrue(reply.startsWith("{\"Register\":"));
        Register answer = Wrapper.read(reply, Register.class);
        assertEquals(0, answer.resp.reason);
        assertEquals(1001, answer.resp.userID);
    }

    @Test
    public void requestIsSentWhenTheContextCannotShowTheDialog() {
        // An application context has no window for the progress dialog, yet the request must still
        // be sent; this second account has user id 1002.
        new JsonReqRespHandler(listener).sendJSON(activity.getApplication(), login("bob@example.com", "lighthouse"), "Logging in");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1002, Wrapper.read(reply, Register.class).resp.userID);
    }

    @Test
    public void addressSearchWsRequestNeedsTheBearerToken() {
        JsonReqRespHandler withToken = new JsonReqRespHandler(listener, false, false);
        withToken.setAuthBearerJwt("token-1");
        // This call sends the verb's own object, so the reply starts with "req". A wrong password
        // gives reason 13.
        withToken.sendJSON(activity, login("bob@example.com", "wrong"), false, null, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reply.startsWith("{\"req\":"));
        assertEquals(13, Wrapper.read(reply, Register.class).resp.reason);

        // The same request from a handler without the token ends with a null reply.
        new JsonReqRespHandler(listener, false, false).sendJSON(activity, login("bob@example.com", "wrong"), false, null, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(reply);
    }

    @Test
    public void unreachableServerGivesNull() {
        // With the server stopped the connection fails, HttpCommunication returns null, and the
        // dialog has still been closed.
        server.stop();
        new JsonReqRespHandler(listener).sendJSON(activity, login("ann@example.com", "harbour7"), "Logging in");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(reply);
        assertFalse(dialogShowingAtReply);
    }
}
