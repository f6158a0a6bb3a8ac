package com.seldalio.communication;

import android.os.AsyncTask;

import com.seldalio.utils.LOG;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * POSTs a JSON body to the URL in the background and returns the reply's text, or null when the
 * server can't be reached or answers with an HTTP error. execute(body) or execute(body, jwt); a
 * jwt is sent as "Authorization: Bearer jwt".
 */
public class HttpCommunication extends AsyncTask<String, Void, String> {

    private final boolean monitor;
    /**
     * Set before execute(); it is read on the background thread.
     */
    private String url;

    public HttpCommunication(boolean monitor) {
        this.monitor = monitor;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The token is optional: with no second argument, or a null one, no Authorization
            // header is sent.
            if (params.length > 1 && params[1] != null)
                conn.setRequestProperty("Authorization", "Bearer " + params[1]);
            // The body must be written before getInputStream(). That call completes the request,
            // and it throws IOException on an HTTP error status.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(params[0].getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; )
                    reply.write(buffer, 0, n);
            }
            // The reply is decoded as UTF-8, whatever charset it declares.
            String result = reply.toString("UTF-8");
            if (monitor)
                LOG.i("BOOKER", "reply: " + result);
            return result;
        } catch (IOException e) {
            LOG.i("BOOKER", "request failed: " + e);
            return null;
        }
    }
}
