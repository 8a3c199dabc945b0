/*
 * Shows a category chooser. Each of nine rows in the layout starts CardsStackerActivity with one
 * NewsCategory key as the KEY_CATEGORY extra. The toolbar back arrow goes back to the previous
 * screen. This screen stays on the back stack, so pressing back from a card screen returns here to
 * pick another category.
 */
package com.app.onlynews.cardsstacker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.newsbook.R;
import com.app.onlynews.entity.NewsCategory;
import com.app.onlynews.utils.Constants;

public class CardsStackerCategoriesActivity extends AppCompatActivity {

    /**
     * Must run after setContentView, because it looks up the toolbar in that layout and calls
     * getSupportActionBar on it.
     */
    private void setupToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("News Categories");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves by normal back navigation instead of starting a new activity, unlike the
                // home icon on the card screen.
                onBackPressed();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_stacker_categoreis);
        setupToolbar();
        // The headlines row maps to TOPNEWS, the same category CardsStackerActivity uses when the
        // extra is missing.
        LinearLayout headlines = (LinearLayout) findViewById(R.id.headlines);
        headlines.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new CardsStackerActivity; that activity reads its category
                // only in onCreate.
                Intent headlinesIntent= new Intent(getApplicationContext(),CardsStackerActivity.class);
                headlinesIntent.putExtra(Constants.KEY_CATEGORY,NewsCategory.TOPNEWS.getKey());
                startActivity(headlinesIntent);
            }
        });

        // The remaining rows repeat this pattern with one key each. Every row id must exist in the
        // layout, or findViewById returns null and setOnClickListener throws while the screen is
        // created.
        LinearLayout politics = (LinearLayout) findViewById(R.id.politics);
        politics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent politicsIntent= new Intent(getApplicationContext(),CardsStackerActivity.class);
                politicsIntent.putExtra(Constants.KEY_CATEGORY,NewsCategory.POLITICS.getKey());
                startActivity(politicsIntent);
            }
        });


        LinearLayout business = (LinearLayout) findViewById(R.id.business);
        business.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent businessIntent= new Intent(getApplicationContext(),CardsStackerActivity.class);
                businessIntent.putExtra(Constants.KEY_CATEGORY,NewsCategory.BUSINESS.getKey());
                startActivity(businessIntent);
            }
        });

        // The world row passes WORLD. CategoryProvider keeps this category even when categories
        // are limited.
        LinearLayout world = (LinearLayout) findViewById(R.id.world);
        world.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent worldIntent= new Intent(getApplicationContext(),CardsStackerActivity.class);
                worldIntent.putExtra(Constants.KEY_CATEGORY,NewsCategory.WORLD.getKey());
                startActivity(worldIntent);
            }
        });

        LinearLayout sports = (LinearLayout) findViewById(R.id.sports);
        sports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sportsIntent= new Intent(getApplicationContext(),CardsStackerActivity.class);
                sportsIntent.putExtra(Constants.KEY_CATEGORY,NewsCategory.SPORTS.getKey());
                startActivity(sportsIntent);
            }
        });

        // Technology, health and science are rows here even though CategoryProvider drops them for
        // limited languages; this screen does not check the language.
        LinearLayout technology = (LinearLayout) findViewById(R.id.technology);
        technology.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent techIntent= new Intent(getApplicationContext(),CardsStackerActivity.class);
                techIntent.putExtra(Constants.KEY_CATEGORY,NewsCategory.TECHNOLOGY.getKey());
                startActivity(techIntent);
            }
        });

        LinearLayout health = (LinearLayout) findViewById(R.id.health);
        health.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent healthIntent= new Intent(getApplicationContext(),CardsStackerActivity.class);
                healthIntent.putExtra(Constants.KEY_CATEGORY,NewsCategory.HEALTH.getKey());
                startActivity(healthIntent);
            }
        });

        LinearLayout science = (LinearLayout) findViewById(R.id.science);
        science.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent scienceIntent= new Intent(getApplicationContext(),CardsStackerActivity.class);
                scienceIntent.putExtra(Constants.KEY_CATEGORY,NewsCategory.SCIENCE.getKey());
                startActivity(scienceIntent);
            }
        });

        LinearLayout entertainment = (LinearLayout) findViewById(R.id.entertainment);
        entertainment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent entertainmentIntent= new Intent(getApplicationContext(),CardsStackerActivity.class);
                entertainmentIntent.putExtra(Constants.KEY_CATEGORY,NewsCategory.ENTERTAINMENT.getKey());
                startActivity(entertainmentIntent);
            }
        });

    }

}
