/*
 * Info screen with rate, share and feedback rows plus a back button, all routed to one onClick.
 * Rating tries the store app first and falls back to the web store page. Share and feedback each
 * build a send intent, wrap it in a chooser and start it after the switch. tryStartActivity
 * absorbs the case where no app can handle an intent.
 */
package com.bratedex.app.en.satvocabulary.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratedex.app.en.satvocabulary.R;

public class InfoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These three rows and the back button are registered with this activity as listener in
     * onCreate.
     */
    LinearLayout  shareButton ,rateButton, feedbackButton;
    ImageButton backButton ;
    TextView versionText;
    private boolean tryStartActivity(Intent intent) {
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Intent chooser ;
        // Back and rate return directly, and default returns too. Only share and feedback break
        // out, so chooser is always assigned before the single start call after the switch.
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                return;
            case R.id.linearRate:
                intent = new Intent(Intent.ACTION_VIEW);
                // The package name comes from a string resource, so the same link works in both
                // the market and https forms.
                intent.setData(Uri.parse("market://details?id="+getString(R.string.app_package)));
                if (!tryStartActivity(intent))
                {
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+getString(R.string.app_package)));
                    tryStartActivity(intent);
                }

                return;

            case R.id.linearShare:
                intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Good application about SAT vocabulary");
                intent.putExtra(Intent.EXTRA_TEXT,
                        "\nLet me recommend you this application to study English\n\n" +
                                "https://play.google.com/store/apps/details?id="+getString(R.string.app_package)+"\n\n");
                // createChooser makes the system show an app picker every time, even if the user
                // has a default handler for plain text.
                chooser = Intent.createChooser(intent, "choose one");
                break;
            case R.id.linearFeedback:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/email");
                // EXTRA_EMAIL takes an array of addresses, here with a single resource-defined
                // entry.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.feedback_email) });
                intent.putExtra(Intent.EXTRA_SUBJECT, "[EnglishPhrasalVerbs]Feedback");
                intent.putExtra(Intent.EXTRA_TEXT, "Dear Nordwind Apps, Below are my feedback: ");
                chooser  = Intent.createChooser(intent, "Feedback:");
                break;
            default:
                return;
        }
        // Any failure to find a handler is swallowed, so a tap with no matching app has no visible
        // effect.
        tryStartActivity(chooser);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        versionText = (TextView) findViewById(R.id.textVersion);
        versionText.setText("Version 1.1.10");

        rateButton = (LinearLayout) findViewById(R.id.linearRate);
        shareButton = (LinearLayout) findViewById(R.id.linearShare);
        feedbackButton = (LinearLayout) findViewById(R.id.linearFeedback);

        TextView title = (TextView) findViewById(R.id.textViewTitle);
        title.setText("Information");

        // Using leftButton as backButton
        backButton = (ImageButton) findViewById(R.id.leftButton);
        backButton.setOnClickListener(this);

        rateButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
    }
}
