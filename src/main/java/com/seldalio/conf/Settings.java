package com.seldalio.conf;

import java.io.Serializable;

/**
 * The user's settings, kept by DefaultSettings; serializable, so renaming or retyping fields
 * breaks reading previously stored instances.
 */
public class Settings implements Serializable {

    /**
     * Keep at 1 so that compatible changes still read old files.
     */
    private static final long serialVersionUID = 1L;

    public String buddy_phone;
    public String buddyName;
    public boolean buddyArriveText;
    public boolean buddyCompleteText;
    public boolean hasShownContactsListDisclosure;
    public String fcm_registration_token;
}
