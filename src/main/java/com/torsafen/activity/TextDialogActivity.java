/*
 * Shows a title and a message, both read from intent extras, in a window without a title bar, so
 * the activity looks like a dialog.
 */
package com.torsafen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.torsafen.R;

/**
 * Class used to simulate main dialog
 */
public class TextDialogActivity extends Activity {


    public static final String MESSAGE_ACT_TEXT = "messageActivityMessage";
    public static final String MESSAGE_ACT_TITLE = "messageACtivityTitle";

    private String mMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_message_dialog);

        String title = null;

        Intent intent = getIntent();
        if (intent != null) {
            mMessage = getIntent().getStringExtra(MESSAGE_ACT_TEXT);
            title = getIntent().getStringExtra(MESSAGE_ACT_TITLE);
        } else {
            finish();
        }

        // Message text
        TextView message_tv = (TextView)findViewById(R.id.amd_message_txt);
        TextView title_tv = (TextView)findViewById(R.id.amd_title_txt);
        // Missing extras leave both strings null, and the text views then show no text.
        message_tv.setText(mMessage);
        title_tv.setText(title);
    }
}
