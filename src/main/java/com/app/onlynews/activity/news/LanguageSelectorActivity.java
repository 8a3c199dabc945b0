/*
 * Shows nine regional-language buttons and keeps each button's look in step with the languages
 * held by AppUtils. onCreate reads the stored selection once and marks every matching button as
 * selected with white text. Each per-language handler toggles one button and passes that
 * language's code to AppUtils.updateLanguage right away, so changes are handed over on every tap
 * rather than on save. The save text, the skip text and the save layout all clear the same
 * shared-preferences file and go to TabsScroll. The toolbar icon also goes to TabsScroll, but it
 * clears nothing.
 */
package com.app.onlynews.activity.news;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.newsbook.R;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.entity.Label;
import com.app.onlynews.entity.Language;
import com.app.onlynews.entity.NewsCategory;
import com.app.onlynews.utils.AppUtils;

import java.util.List;

/**
 * Lets the user pick the regional languages for their feed.
 */
public class LanguageSelectorActivity extends AppCompatActivity {

    /**
     * There is one button per offered language, and each button's selected flag and text color
     * show whether its code is in the stored selection.
     */
    Button bengaliButton, hindiButton, gujaratiButton, kannadaButton, marathiButton, malayalamButton, punjabiButton, tamilButton, teluguButton;

    TextView saveView, skipView;

