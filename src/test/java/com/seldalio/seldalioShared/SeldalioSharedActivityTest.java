/*
 * Checks that each start-screen button launches its activity and that the launched screen builds
 * its own layout.
 */
package com.seldalio.seldalioShared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeldalioSharedActivityTest {

    /**
     * Clicks the button, checks the class of the next started activity, and then builds that
     * activity from the same intent. A view from its layout must be present, which shows the
     * screen really set up.
     */
    private static void assertOpens(Activity start, int buttonId, Class<? extends Activity> screen, int viewId) {
        start.findViewById(buttonId).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(screen, intent).setup().get().findViewById(viewId));
    }

    @Test
    public void eachButtonOpensItsScreen() {
        SeldalioSharedActivity activity = Robolectric.setupActivity(SeldalioSharedActivity.class);
        assertOpens(activity, R.id.buttonLogin, SeldalioSharedRegistrationActivity.class, R.id.passwordInput);
        assertOpens(activity, R.id.buttonBuddy, SeldalioSharedBuddyActivity.class, R.id.phoneNumberField);
    }
}
