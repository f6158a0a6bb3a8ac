package com.seldalio.communication;

/**
 * Receives a server request's reply text, or null when the server could not be reached.
 */
public interface AsyncTaskCompleteListener {
    /**
     * A null result means the request failed; check before parsing.
     */
    void onTaskComplete(String result);
}
