/*
 * Displays the "message" extra of the intent that started it, and its close button finishes it.
 */
package com.brabenex.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brabenex.R;

/**
 * Shows an emergency message pushed by the server until the user closes it.
 */
public class DialogActivity_Emergency extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window do not close it, which leaves the close button or back to
        // dismiss the message.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_activity_emergency);
        ((TextView) findViewById(R.id.tv_message)).setText(getIntent().getStringExtra("message"));
        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
