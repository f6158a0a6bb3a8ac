package com.seldalio.verbs;

/**
 * Registration verb; phase 4 logs in, phase 5 asks for a forgotten password. The server sends the
 * request back with resp filled in.
 */
public class Register extends Verb {

    /**
     * Created empty so that callers can fill its fields directly.
     */
    public Request req = new Request();
    /**
     * Null until a reply is read.
     */
    public Response resp;

    public static class Request {
        public int phase;
        public String email;
        public String password;
        public String name;
        public String phone;
    }

    public static class Response {
        /** 0 on success, else the reason code the screens show */
        public int reason;
        public int attemptsLeft;
        public int userID;
    }
}
