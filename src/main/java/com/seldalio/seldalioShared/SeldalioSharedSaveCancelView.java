package com.seldalio.seldalioShared;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A screen's header: the back button (imageButtonBack) and the screen's subtitle.
 */
public class SeldalioSharedSaveCancelView extends LinearLayout {

    private final ImageButton imageButtonBack;
    private final TextView subTitle;

    public SeldalioSharedSaveCancelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated before the lookups below, which would find nothing otherwise.
        inflate(context, R.layout.save_cancel_view, this);
        imageButtonBack = findViewById(R.id.imageButtonBack);
        subTitle = findViewById(R.id.textViewSubTitle);
    }

    public void SetSubTitle(String text) {
        subTitle.setText(text);
    }

    public void SetClickListener(View.OnClickListener listener) {
        imageButtonBack.setOnClickListener(listener);
    }

    /** Shows the info icon in place of the back arrow. */
    public void DisplayBackWithInfoIcon() {
        // Only the icon changes; the same click listener still handles the tap.
        imageButtonBack.setImageResource(R.drawable.ic_info);
    }
}
