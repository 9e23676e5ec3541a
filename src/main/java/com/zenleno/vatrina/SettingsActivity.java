/*
 * Shows and saves two notification switches and an English/Arabic language choice. Switch states
 * are read from NotificationsManager when the screen opens and written back on each toggle. The
 * radio buttons show the language LanguageManager reports, and a tap asks it to store the chosen
 * one, recreating the screen and setting result 1 only when setLanguage returns true.
 */
package com.zenleno.vatrina;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Switch;

import com.zenleno.vatrina.tools.LanguageManager;
import com.zenleno.vatrina.tools.NotificationsManager;

/**
 * this screen used for;
 * - change notifications
 * - change language
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        LanguageManager.setAppLanguage(getApplicationContext());

        final Switch receiveShopNotification = (Switch) findViewById(R.id.settings_shop_updates_switch);
        final Switch receivePushNotification = (Switch) findViewById(R.id.settings_favorites_updates_switch);
        // States are set before listeners are attached, so loading them does not write them back
        // to NotificationsManager.
        receiveShopNotification.setChecked(NotificationsManager.isReceiveShopNotification(this));
        receivePushNotification.setChecked(NotificationsManager.isReceivePushNotification(this));
        receiveShopNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                NotificationsManager.setReceiveShopNotification(SettingsActivity.this, isChecked);
            }
        });
        receivePushNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                NotificationsManager.setReceivePushNotification(SettingsActivity.this, isChecked);
            }
        });

        RadioButton englishRadioButton = (RadioButton) findViewById(R.id.settings_english_radioButton);
        RadioButton arabicRadioButton = (RadioButton) findViewById(R.id.settings_arabic_radioButton);
        // Any stored language other than "ar", ignoring case, checks English; "AR" checks Arabic.
        if (LanguageManager.getLanguage(getApplicationContext()).equalsIgnoreCase("ar"))
            arabicRadioButton.setChecked(true);
        else
            englishRadioButton.setChecked(true);
        // Click listeners rather than check-change listeners, so the setChecked above starts no
        // language change; tapping the already checked button still calls changeLanguage.
        englishRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLanguage("en");
            }
        });
        arabicRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLanguage("ar");
            }
        });
    }

    /**
     * change application language
     *
     * @param language new language
     */
    private void changeLanguage(String language) {
        // A false return skips both recreate and the result, so the caller sees no language
        // change.
        if (LanguageManager.setLanguage(SettingsActivity.this, language)) {
            recreate();

            // inform other screen about new language
            setResult(1);
        }
    }
}
