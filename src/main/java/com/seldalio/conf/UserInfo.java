package com.seldalio.conf;

/**
 * The logged-in user; userID is 0 until someone logs in.
 */
public class UserInfo {

    public static class User {
        /**
         * Set from the login reply.
         */
        public int userID;
    }

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final UserInfo instance = new UserInfo();
    private final User user = new User();

    public static UserInfo getInstance() {
        return instance;
    }

    public User getUser() {
        return user;
    }
}
