/*
 * Shows the news categories as a draggable list so the tab order can be rearranged. The order
 * stored through AppUtils is used only when it has exactly one entry fewer than there are
 * categories; otherwise the default list from fillTabList is shown. Dragging runs through an
 * ItemTouchHelper built on a SwipeCallback around the adapter, and the adapter requests a drag
 * through its drag listener. Any options item returns to TabsScroll.
 */
package com.app.onlynews.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.adapters.TabOrderAdapter;
import com.app.onlynews.entity.NewsCategory;
import com.app.onlynews.model.Status;
import com.app.onlynews.swipe.SwipeCallback;
import com.app.onlynews.utils.ActivityUtils;
import com.app.onlynews.utils.AppUtils;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the tabs so the user can drag them into the desired order.
 */
public class ListDrag extends AppCompatActivity {
    private RecyclerView recyclerView;
    private View rootView;
    /**
     * This is created after the drag listener is registered, but the listener reads it only when a
     * drag starts, and by then it has been set.
     */
    private ItemTouchHelper itemTouchHelper;
    private TabOrderAdapter tabOrderAdapter;


    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        List<Status> tabList = null;
        // A failure while reading is printed and leaves tabList null, which the empty check below
        // treats as having no saved order.
        try {
            tabList = AppUtils.getCategoryOrder(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<Status> defaultTabList = new ArrayList<>();

        if (CollectionUtils.isEmpty(tabList)) {
            fillTabList(defaultTabList);
            tabList = defaultTabList;
        } else {
            // The default holds every category except TOPNEWS, so a valid saved list has
            // values().length - 1 entries; with 8 categories, a saved list of 7 is kept, and a
            // list of 6 or 8 is replaced by the default.
            if (tabList.size() != NewsCategory.values().length - 1) {
                fillTabList(defaultTabList);
                tabList = defaultTabList;
            }
        }

        tabOrderAdapter = new TabOrderAdapter(getApplicationContext(), tabList);
        recyclerView.setAdapter(tabOrderAdapter);


        tabOrderAdapter.setItemClickListener(new TabOrderAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, Status status, int position) {
                // A plain tap only shows a hint naming the item; reordering happens through the
                // drag path.
                Snackbar.make(rootView, "Drag up or down " + status.message + " to reorder", Snackbar.LENGTH_SHORT).show();
            }
        });

        tabOrderAdapter.setItemDragListener(new TabOrderAdapter.ItemDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                itemTouchHelper.startDrag(viewHolder);
            }
        });

        SwipeCallback callback = new SwipeCallback(tabOrderAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Customize Tabs Order");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActivityUtils.setupStatusBar(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_drag);
        // This is set before the list is built because the item-click Snackbar anchors on it.
        rootView = findViewById(android.R.id.content);
        setupToolbar();
        setupRecyclerView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_trending, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, including the home button enabled in setupToolbar, opens TabsScroll, and
        // this screen is not finished here.
        startActivity(new Intent(getApplicationContext(), TabsScroll.class));
        return super.onOptionsItemSelected(item);
    }

    // default order: every category except TOPNEWS
    private void fillTabList(List<Status> tabList) {
        for (NewsCategory category : NewsCategory.values()) {
            Status status = new Status();
            // name() gives the enum constant's identifier, which each row carries as its message.
            status.message = category.name();
            if(!category.equals(NewsCategory.TOPNEWS))
                tabList.add(status);
        }
    }
}
