package com.seldalio.utils;

import android.util.Log;

/**
 * The app's logging entry point.
 */
public class LOG {

    /**
     * Passes straight to android.util.Log at info level.
     */
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
