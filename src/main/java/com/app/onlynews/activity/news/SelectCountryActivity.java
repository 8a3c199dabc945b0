/*
 * Stores the user's news country as a two-letter code in the default shared preferences under
 * Constants.LANG_CODE_IN, and moves the device's Firebase Cloud Messaging topic subscription to
 * that code. When the intent carries a code that Country.fromCode recognises, onCreate saves it at
 * once; otherwise one click listener per country button passes its fixed code to saveCountry.
 * saveCountry writes the code and reads it back, then shows it in a toast and in countryLabel. It
 * then unsubscribes from the topic of every Country value, subscribes to the chosen code and opens
 * TabsScroll.
 */
package com.app.onlynews.activity.news;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.newsbook.R;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.entity.Country;
import com.app.onlynews.utils.Constants;
import com.google.firebase.messaging.FirebaseMessaging;

public class SelectCountryActivity extends AppCompatActivity {

    /**
     * Written by saveCountry with the chosen country's name, or emptied when Country has no entry
     * for the stored code.
     */
    private TextView countryLabel;

    /**
     * Takes one of two paths: an immediate save driven by the intent, or binding every country
     * button for a manual choice; on the first path no button gets a listener.
     */
    private void initCountrySelection() {
        final String code = getIntent().getStringExtra(Constants.KEY_COUNTRY_CODE);

        // The extra is accepted only if it is non-null and Country.fromCode returns an entry for
        // it; a missing extra, or one Country does not know, falls through to the buttons.
        if (code != null && Country.fromCode(code) != null) {
            // This runs inside onCreate, so TabsScroll is started before any button listener is
            // bound.
            saveCountry(code);
        } else {

            // Every block in this branch follows one pattern: find a button in
            // activity_select_country and give it a listener that passes a fixed lower-case
            // literal to saveCountry. The literal is not checked against Country here, so it is
            // stored and used as a topic name exactly as written.
            final Button inBtn = (Button) this.findViewById(R.id.select_country_in_button);
            inBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("in");
                }
            });

            // Tracing a click here: "us" is committed and read back as "us", and the toast shows
            // "Country selected - US". The label gets the name from Country.fromCode("us"), or is
            // emptied if that is null. All Country topics are then dropped, "us" is subscribed,
            // and TabsScroll opens.
            final Button usBtn = (Button) this.findViewById(R.id.select_country_us_button);
            usBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("us");
                }
            });

            // Each id must exist in the inflated layout; otherwise findViewById returns null and
            // setOnClickListener throws, stopping onCreate before the later buttons are bound.
            final Button arBtn = (Button) this.findViewById(R.id.select_country_argentina);
            arBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("ar");
                }
            });

            final Button auBtn = (Button) this.findViewById(R.id.select_country_australia);
            auBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("au");
                }
            });

            // The listeners share no state and each holds only its own literal, so adding,
            // removing or reordering a block affects no other button.
            final Button atBtn = (Button) this.findViewById(R.id.select_country_austria);
            atBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("at");
                }
            });

            final Button beBtn = (Button) this.findViewById(R.id.select_country_belgium);
            beBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("be");
                }
            });

            final Button brBtn = (Button) this.findViewById(R.id.select_country_brazil);
            brBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("br");
                }
            });

            final Button bgBtn = (Button) this.findViewById(R.id.select_country_bulgaria);
            bgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("bg");
                }
            });

            // To add a country, add a button to the layout and a block like this one. Also add a
            // Country entry whose getCode returns the same literal, so the label can show its name
            // and the unsubscribe loop covers its topic.
            final Button caBtn = (Button) this.findViewById(R.id.select_country_canada);
            caBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("ca");
                }
            });

            final Button cnBtn = (Button) this.findViewById(R.id.select_country_china);
            cnBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("cn");
                }
            });

            final Button coBtn = (Button) this.findViewById(R.id.select_country_colombia);
            coBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("co");
                }
            });

            final Button cuBtn = (Button) this.findViewById(R.id.select_country_cuba);
            cuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("cu");
                }
            });

            // A later click on another button runs saveCountry again, overwriting the stored code
            // and moving the subscription; the previous code's topic is dropped only if that code
            // is among Country's codes.
            final Button czBtn = (Button) this.findViewById(R.id.select_country_czechia);
            czBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("cz");
                }
            });

            final Button egBtn = (Button) this.findViewById(R.id.select_country_egypt);
            egBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("eg");
                }
            });

            final Button frBtn = (Button) this.findViewById(R.id.select_country_france);
            frBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("fr");
                }
            });

            final Button deBtn = (Button) this.findViewById(R.id.select_country_germany);
            deBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("de");
                }
            });

            final Button grBtn = (Button) this.findViewById(R.id.select_country_greece);
            grBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("gr");
                }
            });

            final Button hkBtn = (Button) this.findViewById(R.id.select_country_hongkong);
            hkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("hk");
                }
            });

            // Codes are written in lower case, and saveCountry upper-cases only the toast text, so
            // the stored value and the topic name stay lower case; "hu" is shown as "HU".
            final Button huBtn = (Button) this.findViewById(R.id.select_country_hungary);
            huBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("hu");
                }
            });

            final Button idBtn = (Button) this.findViewById(R.id.select_country_indonesia);
            idBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("id");
                }
            });

            final Button ieBtn = (Button) this.findViewById(R.id.select_country_ireland);
            ieBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("ie");
                }
            });

            final Button ilBtn = (Button) this.findViewById(R.id.select_country_israel);
            ilBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("il");
                }
            });

            final Button itBtn = (Button) this.findViewById(R.id.select_country_italy);
            itBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("it");
                }
            });

            final Button jpBtn = (Button) this.findViewById(R.id.select_country_japan);
            jpBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("jp");
                }
            });

            final Button lvBtn = (Button) this.findViewById(R.id.select_country_latvia);
            lvBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("lv");
                }
            });

            final Button ltBtn = (Button) this.findViewById(R.id.select_country_lithuania);
            ltBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("lt");
                }
            });

            final Button myBtn = (Button) this.findViewById(R.id.select_country_malaysia);
            myBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("my");
                }
            });

            final Button mxBtn = (Button) this.findViewById(R.id.select_country_mexico);
            mxBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("mx");
                }
            });

            final Button nlBtn = (Button) this.findViewById(R.id.select_country_netherlands);
            nlBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("nl");
                }
            });

            final Button nzBtn = (Button) this.findViewById(R.id.select_country_newzealand);
            nzBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("nz");
                }
            });

            final Button ngBtn = (Button) this.findViewById(R.id.select_country_nigeria);
            ngBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("ng");
                }
            });

            final Button noBtn = (Button) this.findViewById(R.id.select_country_norway);
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("no");
                }
            });

            // A literal that Country lacks would still be saved and subscribed, but the label
            // would be emptied and no later save would unsubscribe its topic.
            final Button phBtn = (Button) this.findViewById(R.id.select_country_philippines);
            phBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("ph");
                }
            });

            final Button plBtn = (Button) this.findViewById(R.id.select_country_poland);
            plBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("pl");
                }
            });

            final Button ptBtn = (Button) this.findViewById(R.id.select_country_portugal);
            ptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("pt");
                }
            });

            final Button roBtn = (Button) this.findViewById(R.id.select_country_romania);
            roBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("ro");
                }
            });

            final Button ruBtn = (Button) this.findViewById(R.id.select_country_russia);
            ruBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("ru");
                }
            });

            final Button saBtn = (Button) this.findViewById(R.id.select_country_saudiarabia);
            saBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("sa");
                }
            });

            final Button rsBtn = (Button) this.findViewById(R.id.select_country_serbia);
            rsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("rs");
                }
            });

            // Repeated clicks on the same button repeat the whole save, including another
            // unsubscribe pass and another TabsScroll launch.
            final Button sgBtn = (Button) this.findViewById(R.id.select_country_singapore);
            sgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("sg");
                }
            });

            final Button skBtn = (Button) this.findViewById(R.id.select_country_slovakia);
            skBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("sk");
                }
            });

            final Button siBtn = (Button) this.findViewById(R.id.select_country_slovenia);
            siBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("si");
                }
            });

            final Button zaBtn = (Button) this.findViewById(R.id.select_country_southafrica);
            zaBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("za");
                }
            });

            final Button krBtn = (Button) this.findViewById(R.id.select_country_southkorea);
            krBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("kr");
                }
            });

            // The view id only locates the button in the layout; the literal alone decides what is
            // stored and which topic is subscribed.
            final Button seBtn = (Button) this.findViewById(R.id.select_country_sweden);
            seBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("se");
                }
            });

            final Button chBtn = (Button) this.findViewById(R.id.select_country_switzerland);
            chBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("ch");
                }
            });

            final Button twBtn = (Button) this.findViewById(R.id.select_country_taiwan);
            twBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("tw");
                }
            });

            final Button thBtn = (Button) this.findViewById(R.id.select_country_thailand);
            thBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("th");
                }
            });

            final Button trBtn = (Button) this.findViewById(R.id.select_country_turkey);
            trBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("tr");
                }
            });

            final Button aeBtn = (Button) this.findViewById(R.id.select_country_uae);
            aeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("ae");
                }
            });

            final Button uaBtn = (Button) this.findViewById(R.id.select_country_ukraine);
            uaBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("ua");
                }
            });

            // For this button the toast reads "Country selected - GB".
            final Button gbBtn = (Button) this.findViewById(R.id.select_country_unitedkingdom);
            gbBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("gb");
                }
            });

            final Button veBtn = (Button) this.findViewById(R.id.select_country_venezuela);
            veBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCountry("ve");
                }
            });



        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);
        // Must be found before initCountrySelection, whose immediate path calls saveCountry, which
        // writes to this label.
        countryLabel = (TextView) this.findViewById(R.id.alreadySelectedCountry);
        initCountrySelection();
    }

    /**
     * Shared by the intent path and every button, and it ends by starting TabsScroll without
     * finishing this activity.
     */
    private void saveCountry(String code) {
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        prefsEditor.putString(Constants.LANG_CODE_IN, code);
        // commit writes synchronously, so the read just after it returns the code written here;
        // the "in" default would apply only if nothing were stored under the key.
        prefsEditor.commit();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String countryCode = prefs.getString(Constants.LANG_CODE_IN, "in");
        // The log line reads the preference a second time rather than using countryCode; both give
        // the same value.
        Log.d("SelectCountryActivity", "SELECTED_COUNTRY : "+prefs.getString(Constants.LANG_CODE_IN, "in"));
        Toast.makeText(getApplicationContext(), "Country selected - " + countryCode.toUpperCase(), Toast.LENGTH_LONG).show();
        // The label lookup uses the read-back countryCode, not the parameter, so the name shown
        // matches what was committed.
        if (code != null) {
            Country country = Country.fromCode(countryCode);
            if (country == null) {
                countryLabel.setText("");
            } else {
                countryLabel.setText(country.getName());
            }
        }

        // Only the selected country's topic stays subscribed
        for (Country country : Country.values()) {
            // Only codes defined in Country are covered, with one unsubscribe request per value,
            // the chosen code included when Country has it.
            FirebaseMessaging.getInstance().unsubscribeFromTopic(country.getCode());
        }

        // This request comes after the loop; placed before it, the loop would then ask to drop the
        // chosen code's topic again.
        FirebaseMessaging.getInstance().subscribeToTopic(countryCode);

        // The intent carries no extras, so the choice is passed on only through the stored
        // preference.
        Intent myIntent = new Intent(getApplicationContext(), TabsScroll.class);
        startActivity(myIntent);
    }

}
