/*
 * Sends one verb to the server over HTTP and hands the raw response text to a listener. sendJSON
 * builds the URL from the server_url resource: either the SmartSrv endpoint at the full URL, or
 * AddressSearchWS on the bare host, with the verb name appended as the query. It can show a
 * progress dialog, then passes the wrapped request to the inherited execute. The dialog is kept in
 * a field so that onPostExecute can dismiss it before calling the listener. Call setAuthBearerJwt
 * before sendJSON when using the address-search path, because only that path sends the token.
 */
package com.seldalio.communication;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.seldalio.seldalioShared.SeldalioSharedProgressDialogFragment;
import com.seldalio.seldalioShared.R;
import com.seldalio.utils.LOG;
import com.seldalio.verbs.Verb;
import com.seldalio.verbs.Wrapper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsonReqRespHandler extends HttpCommunication {

    private final AsyncTaskCompleteListener callback;
    private final boolean isSecure;

    /**
     * Uses no monitoring and leaves the URL scheme unchanged.
     */
    public JsonReqRespHandler(AsyncTaskCompleteListener callback) {
        super(false);
        this.callback = callback;
        this.isSecure = false;
    }

    public JsonReqRespHandler (AsyncTaskCompleteListener callback, boolean monitor, boolean isSecure ) {
        super(monitor);
        this.callback = callback;
        this.isSecure = isSecure;
    }

    SeldalioSharedProgressDialogFragment pdf = null;
    Context _context = null;

    public void sendJSON(Context context, Verb verb, boolean showProgress, String hint, boolean isSmartSrv)
    {
        if (null == context)
            LOG.i("BOOKER", "CONTEXT INVALID");

        _context = context;

        Wrapper wrapper = new Wrapper(verb);

        // SmartSrv keeps the configured URL; address search keeps only its scheme and host.
        String url = isSmartSrv ? context.getString(R.string.server_url) : toAddressSearchWSUrl(context.getString(R.string.server_url));
        String bottomLink = isSmartSrv ? "SmartSrvISAPI.dll" : "AddressSearchWS";
        LOG.i("BOOKER", "url: " + url);

        if (isSecure && !url.startsWith("https"))
            url = url.replaceFirst("http", "https");
        url = url.endsWith("/") ? url + bottomLink + "?" : url + "/" + bottomLink + "?";
        url += wrapper.verbName();

        Log.i("Print****", url);

        setUrl(url);

        if (showProgress) {
            try {
                // An empty or null hint falls back to the default wait message; the dialog shows
                // only when context is a FragmentActivity, and the request is sent either way.
                pdf = SeldalioSharedProgressDialogFragment.instance(hint == null || hint.length()==0 ? context.getString(R.string.please_wait_message) : hint);
                pdf.show(((FragmentActivity) context).getSupportFragmentManager(), null);
            } catch (Exception e) {
                // A dismiss after the activity's state is saved would throw, so in that case the
                // dialog is left alone.
                if (pdf != null && pdf.getActivity () != null && !pdf.getActivity ().getSupportFragmentManager().isStateSaved())
                    pdf.dismiss ();
            }
        }


        // SmartSrv takes the full wrapped request; address search takes only the request data,
        // sent with the bearer token.
        String requestData = isSmartSrv ? wrapper.request() : wrapper.requestData() ;
        LOG.i("Booker", "Wrapper request = " + requestData + "\n URL = " + url );
        if(isSmartSrv)
            execute(requestData);
        else
            execute(requestData, authBearerJwt);

    }

    /** Reduces the server URL to scheme://host/ (port and path dropped) */
    private String toAddressSearchWSUrl(String rawUrl)
    {
        String regex="((http|https)?://)([^:^/]*)(:\\d*)?(.*)?";
        Pattern pattern=Pattern.compile(regex);
        Matcher match=pattern.matcher(rawUrl);

        match.find();
        String curScheme=match.group(2);
        String curHost=match.group(3);
        return String.format("%s://%s/",curScheme,curHost);
    }
    /**
     * Sends the verb to SmartSrv, showing a progress dialog.
     */
    public void sendJSON(Context context, Verb verb, String hint)
    {
        sendJSON(context, verb, true, hint, true);
    }


    @Override
    protected void onPostExecute(String result) {
        // The dialog is closed before the result reaches the callback, so the callback runs with
        // the dialog already gone.
        super.onPostExecute(result);
        cancelProgressDlg();
        callback.onTaskComplete(result);
    }

    void cancelProgressDlg()
    {
        // Exceptions from dismiss, for example when the activity is gone, are ignored so that the
        // callback still runs.
        try
        {
            if(pdf!=null)
                pdf.dismiss();
        }
        catch (Exception e){
            // do nothing
        }
    }

    /**
     * Stays null until set, and is used only by the address-search path.
     */
    private String authBearerJwt = null;

    public void setAuthBearerJwt(String val) {
        authBearerJwt = val;
    }

}
