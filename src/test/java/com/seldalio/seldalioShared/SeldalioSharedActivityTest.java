package com.seldalio.seldalioShared;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeldalioSharedActivityTest {

    @Test
    public void eachButtonOpensItsScreen() {
        SeldalioSharedActivity activity = Robolectric.setupActivity(SeldalioSharedActivity.class);

        activity.findViewById(R.id.buttonLogin).performClick();
        Class<?> login = SeldalioSharedRegistrationActivity.class;
        assertEquals(login.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.buttonBuddy).performClick();
        Class<?> buddy = SeldalioSharedBuddyActivity.class;
        assertEquals(buddy.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
