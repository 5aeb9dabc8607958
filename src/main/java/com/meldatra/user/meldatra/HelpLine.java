/*
 * Shows the helpline details held in the layout, and closes when Back is tapped.
 */
package com.meldatra.user.meldatra;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the helpline number and e-mail.
 */
public class HelpLine extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_line);
    }

    /**
     * Bound from the layout's onClick; closing returns to the screen that opened this one.
     */
    public void btn_finish(View view) {
        finish();
    }
}
