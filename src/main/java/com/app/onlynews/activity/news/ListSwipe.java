/*
 * Lists the stored keywords and lets each one be removed. When the adapter reports a "remove"
 * action, the keyword is removed through AppUtils and the activity restarts itself, so the list is
 * rebuilt from storage rather than edited in place. The toolbar's back icon leads to
 * MyFeedTabsScroll.
 */
package com.app.onlynews.activity.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.activity.tabs.MyFeedTabsScroll;
import com.app.onlynews.adapters.KeywordAdapter;
import com.app.onlynews.utils.AppUtils;

import java.util.List;

public class ListSwipe extends AppCompatActivity {
    private RecyclerView recyclerView;
    private KeywordAdapter keywordAdapter;

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // The keywords are loaded once; the list is refreshed only by the restart in the remove
        // handler.
        List<String> keywords = AppUtils.getKeywords(this);
        keywordAdapter = new KeywordAdapter(this, keywords);
        recyclerView.setAdapter(keywordAdapter);
        keywordAdapter.setKeywordActionListener(new KeywordAdapter.KeywordActionListener() {
            @Override
            public void onKeywordAction(Context context, String keyword, int position, String action) {
                // Only "remove" is acted on; any other action string does nothing.
                if(action =="remove") {
                    AppUtils.updateKeyword(context, keyword, "remove");
                    // Starting a fresh instance and finishing this one reloads the keywords after
                    // the removal.
                    Intent intent = new Intent(context , ListSwipe.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onKeywordClick(View view, String keyword, int position) {

            }
        });

    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Remove Keywords");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey);
        // Replaces up navigation: back goes to MyFeedTabsScroll and this screen is finished.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext() , MyFeedTabsScroll.class);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_swipe);
        setupToolbar();
        setupRecyclerView();
    }
}
