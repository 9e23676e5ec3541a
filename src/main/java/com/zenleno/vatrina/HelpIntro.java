/*
 * Shows the help_pages string array one entry per tap of next, relabels that button on the last
 * entry and finishes on the tap after it; skip finishes immediately.
 */
package com.zenleno.vatrina;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenleno.vatrina.tools.LanguageManager;

/**
 * A few help pages: next steps through them and closes after the last one, skip closes at once.
 */
public class HelpIntro extends AppCompatActivity {

    /**
     * Index of the page on screen; it starts at 0, which onCreate displays, and only grows.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_intro);
        LanguageManager.setAppLanguage(getApplicationContext());

        final String[] pages = getResources().getStringArray(R.array.help_pages);
        final TextView textView = (TextView) findViewById(R.id.help_text_textView);
        final Button nextButton = (Button) findViewById(R.id.help_next_button);
        // Assumes help_pages has at least one entry.
        textView.setText(pages[0]);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page++;
                // Tapping next on the last page moves page to pages.length, which closes the
                // screen instead of reading past the array; with 3 pages, the third tap finishes.
                if (page == pages.length) {
                    finish();
                    return;
                }
                textView.setText(pages[page]);
                // The button reads done once the last page is shown, because the next tap will
                // close the screen.
                if (page == pages.length - 1)
                    nextButton.setText(R.string.label_done);
            }
        });
        findViewById(R.id.help_skip_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
