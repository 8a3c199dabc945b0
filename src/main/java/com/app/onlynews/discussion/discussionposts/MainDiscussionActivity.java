/*
 * Shows a paged list of discussions for the category passed in the launching intent and lets the
 * user open, answer, report, delete or add posts. onCreate builds the adapter and starts a
 * DiscussionLoadTask; the endless-scroll listener and swipe refresh start further tasks, and all
 * of them share currentPage, loading, endReached and loadTask. Each task fetches one page off the
 * main thread, appends it to the adapter and installs the row action listener that routes taps to
 * other screens. The options menu opens a dialog whose submit button sends a new post through
 * postDiscussion as a Volley JSON request.
 */
package com.app.onlynews.discussion.discussionposts;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import com.app.newsbook.R;
import com.app.onlynews.activity.form.FormLogin;
import com.app.onlynews.activity.form.ReportContentActivity;
import com.app.onlynews.activity.form.RequestManager;
import com.app.onlynews.activity.tabs.SearchResultActivity;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.activity.user.ProfileActivity;
import com.app.onlynews.bookmarks.BookmarksActivity;
import com.app.onlynews.collections.CollectionsActivity;
import com.app.onlynews.discussion.discussioncategories.DiscussionCategoriesActivity;
import com.app.onlynews.discussion.discussionresponse.MainResponseActivity;
import com.app.onlynews.entity.DiscussionDetails;
import com.app.onlynews.entity.NewsCategory;
import com.app.onlynews.entity.Ticket;
import com.app.onlynews.entity.User;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own swipe-refresh listener, so a pull-down calls onRefresh, which resets the paging
 * fields below.
 */
public class MainDiscussionActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{

