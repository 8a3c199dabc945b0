/*
 * Lets the user turn notifications on or off. Each of the two buttons stores "ENABLED" or
 * "DISABLED" under Constants.PREF_NOTIFICATIONS in the default shared preferences, shows the
 * stored value in a toast, and opens TabsScroll after 3000 ms.
 */
package com.app.onlynews.activity.news;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.newsbook.R;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.utils.Constants;

public class NotificationsSettingsActivity extends AppCompatActivity {

    /**
     * Must run after setContentView, since both buttons are looked up in that layout and used
     * without a null check.
     */
    private void bindButtons() {
        final Button enableBtn = (Button) this.findViewById(R.id.select_enable_button);
        enableBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSetting("ENABLED");

            }
        });

        final Button disableBtn = (Button) this.findViewById(R.id.select_disable_button);
        disableBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSetting("DISABLED");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications_settings);
        bindButtons();
    }

    private void saveSetting(String setting) {
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        prefsEditor.putString(Constants.PREF_NOTIFICATIONS, setting);
        // commit writes synchronously, so the read below already sees the new value; the "ENABLED"
        // default applies only if nothing is stored.
        prefsEditor.commit();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String seeting = prefs.getString(Constants.PREF_NOTIFICATIONS, "ENABLED");
        // For the disable button the toast reads "Notifications DISABLED".
        Toast.makeText(getApplicationContext(), "Notifications " + seeting.toUpperCase(), Toast.LENGTH_LONG).show();
        // Each click posts its own delayed launch on this thread's Handler, so two clicks within
        // 3000 ms start TabsScroll twice; this activity is not finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent myIntent = new Intent(getApplicationContext(), TabsScroll.class);
                startActivity(myIntent);
            }
        }, 3000);
    }

}
