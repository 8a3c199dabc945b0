/*
 * Shows one news category as a two-page pager: page 0 is a CardsListFragment built for the
 * category from the launch intent (TOPNEWS when it is missing), and page 1 is a PageFragment. The
 * activity registers itself as the card fragment's listener, so the fragment can lock or unlock
 * pager swiping through setPagerScrollable. The toolbar titles the screen with the category label,
 * and its home icon goes back to TabsScroll. The options menu offers the category chooser unless
 * the stored language code has limited categories.
 */
package com.app.onlynews.cardsstacker;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.app.newsbook.R;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.entity.NewsCategory;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;

public class CardsStackerActivity extends AppCompatActivity implements CardsListFragment.OnCardActionListener {
    private MyViewPager viewPager;
    private Fragment topicFragment;
    private CardsListFragment cardsFragment;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        String category = getIntent().getStringExtra(Constants.KEY_CATEGORY);
        if(category==null){
            category = NewsCategory.TOPNEWS.getKey();
        }
        setupToolbar(category);
        topicFragment = new PageFragment();
        // Both fragments are created once in onCreate, and the pager adapter hands out these same
        // instances.
        cardsFragment = new CardsListFragment(category);
        cardsFragment.setOnCardActionListener(this);
        viewPager =  (MyViewPager)ViewFinder.findView(this, R.id.viewpager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
        // state.
        CardsPagerAdapter cardsPagerAdapter = new CardsPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        viewPager.setAdapter(cardsPagerAdapter);
    }


    //Creates the menu items
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Uses "in" when no language is stored. onOptionsItemSelected repeats the same check, so
        // the handler only acts when the menu was inflated.
        String langCodeIn = PreferenceManager.getDefaultSharedPreferences(this).getString(Constants.LANG_CODE_IN, "in");
        if(!AppUtils.hasLimitedCategories(langCodeIn)) {
            getMenuInflater().inflate(R.menu.menu_cat, menu);
        }
        return true;
    }

    //Handle menu clicks
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        String langCodeIn = PreferenceManager.getDefaultSharedPreferences(this).getString(Constants.LANG_CODE_IN, "in");
        if(!AppUtils.hasLimitedCategories(langCodeIn)) {
            // The item is matched by its title text "Categories", not by its id.
            if (item.getTitle().equals("Categories")) {
                Intent categoriesIntent= new Intent(getApplicationContext(),CardsStackerCategoriesActivity.class);
                startActivity(categoriesIntent);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupToolbar(String category) {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        NewsCategory newsCategory=null;
        if(category!=null){
            newsCategory = NewsCategory.fromKey(category);
        }
        // The title is the category label followed by " CARDS".
        getSupportActionBar().setTitle(newsCategory.getLabel()+" "+"CARDS");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_home);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent homeIntent= new Intent(getApplicationContext(),TabsScroll.class);
                startActivity(homeIntent);
                // finish removes this screen from the back stack after it opens the home screen.
                finish();
            }
        });
    }

    @Override
    public void setPagerScrollable(boolean opened) {
        // Called by CardsListFragment to turn swiping between the two pages on or off.
        viewPager.setScrollable(opened);
    }

    private class CardsPagerAdapter extends FragmentPagerAdapter {

        public CardsPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the card list; every other position, which here is only 1, is the
            // topic page.
            if (position == 0) {
                return cardsFragment;
            }
            return topicFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }


}
