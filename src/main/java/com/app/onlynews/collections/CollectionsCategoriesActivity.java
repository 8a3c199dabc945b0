/*
 * Shows a grid of category tiles, where a tap on any of the nine opens CollectionsActivity for
 * that category. Each listener builds an Intent to CollectionsActivity and puts the category's
 * NewsCategory key under Constants.KEY_CATEGORY, which CollectionsActivity reads in onCreate. The
 * toolbar's back arrow calls onBackPressed.
 */
package com.app.onlynews.collections;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.newsbook.R;
import com.app.onlynews.entity.NewsCategory;
import com.app.onlynews.utils.Constants;

public class CollectionsCategoriesActivity  extends AppCompatActivity {


    /**
     * Must run after setContentView, because it looks up the toolbar in the inflated layout and
     * installs it as the support action bar.
     */
    private void setupToolbar(){
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("News Categories");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back goes through onBackPressed, so it returns to whatever screen launched this
                // one.
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must contain the toolbar and all nine tile ids below; a missing id gives null
        // and the setOnClickListener call throws.
        setContentView(R.layout.activity_card_stacker_categoreis);

        setupToolbar();

        LinearLayout headLines =(LinearLayout)findViewById(R.id.headlines);
        LinearLayout politics =(LinearLayout)findViewById(R.id.politics);
        LinearLayout business =(LinearLayout)findViewById(R.id.business);
        LinearLayout world =(LinearLayout)findViewById(R.id.world);
        LinearLayout sports =(LinearLayout)findViewById(R.id.sports);
        LinearLayout technology =(LinearLayout)findViewById(R.id.technology);
        LinearLayout health =(LinearLayout)findViewById(R.id.health);
        LinearLayout science =(LinearLayout)findViewById(R.id.science);
        LinearLayout entertainment =(LinearLayout)findViewById(R.id.entertainment);

        // Tiles are plain LinearLayouts made clickable by their listeners; the anonymous classes
        // omit @Override but still implement View.OnClickListener.onClick.
        headLines.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Intent intent = new Intent(getApplicationContext(),  CollectionsActivity.class);
                // TOPNEWS is also the category CollectionsActivity falls back to when the extra is
                // absent.
                intent.putExtra(Constants.KEY_CATEGORY, NewsCategory.TOPNEWS.getKey());
                // This activity is not finished, so back from the collections screen returns to
                // the grid.
                startActivity(intent);
            }
        });

        politics.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // The application context only serves as the package context for the class
                // component; starting from this activity needs no NEW_TASK flag.
                Intent intent = new Intent(getApplicationContext(), CollectionsActivity.class);
                // Only the key string travels in the Intent; CollectionsActivity rebuilds the
                // NewsCategory through fromKey when setting its title.
                intent.putExtra(Constants.KEY_CATEGORY, NewsCategory.POLITICS.getKey());
                startActivity(intent);
            }
        });

        business.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Intent intent = new Intent(getApplicationContext(), CollectionsActivity.class);
                intent.putExtra(Constants.KEY_CATEGORY, NewsCategory.BUSINESS.getKey());
                startActivity(intent);
            }
        });

        world.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Intent intent = new Intent(getApplicationContext(), CollectionsActivity.class);
                intent.putExtra(Constants.KEY_CATEGORY, NewsCategory.WORLD.getKey());
                startActivity(intent);
            }
        });

        sports.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Intent intent = new Intent(getApplicationContext(), CollectionsActivity.class);
                intent.putExtra(Constants.KEY_CATEGORY, NewsCategory.SPORTS.getKey());
                startActivity(intent);
            }
        });

        technology.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Intent intent = new Intent(getApplicationContext(), CollectionsActivity.class);
                intent.putExtra(Constants.KEY_CATEGORY, NewsCategory.TECHNOLOGY.getKey());
                startActivity(intent);
            }
        });

        health.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Intent intent = new Intent(getApplicationContext(), CollectionsActivity.class);
                intent.putExtra(Constants.KEY_CATEGORY, NewsCategory.HEALTH.getKey());
                startActivity(intent);
            }
        });

        science.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Intent intent = new Intent(getApplicationContext(), CollectionsActivity.class);
                intent.putExtra(Constants.KEY_CATEGORY, NewsCategory.SCIENCE.getKey());
                startActivity(intent);
            }
        });

        entertainment.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Intent intent = new Intent(getApplicationContext(), CollectionsActivity.class);
                intent.putExtra(Constants.KEY_CATEGORY, NewsCategory.ENTERTAINMENT.getKey());
                startActivity(intent);
            }
        });


    }
}
