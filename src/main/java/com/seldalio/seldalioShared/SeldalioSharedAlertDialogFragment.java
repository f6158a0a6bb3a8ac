/*
 * Builds an alert from values kept in its argument Bundle, so the message, title, buttons and both
 * ids survive when the fragment is recreated. The listener is a plain field and is not kept. After
 * recreation it is null until set again, and done() then reports nothing.
 */
package com.seldalio.seldalioShared;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;

import androidx.fragment.app.DialogFragment;

/**
 * A message with OK, or OK and Cancel; the listener hears which button closed it.
 */
public class SeldalioSharedAlertDialogFragment extends DialogFragment {

    /**
     * BUTTON_* choose which buttons appear, while ALERT_* report which one was pressed. Both sets
     * use 1 and 2 with different meanings.
     */
    public static final int BUTTON_OK = 1;
    public static final int BUTTON_OKCANCEL = 2;
    public static final int ALERT_OK = 1;
    public static final int ALERT_CANCEL = 2;

    public interface AlertDialogListener {
        void onAlertDialogDone(int dialogId, int objId, int button);
    }

    private AlertDialogListener listener;

    public static SeldalioSharedAlertDialogFragment instance(int dialogId, String message, String title, int buttons, int objId) {
        SeldalioSharedAlertDialogFragment fragment = new SeldalioSharedAlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt("dialogId", dialogId);
        args.putString("message", message);
        args.putString("title", title);
        args.putInt("buttons", buttons);
        args.putInt("objId", objId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setClickListener(AlertDialogListener listener) {
        this.listener = listener;
    }

    /** The message is shown as HTML. */
    public void ShowHtmlText() {
        // This writes into the arguments, so it must come after instance() and before
        // onCreateDialog reads them.
        getArguments().putBoolean("html", true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String message = args.getString("message");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getBoolean("html") ? Html.fromHtml(message) : message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> done(ALERT_OK));
        // Any buttons value other than BUTTON_OKCANCEL, for example BUTTON_OK or 0, gives an
        // OK-only dialog.
        if (args.getInt("buttons") == BUTTON_OKCANCEL)
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> done(ALERT_CANCEL));
        return builder.create();
    }

    private void done(int button) {
        // dialogId and objId come back unchanged, so one listener can tell apart several dialogs
        // and the item each one was about.
        if (listener != null)
            listener.onAlertDialogDone(getArguments().getInt("dialogId"), getArguments().getInt("objId"), button);
    }
}