    LinearLayout saveLayout;
    /**
     * Sets up the views and listeners, then applies the stored selection to the buttons; the
     * listeners capture only the preference name, so they can be registered before or after that
     * loop.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_language_selector);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("OnlyNews - Select Languages");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_menu);

        // Leaves for TabsScroll without touching preferences, unlike the save and skip handlers
        // below.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext() , TabsScroll.class);
                startActivity(intent);
                finish();
            }
        });


        // This list is read once, here; later toggles go through AppUtils but do not change this
        // list, which only the marking loop below uses.
        List<Label> languages = AppUtils.getSelectedLanguages(getApplicationContext());

        hindiButton = findViewById(R.id.idhindi);
        bengaliButton = findViewById(R.id.idbengali);
        gujaratiButton = findViewById(R.id.idgujarati);
        kannadaButton = findViewById(R.id.idkannada);
        marathiButton = findViewById(R.id.idmarathi);
        malayalamButton = findViewById(R.id.idmalayalam);
        punjabiButton = findViewById(R.id.idpunjabi);
        tamilButton = findViewById(R.id.idtamil);
        teluguButton = findViewById(R.id.idtelugu);
        saveView = findViewById(R.id.idsave);
        skipView = findViewById(R.id.idskip);
        saveLayout = findViewById(R.id.savelayout);

        // This is the base name of the preferences file that the three exit handlers clear; they
        // append "_sp", so a key k gives the file k_in_sp.
        String MY_PREFS_NAME = NewsCategory.FORYOU.getKey() + "_" + "in";

        // Each toggle has already been passed to AppUtils.updateLanguage, so saving only clears
        // the file and moves on; commit() writes synchronously, so the cleared file is stored
        // before TabsScroll is started and this screen finishes.
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences prefs = getApplicationContext().getSharedPreferences(MY_PREFS_NAME + "_sp", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.clear();
                editor.commit();

                Intent intent = new Intent(getApplicationContext() , TabsScroll.class);
                startActivity(intent);

                finish();
            }
        });


        // Skip does exactly what save does, with the same clear and the same navigation, so it
        // does not undo toggles already made on this screen.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences prefs = getApplicationContext().getSharedPreferences(MY_PREFS_NAME + "_sp", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.clear();
                editor.commit();

                Intent intent = new Intent(getApplicationContext() , TabsScroll.class);
                startActivity(intent);

                finish();
            }
        });


        // Tapping anywhere on the save layout behaves the same as tapping the save text.
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences prefs = getApplicationContext().getSharedPreferences(MY_PREFS_NAME + "_sp", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.clear();
                editor.commit();

                Intent intent = new Intent(getApplicationContext() , TabsScroll.class);
                startActivity(intent);

                finish();
            }
        });


        // Each stored label is tested against all nine codes with independent ifs; a label that
        // matches none changes no button, a repeated label just applies the same state again, and
        // an empty list leaves every button as the layout created it.
        for(int i = 0; i < languages.size(); i++) {
            Label temp = languages.get(i);

            // A selected button gets white text here, the same pairing the toggle handlers keep,
            // so a later tap on this button takes the remove branch.
            if (temp.getText().equals("hi")) {
                hindiButton.setSelected(true);
                hindiButton.setTextColor(Color.WHITE);
            }

            // The codes compared here are literal strings, while the toggle handlers get theirs
            // from Language.fromName; the two must agree for a stored language to show as
            // selected.
            if (temp.getText().equals("be")) {
                bengaliButton.setTextColor(Color.WHITE);
                bengaliButton.setSelected(true);
            }

            if (temp.getText().equals("gu")) {
                gujaratiButton.setTextColor(Color.WHITE);
                gujaratiButton.setSelected(true);
            }

            if (temp.getText().equals("ka")) {
                kannadaButton.setTextColor(Color.WHITE);
                kannadaButton.setSelected(true);
            }

            if (temp.getText().equals("mar")) {
                marathiButton.setTextColor(Color.WHITE);
                marathiButton.setSelected(true);
            }

            if (temp.getText().equals("mal")) {
                malayalamButton.setTextColor(Color.WHITE);
                malayalamButton.setSelected(true);
            }

            if (temp.getText().equals("pu")) {
                punjabiButton.setTextColor(Color.WHITE);
                punjabiButton.setSelected(true);
            }

            if (temp.getText().equals("ta")) {
                tamilButton.setTextColor(Color.WHITE);
                tamilButton.setSelected(true);
            }


            if (temp.getText().equals("te")) {
                teluguButton.setTextColor(Color.WHITE);
                teluguButton.setSelected(true);
            }

        }

    }

    /**
     * Toggles Hindi; it takes a View, as click handlers do, and ignores any view that is not a
     * Button. For example, an unselected button sends "add" and turns white, then flips to
     * selected; the next tap finds it selected, sends "remove", turns orange and flips back, so
     * color and selection always match.
     */
    public void Hindi(View view) {

        if (view instanceof Button) {
            Button b = (Button) view;
            if (b.isSelected()) {
                AppUtils.updateLanguage(getApplicationContext(), Language.fromName("Hindi").getCode(), "remove");
                b.setTextColor(getResources().getColor(R.color.orange_500));
            } else {
                AppUtils.updateLanguage(getApplicationContext(), Language.fromName("Hindi").getCode(), "add");
                b.setTextColor(Color.WHITE);
            }
            // The flip comes last because the branch above has to read the state from before the
            // tap.
            b.setSelected(!b.isSelected());
        }
    }


    /**
     * Same toggle as Hindi, for the Bengali code.
     */
    public void Bengali(View view) {

        if (view instanceof Button) {
            Button b = (Button) view;
            if (b.isSelected()) {
                AppUtils.updateLanguage(getApplicationContext(), Language.fromName("Bengali").getCode(), "remove");
                b.setTextColor(getResources().getColor(R.color.orange_500));
            } else {
                AppUtils.updateLanguage(getApplicationContext(), Language.fromName("Bengali").getCode(), "add");
                b.setTextColor(Color.WHITE);
            }
            b.setSelected(!b.isSelected());
        }
    }


    /**
     * Same toggle as Hindi, for the Gujarati code.
     */
    public void Gujarati(View view) {

        if (view instanceof Button) {
            Button b = (Button) view;
            if (b.isSelected()) {
                AppUtils.updateLanguage(getApplicationContext(), Language.fromName("Gujarati").getCode(), "remove");
                b.setTextColor(getResources().getColor(R.color.orange_500));
            } else {
                AppUtils.updateLanguage(getApplicationContext(), Language.fromName("Gujarati").getCode(), "add");
                b.setTextColor(Color.WHITE);
            }
            b.setSelected(!b.isSelected());
        }
    }