    private DiscussionPostsAdapter adapter;
    /**
     * Zero-based page index read by each load task when it runs; onLoadMore increments it and
     * onRefresh puts it back to 0.
     */
    private int currentPage=0;
    /**
     * Set once a page at or beyond pageThreshold has loaded; while it is true the scroll listener
     * requests no more pages.
     */
    private boolean endReached = false;
    /**
     * Pages below this value get a loading footer after them. With 10, pages 0 to 9 show the
     * footer and loading page 10 sets endReached, so at most 11 pages load per refresh.
     */
    private int pageThreshold = 10;
    /**
     * True from onLoadMore until the task's onPostExecute, so scroll events during a fetch do not
     * start a second one.
     */
    private boolean loading = false;
    /**
     * Written from the background thread in doInBackground and holds only the last fetched page,
     * not the whole list.
     */
    ArrayList<DiscussionDetails> discussions=null;
    /**
     * The most recently started load, kept so onRefresh can cancel it before fetching page 0
     * again.
     */
    private AsyncTask<String,Integer, ArrayList<DiscussionDetails>> loadTask;
    /**
     * Sets the title and a navigation icon whose click behaves like the back button.
     */
    private void setupToolbar(){
        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Join a Discussion");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainDiscussionActivity.this.onBackPressed();
            }
        });
    }
    /**
     * Each bottom tab starts its own activity on top of this one without finishing it; returning
     * false for unknown items leaves the selection unchanged.
     */
    private void setupBottomNavigation()
    {
        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                            Intent intent = new Intent(getApplicationContext(), TabsScroll.class);
                            startActivity(intent);
                        break;
                    case R.id.navigation_bookmark:
                        startActivity(new Intent(getApplicationContext(), BookmarksActivity.class));
                        break;
                    case R.id.navigation_add_disussion:
                        startActivity(new Intent(getApplicationContext(), SearchResultActivity.class));
                        break;
                    case R.id.navigation_collections:
                        Intent i=new Intent(getApplicationContext(), CollectionsActivity.class);
                        // The collections screen always opens on the top-news category key.
                        i.putExtra(Constants.KEY_CATEGORY,NewsCategory.TOPNEWS.getKey());
                        startActivity(i);
                        break;
                    case R.id.navigation_disussions:
                        startActivity(new Intent(getApplicationContext(), DiscussionCategoriesActivity.class));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Builds the new-post dialog. With no logged-in user it only offers a login button; otherwise
     * it shows the user's name and avatar, keeps submit enabled only while the post and category
     * fields are within their limits, and sends the post when submit is tapped.
     */
    private void showAddPostDialog()
    {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_add_post);
        // Cancelable, so the back key dismisses the dialog without posting.
        dialog.setCancelable(true);
        // Copies the window's current attributes with width and height set to fill the screen;
        // they are applied at the end of this method, after dialog.show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        final AppCompatButton bt_submit = dialog.findViewById(R.id.bt_submit);
        final EditText et_post = (EditText) dialog.findViewById(R.id.et_post);
        ImageView pro_profileimage = dialog.findViewById(R.id.profileimage);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int userid = prefs.getInt(Constants.PREF_USER_ID,0);
        // Default avatar, used for logged-out users and for male users without a profile picture.
        Integer draw= R.drawable.photo_male_1;
        // a stored user id of 0 means nobody is logged in
        if(userid==0) {
            et_post.setEnabled(false);
            bt_submit.setText("Login to Post");
            bt_submit.setEnabled(true);
            bt_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(getApplicationContext(), FormLogin.class);
                    startActivity(intent);
                }
            });
            // Shows the default avatar cropped to a circle, with all disk caching enabled.
            RequestBuilder<Drawable> req=com.bumptech.glide.Glide.with(this).load(draw);
            req.thumbnail(0.5f);
            req.circleCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(pro_profileimage);

        } else{

            // Any exception while reading or showing the current user is only printed; the dialog
            // still opens, and whatever name and avatar setup had not run yet is left undone.
            try{
                User user=AppUtils.getCurrentUser(getApplicationContext());
                TextView userText = (TextView) dialog.findViewById(R.id.name);
                if (user != null) {
                    userText.setText(user.getName().toString());
                    String url= "http://media.example/uploads/";
                    // The stored profile picture value is appended to the upload base path to form
                    // the image address.
                    String profileimageurl= url + user.getProfilepic();
                    if(user.getProfilepic()!=null && profileimageurl!=null && profileimageurl!="")
                    {
                        RequestBuilder<Drawable> req= com.bumptech.glide.Glide.with(this).load(profileimageurl);
                        req.thumbnail(0.5f);
                        req.circleCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(pro_profileimage);

                    }else
                    { String gender=user.getGender();
                        // Without a profile picture the avatar depends on gender: the male image
                        // when gender is "male" in any letter case, otherwise the female image,
                        // also when gender is null.
                        if(gender!=null && gender.equalsIgnoreCase("male")){
                            RequestBuilder<Drawable> req= com.bumptech.glide.Glide.with(getApplicationContext()).load(draw);
                            req.thumbnail(0.5f);
                            req.circleCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(pro_profileimage);
                        }else
                        {
                            RequestBuilder<Drawable> req=com.bumptech.glide.Glide.with(getApplicationContext()).load(R.drawable.photo_female_1);
                            req.thumbnail(0.5f);
                            req.circleCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(pro_profileimage);
                        }
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            EditText editText = (EditText) dialog.findViewById(R.id.et_post);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                    // Quick check on every keystroke; afterTextChanged runs next and applies the
                    // full rule, overriding this result.
                    bt_submit.setEnabled(!s.toString().trim().isEmpty());
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if(editable != null) {
                        String editTextString = editable.toString();
                        int charCount = editTextString.length();
                        // Post limit is 200 characters: at 199 one remains and submit may be
                        // enabled; at 200 or more the count is 0 or negative, submit is disabled
                        // and the counter shows it, e.g. -5 for 205 characters.
                        int charRemaining = 200 - charCount;
                        TextView text_view = (TextView) dialog.findViewById(R.id.char_remaining);
                        if(charRemaining>0) {
                            // Submit also needs the category field under 24 characters, so an
                            // overlong category keeps the button off even while the post text is
                            // valid.
                            bt_submit.setEnabled(!editable.toString().trim().isEmpty()
                                    && ((EditText) dialog.findViewById(R.id.et_post_tags)).length() < 24);
                            text_view.setVisibility(View.INVISIBLE);
                        }else
                        {
                            bt_submit.setEnabled(false);
                            text_view.setVisibility(View.VISIBLE);
                            text_view.setText(charRemaining+"");
                        }
                    }
                }
            });

            EditText et_post_tags = (EditText) dialog.findViewById(R.id.et_post_tags);
            et_post_tags.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                    // Enables from the category text alone; the afterTextChanged check below then
                    // also requires non-empty post text under 200 characters.
                    bt_submit.setEnabled(!s.toString().trim().isEmpty());

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if(editable != null) {
                        String editTextString = editable.toString();
                        int charCount = editTextString.length();
                        // Category limit is 24 characters: at 23 one remains and submit may be
                        // enabled; from 24 on the counter shows 0 or a negative number and submit
                        // is disabled.
                        int charRemaining = 24 - charCount;
                        TextView text_view = (TextView) dialog.findViewById(R.id.char_remaining_tags);
                        if(charRemaining>0) {
                            // et_post is the post field looked up when the dialog was built, the
                            // same view the post watcher listens to.
                            bt_submit.setEnabled(!editable.toString().trim().isEmpty() && !et_post.getText().toString().trim().isEmpty() && et_post.length() < 200);
                            text_view.setVisibility(View.INVISIBLE);
                        }else
                        {
                            bt_submit.setEnabled(false);
                            text_view.setVisibility(View.VISIBLE);
                            text_view.setText(charRemaining+"");
                        }
                    }
                }
            });

            bt_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    EditText et_post = (EditText) dialog.findViewById(R.id.et_post);
                    String discussionsummary=null;
                    if(et_post.getText()!=null) {
                        discussionsummary = et_post.getText().toString();
                    }

                    EditText et_post_tags = (EditText) dialog.findViewById(R.id.et_post_tags);
                    // Tags default to an empty string and are passed to postDiscussion as its
                    // category argument.
                    String tags="";
                    if(et_post_tags.getText()!=null)
                    {
                        tags=et_post_tags.getText().toString();
                    }

                    EditText et_post_link = (EditText) dialog.findViewById(R.id.et_post_link);
                    String link="";
                    if(et_post_link.getText()!=null)
                    {
                        link=et_post_link.getText().toString();
                    }
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // The country code defaults to "in" and the token to the literal NO_TOKEN when
                    // nothing is stored.
                    String country    = prefs.getString(Constants.LANG_CODE_IN,"in");
                    int userid = prefs.getInt(Constants.PREF_USER_ID,0);
                    String token = prefs.getString(Constants.PREF_TOKEN,"NO_TOKEN");
                    // Login is checked again from preferences at click time, not from the value
                    // read when the dialog was built.
                    if(userid==0)
                    {
                        Intent intent = new Intent(getApplicationContext(), FormLogin.class);
                        startActivity(intent);
                    }else
                    {
                        EditText et_post_additionaltags = (EditText) dialog.findViewById(R.id.et_post_tags);
                        // An empty category only shows a toast; the dialog stays open and submit
                        // stays enabled.
                        if(TextUtils.isEmpty(et_post_additionaltags.getText().toString()))
                        {
                            Toast.makeText(getApplicationContext(),"Please add category",Toast.LENGTH_LONG).show();
                        }else {
                            // Disabled before sending so a second tap cannot post twice; after
                            // this only the text watchers turn it back on.
                            bt_submit.setEnabled(false);
                            postDiscussion(discussionsummary, tags,link, country, userid, token);
                        }
                    }
                }
            });
            ImageButton ib_link = (ImageButton) dialog.findViewById(R.id.bt_link);
            ib_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {

                }
            });
        }
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

   RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    String category=null;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_discussion);
        // Null when the intent carries no category extra; the value is passed unchanged to every
        // load task.
        category=getIntent().getStringExtra("category");
        setupToolbar();
        setupBottomNavigation();

        recyclerView = findViewById(R.id.recyclerView);
        swipeRefreshLayout = findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // If reading the current user throws, user stays null and the adapter is built with null.
        User user=null;
        try{
             user= AppUtils.getCurrentUser(getApplicationContext());
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        adapter=new DiscussionPostsAdapter(new ArrayList<DiscussionDetails>(),user);
        recyclerView.setAdapter(adapter);
        // First page; currentPage is still 0 here, so onPostExecute skips hideLoading for it.
        loadTask = new DiscussionLoadTask().execute(category);
        // Paging state lives in this activity's fields, so onRefresh resets what this listener
        // sees.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public boolean isLastPage() {
                return endReached;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            protected void onLoadMore() {
                // loading is set before the task starts and cleared in onPostExecute, so scroll
                // events during the fetch are ignored.
                loading = true;
                currentPage++;
                loadTask = new DiscussionLoadTask().execute(category);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_discussion, menu);
        return true;
    }
    /**
     * Inner task that reads and writes the activity's paging fields; doInBackground runs off the
     * main thread and onPostExecute back on it.
     */
    class DiscussionLoadTask extends  AsyncTask<String,Integer, ArrayList<DiscussionDetails>>
    {
        @Override
        protected ArrayList<DiscussionDetails> doInBackground(String... strings)
        {

            String category=null;
            // The category argument is optional; without one the fetch is made with null.
            if(strings.length > 0)
                category=strings[0];
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String country    = prefs.getString(Constants.LANG_CODE_IN,"in");
            // currentPage is read when the task runs, not when it was created.
            discussions= AppUtils.getDiscussions(country,currentPage,category);
            return discussions;
        }

        @Override
        protected void onPostExecute(ArrayList<DiscussionDetails> discussionDetails)
        {
            // Page 0 never follows a footer, so only later pages call hideLoading, matching the
            // showLoading made after the previous page.
            if(currentPage != 0) adapter.hideLoading();
            adapter.addItems(discussionDetails);
            swipeRefreshLayout.setRefreshing(false);
            // With pageThreshold 10: after page 9 loads the footer is shown again; after page 10
            // endReached is set and scrolling stops requesting pages.
            if(currentPage < pageThreshold)
                adapter.showLoading();
            else
                endReached = true;
            loading = false;
            // The listener is replaced after every page; each one routes a row tap by its action
            // string.
            adapter.setListener(new DiscussionPostsAdapter.OnPostActionListener() {
                @Override
                public void onPostAction(View view, DiscussionDetails discussionDetails, int position, String action) {
                    // Opens the response screen with the discussion's fields copied into extras,
                    // plus this list's category as singlecategory.
                    if(action=="description")
                    {
                        Intent intent = new Intent(getApplicationContext(), MainResponseActivity.class);
                        intent.putExtra("discussionsummary",discussionDetails.getDiscussionsummary());
                        intent.putExtra("category",discussionDetails.getCategory());
                        intent.putExtra("country",discussionDetails.getCountry());
                        intent.putExtra("gender",discussionDetails.getGender());
                        intent.putExtra("profilepic",discussionDetails.getProfilepic());
                        intent.putExtra("link",discussionDetails.getLink());
                        intent.putExtra("name",discussionDetails.getName());
                        intent.putExtra("views",discussionDetails.getViews());
                        intent.putExtra("responsecount",discussionDetails.getTotalresponsecount());
                        intent.putExtra("timeofpost",discussionDetails.getPostedtimediff());
                        intent.putExtra("id",discussionDetails.getDiscussionid());
                        intent.putExtra("userid",discussionDetails.getUserid());
                        intent.putExtra("singlecategory",category);
                        startActivity(intent);
                    }

                    // Same extras as the description action, plus an addresponse marker for the
                    // response screen.
                    if(action=="addresponse")
                    {
                        Intent intent = new Intent(getApplicationContext(), MainResponseActivity.class);
                        intent.putExtra("discussionsummary",discussionDetails.getDiscussionsummary());
                        intent.putExtra("category",discussionDetails.getCategory());
                        intent.putExtra("country",discussionDetails.getCountry());
                        intent.putExtra("gender",discussionDetails.getGender());
                        intent.putExtra("profilepic",discussionDetails.getProfilepic());
                        intent.putExtra("link",discussionDetails.getLink());
                        intent.putExtra("name",discussionDetails.getName());
                        intent.putExtra("views",discussionDetails.getViews());
                        intent.putExtra("responsecount",discussionDetails.getTotalresponsecount());
                        intent.putExtra("timeofpost",discussionDetails.getPostedtimediff());
                        intent.putExtra("id",discussionDetails.getDiscussionid());
                        intent.putExtra("userid",discussionDetails.getUserid());
                        intent.putExtra("addresponse","addresponseclicked");
                        intent.putExtra("singlecategory",category);
                        startActivity(intent);
                    }

                    // Opens the author's profile; the latestresponsebytxt action below opens the
                    // last responder's profile instead.
                    if(action=="postedby")
                    {
                        Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
                        intent.putExtra("userid",discussionDetails.getUserid());
                        startActivity(intent);
                    }
                    if(action=="latestresponsebytxt")
                    {
                        Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
                        intent.putExtra("userid",discussionDetails.getLastresponsederuserid());
                        startActivity(intent);
                    }
                    if(action=="report")
                    {
                        // The reporter id stays 0 when nobody is logged in or reading the user
                        // throws.
                        User user=null;
                        int reporteruserid=0;
                        try{
                             user= AppUtils.getCurrentUser(getApplicationContext());
                             if(user!=null)
                             {
                                 reporteruserid=user.getId();
                             }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        Intent i=new Intent(getApplicationContext(), ReportContentActivity.class);
                        i.putExtra("type","discussion");
                        i.putExtra("reporteruserid",reporteruserid);
                        i.putExtra("reportidbytype",discussionDetails.getDiscussionid());
                        startActivity(i);
                    }
                    if(action=="deletediscussion")
                    {
                        // The user id and token come from the stored ticket rather than from
                        // preferences; when a non-author taps delete nothing happens.
                        Ticket ticket = AppUtils.getTicket(getApplication());
                        int userid = ticket.getUserid();
                        String token = ticket.getToken();
                        int discussionid=discussionDetails.getDiscussionid();
                        int discussionUserId = discussionDetails.getUserid();
                        // only the author may delete a discussion
                        if(userid==discussionUserId) {
                            new AppUtils().deleteDiscussion(discussionid,userid,token,getApplicationContext(),"MainDiscussionActivity");
                        }
                    }
                }
            });
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Any options item opens the add-post dialog; the item id is not checked.
        showAddPostDialog();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // cancel(false) lets a running fetch finish but AsyncTask then skips its onPostExecute, so
        // an old page is not appended after clear.
        loadTask.cancel(false);
        currentPage = 0;
        endReached = false;
        adapter.clear();
        loadTask = new DiscussionLoadTask().execute(category);
    }

    /**
     * Sends the new post as a JSON body built from params; the user id also goes into the URL path
     * and, joined with the token, into the auth header.
     */
    public void postDiscussion(final String discussionsummary, final String category ,final String link , final String country,final int userid, final String token)
    {
        // A raw map lets the int userid sit beside the strings; JSONObject writes it as a number.
        Map params = new HashMap();
        params.put("discussionsummary",discussionsummary);
        params.put("category",category);
        params.put("country",country);
        params.put("link",link);
        params.put("userid",userid);

        String postDiscussiontUrl="https://api.example/v1/{userid}/adddiscussion";
        // For user 42 the {userid} segment becomes 42.
        postDiscussiontUrl=postDiscussiontUrl.replace("{userid}",String.valueOf(userid));

        // Built without a method argument, so Volley sends it as POST because a JSON body is
        // given.
        JsonObjectRequest postDiscussionRequest= new JsonObjectRequest(postDiscussiontUrl, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if(response!=null) {
                    String responseString=response.toString();
                    // The reply is matched as text: the stopword marker is checked first, then any
                    // reply containing the discussionsummary key counts as success; success and
                    // every other reply both finish this screen and open another.
                    if (responseString.contains("INPUT_CONTAINS_STOPWORD")) {
                        Toast.makeText(getApplicationContext(), "Post contains some words which are not allowed", Toast.LENGTH_LONG).show();
                    } else if (responseString.contains("discussionsummary")) {
                        Toast.makeText(getApplicationContext(), "Discussion Posted Successfully", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getApplicationContext(), DiscussionCategoriesActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Something went wrong - Please try again", Toast.LENGTH_LONG).show();
                        Log.d("discussionsummary", " : Something went wrong");
                        Intent intent = new Intent(getApplicationContext(), TabsScroll.class);
                        startActivity(intent);
                        finish();
                    }
                    // Pretty-prints the reply with an indent of 4 to Volley's debug log.
                    try {
                        VolleyLog.d("ResponseDetails:%n %s", response.toString(4));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP error is shown as a login problem; this activity stays open
                // under the login screen.
                Toast.makeText(getApplicationContext(), "Please Login again", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getApplicationContext(), FormLogin.class);
                startActivity(intent);

            }
        }){
            @Override
            protected Map<String, String> getParams()
            {
                Map params = new HashMap();
                params.put("discussionsummary",discussionsummary);
                params.put("category",category);
                params.put("country",country);
                params.put("link",link);
                params.put("userid",userid);
                return params;
            }
            @Override
            public Map<String, String> getHeaders() {
                Map params = new HashMap();
                params.put("Accept","application/json");
                params.put("Content-Type", "application/json");
                // The header value is the user id and token joined by a colon, e.g. 42:abc.
                params.put("X-Auth-Token", userid+":"+token);
                return params;
            }
        };

        // Queued through the shared RequestManager with the tag Logging.
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(postDiscussionRequest, "Logging");
    }
}
