/*
 * Builds the contact form from the layout, checks all five fields on every tap of send, and passes
 * the trimmed values in a fixed order to ServerOperations.sendFeedback, whose callback ends the
 * activity.
 */
package com.zenleno.vatrina;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zenleno.vatrina.tools.LanguageManager;
import com.zenleno.vatrina.tools.ServerOperations;

/**
 * Feedback form: full name, mobile, email, topic and message go to send-feedback. An empty field
 * is marked with an error and nothing is sent; once the server answers, the screen closes.
 */
public class ContactUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        // The stored locale is applied to the application context's resources after the layout has
        // already been inflated.
        LanguageManager.setAppLanguage(getApplicationContext());

        // Order matters: indexes 0 to 4 are name, mobile, email, topic and message, the argument
        // order of sendFeedback below.
        final EditText[] fields = {
                (EditText) findViewById(R.id.contact_us_full_name_editText),
                (EditText) findViewById(R.id.contact_us_mobile_editText),
                (EditText) findViewById(R.id.contact_us_email_editText),
                (EditText) findViewById(R.id.contact_us_topic_editText),
                (EditText) findViewById(R.id.contact_us_message_editText)};

        findViewById(R.id.contact_us_send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] values = new String[fields.length];
                boolean complete = true;
                // The loop checks every field rather than stopping at the first blank one, so all
                // empty fields show their error together; for example, a blank mobile and a blank
                // topic mark indexes 1 and 3.
                for (int i = 0; i < fields.length; i++) {
                    // Because the text is trimmed, a field holding only spaces counts as empty.
                    values[i] = fields[i].getText().toString().trim();
                    if (values[i].length() == 0) {
                        fields[i].setError(getString(R.string.msg_required_field));
                        complete = false;
                    }
                }
                // Nothing is sent while any field is blank; the user fixes the fields and taps
                // again.
                if (complete)
                    ServerOperations.sendFeedback(ContactUsActivity.this, values[0], values[1], values[2], values[3], values[4], new ServerOperations.ResponseListener() {
                        @Override
                        public void done(String response) {
                            Toast.makeText(ContactUsActivity.this, R.string.msg_message_sent, Toast.LENGTH_LONG).show();
                            // Runs only when the listener's done is called; the response text is
                            // not inspected.
                            finish();
                        }
                    });
            }
        });
    }
}
