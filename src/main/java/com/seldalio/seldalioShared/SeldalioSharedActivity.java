/*
 * Entry screen with two buttons: the login button opens the registration activity and the buddy
 * button opens the buddy details.
 */
package com.seldalio.seldalioShared;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * The app's start: opens the login screen or the buddy details.
 */
public class SeldalioSharedActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        findViewById(R.id.buttonLogin).setOnClickListener(this);
        findViewById(R.id.buttonBuddy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click from any other view is ignored.
        if (v.getId() == R.id.buttonLogin) {
            startActivity(new Intent(this, SeldalioSharedRegistrationActivity.class));
        } else if (v.getId() == R.id.buttonBuddy) {
            startActivity(new Intent(this, SeldalioSharedBuddyActivity.class));
        }
    }
}