    /**
     * Same toggle as Hindi, for the Kannada code.
     */
    public void Kannada(View view) {

        if (view instanceof Button) {
            Button b = (Button) view;
            if (b.isSelected()) {
                AppUtils.updateLanguage(getApplicationContext(), Language.fromName("Kannada").getCode(), "remove");
                b.setTextColor(getResources().getColor(R.color.orange_500));
            } else {
                AppUtils.updateLanguage(getApplicationContext(), Language.fromName("Kannada").getCode(), "add");
                b.setTextColor(Color.WHITE);
            }
            b.setSelected(!b.isSelected());
        }
    }


    /**
     * Same toggle as Hindi, for the Marathi code.
     */
    public void Marathi(View view) {

        if (view instanceof Button) {
            Button b = (Button) view;
            if (b.isSelected()) {
                AppUtils.updateLanguage(getApplicationContext(), Language.fromName("Marathi").getCode(), "remove");
                b.setTextColor(getResources().getColor(R.color.orange_500));
            } else {
                AppUtils.updateLanguage(getApplicationContext(), Language.fromName("Marathi").getCode(), "add");
                b.setTextColor(Color.WHITE);
            }
            b.setSelected(!b.isSelected());
        }
    }


    /**
     * Same toggle as Hindi, for the Malayalam code.
     */
    public void Malayalam(View view) {

        if (view instanceof Button) {
            Button b = (Button) view;
            if (b.isSelected()) {
                AppUtils.updateLanguage(getApplicationContext(), Language.fromName("Malayalam").getCode(), "remove");
                b.setTextColor(getResources().getColor(R.color.orange_500));
            } else {
                AppUtils.updateLanguage(getApplicationContext(), Language.fromName("Malayalam").getCode(), "add");
                b.setTextColor(Color.WHITE);
            }
            b.setSelected(!b.isSelected());
        }
    }


    /**
     * Same toggle as Hindi, for the Punjabi code.
     */
    public void Punjabi(View view) {

        if (view instanceof Button) {
            Button b = (Button) view;
            if (b.isSelected()) {
                AppUtils.updateLanguage(getApplicationContext(), Language.fromName("Punjabi").getCode(), "remove");
                b.setTextColor(getResources().getColor(R.color.orange_500));
            } else {
                AppUtils.updateLanguage(getApplicationContext(), Language.fromName("Punjabi").getCode(), "add");
                b.setTextColor(Color.WHITE);
            }
            b.setSelected(!b.isSelected());
        }
    }


    /**
     * Same toggle as Hindi, for the Tamil code.
     */
    public void Tamil(View view) {

        if (view instanceof Button) {
            Button b = (Button) view;
            if (b.isSelected()) {
                AppUtils.updateLanguage(getApplicationContext(), Language.fromName("Tamil").getCode(), "remove");
                b.setTextColor(getResources().getColor(R.color.orange_500));
            } else {
                AppUtils.updateLanguage(getApplicationContext(), Language.fromName("Tamil").getCode(), "add");
                b.setTextColor(Color.WHITE);
            }
            b.setSelected(!b.isSelected());
        }
    }


    /**
     * Same toggle as Hindi, for the Telugu code.
     */
    public void Telugu(View view) {

        if (view instanceof Button) {
            Button b = (Button) view;
            if (b.isSelected()) {
                AppUtils.updateLanguage(getApplicationContext(), Language.fromName("Telugu").getCode(), "remove");
                b.setTextColor(getResources().getColor(R.color.orange_500));
            } else {
                AppUtils.updateLanguage(getApplicationContext(), Language.fromName("Telugu").getCode(), "add");
                b.setTextColor(Color.WHITE);
            }
            b.setSelected(!b.isSelected());
        }
    }
}
