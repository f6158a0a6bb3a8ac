/*
 * Wraps a ProgressDialog whose message is kept in the argument Bundle, so the text is still there
 * when the fragment is recreated.
 */
package com.seldalio.seldalioShared;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A spinner with a message, shown while a server request is under way.
 */
public class SeldalioSharedProgressDialogFragment extends DialogFragment {

    private static final String MESSAGE = "message";

    public static SeldalioSharedProgressDialogFragment instance(String message) {
        SeldalioSharedProgressDialogFragment fragment = new SeldalioSharedProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        // Indeterminate, so the dialog shows a spinner with no percentage; how long the request
        // takes is unknown.
        dialog.setIndeterminate(true);
        dialog.setMessage(getArguments().getString(MESSAGE));
        return dialog;
    }
}
