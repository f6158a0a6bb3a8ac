package com.seldalio.communication;

/**
 * A push message's "body" entry, read with Gson; the title comes from the message's "title" entry.
 */
public class pushNotificationPayload {

    /**
     * Gson fills these fields by matching JSON key names, so renaming one drops its value.
     */
    private int seldalioAction;
    public int seldalioJob;
    private String seldalioUuid;
    private String title;
    private String text;
    private String sound;

    public int getSeldalioAction() {
        return seldalioAction;
    }

    public String getSeldalioUuid() {
        return seldalioUuid;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The body JSON has no title, so it is copied in here after parsing.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public String getSound() {
        return sound;
    }
}
