/*
 * Shows one news article whose data arrives as intent extras, with its comment thread, and lets
 * the user react, report, share, post a comment or delete their own comment. onCreate copies the
 * extras into fields, fills the views, wires every click listener and starts CommentsLoadTask,
 * which fetches the comment JSON on a background thread and then binds a CommentAdapter whose
 * click callback either calls deleteComment or opens the report screen. postComment and
 * deleteComment send Volley JSON requests; on any non-null reply they relaunch this activity with
 * the same article extras and finish the current one, so the comment list is fetched again.
 * ShareNewsTask downloads the article image, draws the title on it, saves it as a PNG in the
 * external cache and hands it with a text summary to a share intent. The article fields set in
 * onCreate are the shared state that the listeners, both request callbacks and both tasks read
 * later.
 */
package com.app.onlynews.activity.news;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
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
import com.app.onlynews.adapters.CommentAdapter;
import com.app.onlynews.entity.CommentDetails;
import com.app.onlynews.entity.News;
import com.app.onlynews.entity.ShareNews;
import com.app.onlynews.entity.Ticket;
import com.app.onlynews.entity.User;
import com.app.onlynews.serializer.NewsParser;
import com.app.onlynews.utils.ActivityUtils;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailsActivity extends AppCompatActivity {

    /**
     * Views that onCreate looks up and wires; they are not initialised before onCreate runs, so
     * nothing may touch them earlier.
     */
    ImageButton reactionButton;
    Button sendCommentButton;
    ImageButton reportButton;
    ImageButton shareButton;
    ImageButton shareWhatsappButton;
    private ImageView letterImageView;

    /**
     * Tag used when logging the server replies of the comment requests.
     */
    private String logTag = "NewsDetailActivity";
    private RecyclerView commentsRecyclerView;
    private CommentAdapter commentsAdapter;
    private SharedPreferences sharedPreferences;
    private RelativeLayout noCommentsLayout;

    /**
     * Comment list parsed in CommentsLoadTask.onPostExecute and handed directly to the adapter; it
     * is null until that runs and may stay null if the parser returns null.
     */
    List<CommentDetails> comments;
    /**
     * Overwritten in doInBackground with the raw reply body, or with an empty string when the
     * fetch fails, so the initial value is only seen before the first load completes.
     */
    String commentsResponse = "No Results";
    TextView titleView;
    TextView descriptionView;
    TextView publishedAtView;
    TextView sourceNameView;
    TextView fullSourceNameView;
    TextView reactionCountView;
    TextView commentCountView;
    TextView commentTextView;
    ImageView thumbImageBig;
    AutoCompleteTextView commentEditText;

    /**
     * Article fields copied from the intent in onCreate; getStringExtra returns null for a missing
     * extra, so the initial values here (such as "0" for the counts) do not survive when the extra
     * is absent.
     */
    String newsTitle = null;
    String newsAuthor = null;
    String newsCategory = null;
    String newsDescription = null;
    /**
     * Read with a default of 0 when the "id" extra is missing; the value is used as the comments
     * query id, the reaction key and the report target.
     */
    int newsId =0;
    String publishedTime = null ;
    String sourceId = null ;
    String fullSourceName = null ;
    String searchTag = null ;
    String newsUrl = null ;
    String urlImage = null ;
    String commentCount = "0" ;
    String reactionCount = "0" ;
    /**
     * "home" makes back navigation open TabsScroll; any other value, including null when the extra
     * is missing, keeps the default back behaviour.
     */
    String backTarget = "back";

    /**
     * Called right after startActivity so the given enter and exit animations apply to that
     * transition instead of the default ones.
     */
    private void applySlideOutTransition(NewsDetailsActivity newsDetailsActivityObj){
        newsDetailsActivityObj.overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
    }


    @Override
    public void onBackPressed() {// Call when user press back button
        // With a "home" target a fresh TabsScroll is started and super is not called, so this
        // activity is neither finished nor popped and stays in its task; the toolbar navigation
        // click below routes here too, so both paths behave alike.
        if(backTarget != null && "home".equals(backTarget)){
            Intent intent = new Intent(this, TabsScroll.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, which would otherwise return
        // null.
        setContentView(R.layout.activity_news_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was called on the
        // line before.
        getSupportActionBar().setTitle(R.string.title);

        ActivityUtils.setStatusBarColor(this, R.color.blue_600);

        // Read data from intent object
        Intent intent = getIntent();
        // Extra keys must match what the launching screen puts in; postComment and deleteComment
        // reuse the same keys when they relaunch this activity.
        newsTitle = intent.getStringExtra("title");
        newsAuthor = intent.getStringExtra("author");
        newsCategory = intent.getStringExtra("category");
        newsDescription = intent.getStringExtra("description");
        newsId = intent.getIntExtra("id", 0);
        publishedTime = intent.getStringExtra("publishedTime");
        sourceId = intent.getStringExtra("sourceid");
        fullSourceName = intent.getStringExtra("fullsourcename");
        searchTag = intent.getStringExtra("searchtag");
        newsUrl = intent.getStringExtra("url");
        urlImage = intent.getStringExtra("urlimage");
        commentCount = intent.getStringExtra("commentcount");
        reactionCount = intent.getStringExtra("reactioncount");
        // The banner ad is requested on every creation, including each relaunch after a comment is
        // posted or deleted.
        AdView mAdViewLarge = findViewById(R.id.adView);
        AdRequest adRequestLarge = new AdRequest.Builder().build();
        mAdViewLarge.loadAd(adRequestLarge);

        // Target to properly handle onBackPresses, see implementation of onBackPressed()
        // for further details
        backTarget = intent.getStringExtra("back");
        // The navigation icon mirrors the branch taken in onBackPressed, so a home icon is shown
        // exactly when back leads to TabsScroll.
        if(backTarget != null && "home".equals(backTarget)){
            toolbar.setNavigationIcon(R.drawable.ic_home);
        }else{
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Extract UI components
        noCommentsLayout = findViewById(R.id.nocommentsidrelativelayut);
        // Plain view lookups; each id must exist in activity_news_details or the later setText and
        // listener calls fail.
        titleView = (TextView) findViewById(R.id.title);
        descriptionView = (TextView) findViewById(R.id.description);
        publishedAtView = (TextView) findViewById(R.id.publishedat);
        sourceNameView = (TextView) findViewById(R.id.sourcename);
        fullSourceNameView = (TextView) findViewById(R.id.fullsourcename);
        reactionCountView = (TextView) findViewById(R.id.reactioncount_news_details);
        commentCountView = (TextView) findViewById(R.id.commentcount_news_details);
        ImageView thumbImageView = (ImageView) findViewById(R.id.thumbImage);
        thumbImageBig = (ImageView) findViewById(R.id.thumbImage_big);
        commentTextView = (TextView) findViewById(R.id.commenttext);
        reactionButton = (ImageButton) findViewById(R.id.reaction) ;
        letterImageView = (ImageView) findViewById(R.id.gmailitem_letter);
        shareButton = (ImageButton) findViewById(R.id.action_share) ;
        shareWhatsappButton  = (ImageButton) findViewById(R.id.action_sharewhatsapp) ;

        // Set values to UI components
        titleView.setText( newsTitle );
        // A null extra is shown as empty text by setText rather than failing.
        descriptionView.setText( newsDescription );
        publishedAtView.setText( publishedTime );
        commentCountView.setText( commentCount );
        reactionCountView.setText( reactionCount );

        // Update comments form layout
        commentEditText = (AutoCompleteTextView) findViewById( R.id.newcomment ) ;
        sendCommentButton = (Button) findViewById( R.id.buttonCommentSend ) ;
        reportButton = (ImageButton) findViewById( R.id.action_report ) ;

        // Retrieve values from SharedPreferences
        sharedPreferences = getApplicationContext()
                .getSharedPreferences( Constants.PREF_SHARED_NEW, Context.MODE_PRIVATE );
        // The set holds the ids of articles the user reacted to, stored as strings, which is why
        // newsId is converted with Integer.toString before the lookup.
        Set<String> reactionSet = sharedPreferences.getStringSet( Constants.PREF_REACTIONS_SET, null );

        String sNewsId = Integer.toString( newsId );
        // Mark reaction as filled when user already reacted
        if( reactionSet!= null){
            if( reactionSet.contains(sNewsId)){
                reactionButton.setColorFilter(Color.rgb(92, 107, 192));
            }
            else{
                reactionButton.setColorFilter(Color.GRAY);
            }
        }
        // Send reaction after user click
        reactionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)  {
                // toggleReaction reports false when the reaction could not be recorded for the
                // user, and that case sends the user to the login form.
                boolean idReacted = new AppUtils().toggleReaction( getApplicationContext(),newsId, view) ;
                if(!idReacted){
                    Intent intent = new Intent( getApplicationContext(), FormLogin.class );
                    startActivity( intent );
            }

            }
        });

        // This will init the activity used to report the news
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A failure while loading the current user is only printed, leaving the reporter
                // id at 0, so the report screen still opens for users who are not logged in.
                User user = null;
                try {
                    user =AppUtils.getCurrentUser( getApplicationContext() );
                } catch (Exception e) {
                    e.printStackTrace();
                }

                int userIdReporter=0;
                if( user != null){
                    userIdReporter = user.getId();
                }

                // ReportContentActivity receives the kind of content, the reporter id and the
                // article id; the comment branch in CommentsLoadTask sends the same keys with
                // "comment" as the kind.
                Intent intent = new Intent( getApplicationContext(), ReportContentActivity.class );
                intent.putExtra("type","news");
                intent.putExtra("reporteruserid",userIdReporter) ;
                intent.putExtra("reportidbytype",newsId) ;
                startActivity( intent );
            }
        });

        // Share the news
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)  {
                try{
                    // Call Loading Task here to get the image thumb and wait if needed
                    ShareNews shareNews = new ShareNews();
                    News news = new News();
                    news.setTitle( newsTitle );
                    news.setDescription( newsDescription );
                    news.setUrl( newsUrl );
                    news.setUrltoimage( urlImage );
                    AsyncTask shareTask = new NewsDetailsActivity.ShareNewsTask();
                    shareNews.setNews(news);
                    // execute must run on the main thread; the image download then runs in
                    // doInBackground and the share intent is launched from onPostExecute.
                    shareTask.execute(new ShareNews[]{shareNews});
                }catch (Exception e){

                }
            }
        });


        // Opens the search screen with the searchtag extra, which is null when the launcher did
        // not pass it.
        commentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)  {
                Intent intent = new Intent(getApplicationContext(), SearchResultActivity.class);
                intent.putExtra("searchterm",searchTag);
                startActivity(intent);
            }
        });

        shareWhatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)  {
                try{
                    // Call Loading Task here to get the image thumb and wait if needed
                    ShareNews shareNews = new ShareNews();
                    News news = new News();
                    news.setTitle( newsTitle );
                    news.setDescription( newsDescription );
                    news.setUrl( newsUrl );
                    news.setUrltoimage( urlImage );
                    // Setting this flag makes ShareNewsTask.onPostExecute target a fixed
                    // contact-picker component instead of querying the installed share targets.
                    shareNews.setIswatsapp( true );
                    AsyncTask shareTask = new NewsDetailsActivity.ShareNewsTask();
                    shareNews.setNews( news );
                    shareTask.execute(new ShareNews[]{shareNews});
                }catch (Exception e){}
            }
        });
        // The user id and token are read once here and captured by the send listener, so a login
        // finished after this point is only seen when the activity is created again; 0 means no
        // logged-in user.
        final SharedPreferences sharedPreferencesProfile = PreferenceManager.getDefaultSharedPreferences( getApplicationContext() );
        final int userId = sharedPreferencesProfile.getInt( Constants.PREF_USER_ID, 0 );
        final String token = sharedPreferencesProfile.getString( Constants.PREF_TOKEN, "NO_TOKEN" );

        sendCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view )
            {
                // With no stored user id the comment is not sent and the login form opens instead.
                if( userId == 0 ){
                    // Start ****** Suggest login page to user
                    Intent intent = new Intent( getApplicationContext(), FormLogin.class );
                    startActivity( intent );
                }else{
                    // The text is sent exactly as typed; the rest happens asynchronously in
                    // postComment's Volley callbacks.
                    postComment( commentEditText.getText().toString(),userId, newsId, token);
                }
            }
        });

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Youtube urls are opened in the external app,
                // other urls in the news web view activity
                if(newsUrl.contains("youtube.com")){
                    // Any url containing that host is handed to the system with ACTION_VIEW so
                    // whichever app handles it opens it; all other urls stay inside the app.
                    Uri uri = Uri.parse(newsUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW , uri);
                    // Trying call external youtube app
                    startActivity(intent);
                }else{
                    // The web view screen receives only the url, and the slide animation is
                    // applied right after startActivity.
                    Intent intent = new Intent(NewsDetailsActivity.this, NewsWebViewActivity.class);
                    intent.putExtra("url",newsUrl);
                    startActivity(intent); // Start NewsWebActivity when some news selected
                    applySlideOutTransition(NewsDetailsActivity.this);
                }

            }
        });


        // Same routing as the title click, so tapping the big image or the title leads to the same
        // place.
        thumbImageBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Youtube urls are opened in the external app,
                // other urls in the news web view activity
                if(newsUrl.contains("youtube.com")){
                    Uri uri = Uri.parse(newsUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW , uri);
                    // Trying call external youtube app
                    startActivity(intent);

                }else{
                    Intent intent = new Intent(NewsDetailsActivity.this, NewsWebViewActivity.class);
                    intent.putExtra("url",newsUrl);
                    startActivity(intent); // Start NewsWebActivity when some news selected
                    applySlideOutTransition(NewsDetailsActivity.this);
                }

            }
        });


        // News source name, cut at the first dot
        String soureNameParsed = "";

            // Keeps the text before the first dot, so a source "paper.co.uk" shows as "paper", a
            // name without a dot is shown whole and a null name leaves the label empty.
            if (fullSourceName != null){
                if(fullSourceName.contains(".")){
                    soureNameParsed = fullSourceName.substring(0,fullSourceName.indexOf('.') );
                }else{
                soureNameParsed = fullSourceName;
            }
        }
        sourceNameView.setText( soureNameParsed );
        sourceNameView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewsDetailsActivity.this, SearchResultActivity.class);
                // The "From:" prefix makes the search screen look for articles from the same
                // source; the field is read at click time, so it reflects the "News" default set
                // further down.
                intent.putExtra("searchterm","From:"+fullSourceName); // Search news from same source
                startActivity(intent); // Start Search News Activity when some news source is selected
            }
        });

        // Set before the null default below, so a missing source shows an empty full name while
        // the round letter shows "N".
        fullSourceNameView.setText( fullSourceName );

        // Image loading, letter icon and comments setup share one try, so an exception anywhere in
        // it also skips the comment list setup and the comment load.
        try {
            if (  urlImage != null ) {
                // Glide loads the image off the main thread and shows the placeholder both while
                // loading and when loading fails; with a null url the big image keeps its layout
                // content.
                RequestBuilder<Drawable> load = Glide.with(getApplicationContext()).load( urlImage );
                load = load.placeholder( R.drawable.placeholder );
                load = load.error( R.drawable.placeholder );
                load.into( thumbImageBig );
            }

            if (fullSourceName == null) {
                // The default keeps charAt(0) below from failing on a missing source and, since it
                // changes the field, both source clicks then search for "From:News".
                fullSourceName = "News";
            }
            String letter = String.valueOf( fullSourceName.charAt(0) );
            // The colour is derived from the whole source name, so the same source gets the same
            // circle colour across articles.
            int color = new AppUtils().getColorForName( fullSourceName );
            TextDrawable drawable = TextDrawable.builder().buildRound(letter, color);
            letterImageView.setImageDrawable(drawable);

            letterImageView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(NewsDetailsActivity.this, SearchResultActivity.class);
                    intent.putExtra("searchterm","From:"+fullSourceName); // Search news from same source
                    startActivity(intent); // Start Search News Activity when some news source is selected
                }
            } );

            // Comments Section
            commentsRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewComent);
            // Nested scrolling is turned off so the list scrolls together with the surrounding
            // page instead of on its own.
            commentsRecyclerView.setNestedScrollingEnabled( false );
            commentsRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            commentsRecyclerView.setHasFixedSize( true );
            // The id is passed as text, so article 42 becomes "42" and arrives as params[0] in
            // fetchComments.
            new CommentsLoadTask().execute( String.valueOf( newsId ) );

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Send a new comment of the user for the news
     */
    private void postComment( final String comment,final int userId, final int newsId, final String token ){


        // The map becomes the JSON body of the request; Volley's JsonObjectRequest sends a POST
        // when this body is non-null.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("comment", comment);
        params.put("userid", userId);
        params.put("newsid", newsId);
        // The placeholder is replaced by the user id, so user 7 posts to a path ending in
        // "7/addcomment".
        String postUrl = "https://www.paperbackend.example/v1/{userid}/addcomment".replace("{userid}", String.valueOf(userId));
        JsonObjectRequest postRequest = new JsonObjectRequest(postUrl, new JSONObject(params),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // A null reply does nothing at all: no toast, no relaunch.
                        if (response != null) {
                            String resposeString = response.toString();
                            // Success is judged by whether the reply text contains the comment
                            // text, so posting "hi" passes for any reply containing "hi"; both
                            // branches relaunch the activity, and they differ only in the toast.
                            if( resposeString.contains(comment) ){
                                Log.d(logTag, "comment ResponseDetails: " + resposeString );
                                // The relaunch carries only the article extras listed here; back,
                                // searchtag, commentcount and reactioncount are not passed, so
                                // those fields read as null in the new instance.
                                Intent intent = new Intent(getApplicationContext(), NewsDetailsActivity.class);
                                intent.putExtra("title", newsTitle );
                                intent.putExtra("author", newsAuthor );
                                intent.putExtra("category", newsCategory );
                                intent.putExtra("description", newsDescription );
                                intent.putExtra("id", newsId );
                                intent.putExtra("publishedTime", publishedTime );
                                intent.putExtra("sourceid", sourceId );
                                intent.putExtra("fullsourcename", fullSourceName );
                                intent.putExtra("url", newsUrl );
                                intent.putExtra("urlimage", urlImage );
                                startActivity(intent);
                                // Finishing keeps the old copy of the screen out of the back stack
                                // once its replacement with the fresh comment list starts.
                                finish();
                            }
                            else{
                                Toast.makeText(getApplicationContext(), "Something went wrong - Please try again", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(getApplicationContext(), NewsDetailsActivity.class);
                                intent.putExtra("title", newsTitle );
                                intent.putExtra("author", newsAuthor );
                                intent.putExtra("category", newsCategory );
                                intent.putExtra("description", newsDescription );
                                intent.putExtra("id", newsId );
                                intent.putExtra("publishedTime", publishedTime );
                                intent.putExtra("sourceid", sourceId );
                                intent.putExtra("fullsourcename", fullSourceName );
                                intent.putExtra("url", newsUrl );
                                intent.putExtra("urlimage", urlImage );
                                startActivity(intent);
                                finish();
                            }
                            try {
                                // Pretty-prints the reply with an indent of 4 into Volley's debug
                                // log; the JSONException from toString(4) is only printed.
                                VolleyLog.d( "ResponseDetails:%n %s", response.toString(4) );
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Every Volley error, whether network, timeout or an error status, is treated as
                // an expired login and opens the login form while this screen stays open.
                Toast.makeText(getApplicationContext(), "Please Login again", Toast.LENGTH_LONG).show();
                Intent intent = new Intent( getApplicationContext(), FormLogin.class );
                startActivity( intent );

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map params = new HashMap<String, String>();
                params.put("comment", comment);
                params.put("userid", userId );
                params.put("newsid", newsId );
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                // The token header joins the user id and token with a colon, so user 7 with token
                // "abc" sends "7:abc"; without a stored token the default "NO_TOKEN" is sent.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                headers.put("X-Auth-Token", userId+":"+token);
                return headers;
            }

        };

        // RequestManager owns the shared queue; the request is tagged "Logging" when added and its
        // callbacks run on the main thread.
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(postRequest, "Logging");

    }


    /**
     * Delete a comment of the user
     */
    private void deleteComment(final int commentId, final int newsId, final int userId, final String token ){

        // Same request pattern as postComment, with the comment id under "id" and the placeholder
        // replaced by the user id.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", commentId);
        params.put("userid", userId);
        params.put("newsid", newsId);
        String postUrl = "https://www.paperbackend.example/v1/{userid}/deletecomment".replace("{userid}", String.valueOf(userId));
        JsonObjectRequest postRequest = new JsonObjectRequest(postUrl, new JSONObject(params),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            String resposeString = response.toString();
                            // The reply counts as a success only if its text contains "Deleted";
                            // either way the activity is relaunched so the list is refetched.
                            if( resposeString.contains("Deleted") ){
                                Toast.makeText(getApplicationContext(), "Comment deleted successfully", Toast.LENGTH_SHORT).show();
                                Log.d(logTag, "comment ResponseDetails: " + resposeString );
                                Intent intent = new Intent( getApplicationContext(), NewsDetailsActivity.class );
                                intent.putExtra("title", newsTitle );
                                intent.putExtra("author", newsAuthor );
                                intent.putExtra("category", newsCategory );
                                intent.putExtra("description", newsDescription );
                                intent.putExtra("id", newsId );
                                intent.putExtra("publishedTime", publishedTime );
                                intent.putExtra("sourceid", sourceId );
                                intent.putExtra("fullsourcename", fullSourceName );
                                intent.putExtra("url", newsUrl );
                                intent.putExtra("urlimage", urlImage );
                                startActivity(intent);
                                finish();
                            }
                            else{
                                Toast.makeText(getApplicationContext(), "Something went wrong - Please try again", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent( getApplicationContext(), NewsDetailsActivity.class );
                                intent.putExtra("title", newsTitle );
                                intent.putExtra("author", newsAuthor );
                                intent.putExtra("category", newsCategory );
                                intent.putExtra("description", newsDescription );
                                intent.putExtra("id", newsId );
                                intent.putExtra("publishedTime", publishedTime );
                                intent.putExtra("sourceid", sourceId );
                                intent.putExtra("fullsourcename", fullSourceName );
                                intent.putExtra("url", newsUrl );
                                intent.putExtra("urlimage", urlImage );
                                startActivity(intent);
                                finish();
                            }
                            try {
                                VolleyLog.d( "ResponseDetails:%n %s", response.toString(4) );
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // As in postComment, any error sends the user to the login form.
                Toast.makeText(getApplicationContext(), "Please Login again", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getApplicationContext(), FormLogin.class);
                startActivity(intent);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map params = new HashMap<String, String>();
                params.put("id",commentId );
                params.put("userid", userId );
                params.put("newsid", newsId );
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                // Built like the postComment header, from the ticket's user id and token that the
                // adapter callback passed in.
                headers.put("X-Auth-Token", userId +":"+token);
                return headers;
            }

        };

        // Queued on the same shared queue and tag as postComment.
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(postRequest, "Logging");
    }


    /**
     * Fetch the comments of the news
     */
    class CommentsLoadTask extends AsyncTask<String, Integer, String >
    {

        /**
         * Extract the comments from the json string response
         * @param json
         */
        @Override
        protected void onPostExecute(String json) {
            // Turns the JSON text into comment objects; when the fetch failed, the input here is
            // the empty string from fetchComments.
            NewsParser newsParser = new NewsParser();
            comments = newsParser.parse(json);
            // Only an empty list shows the "no comments" layout; a null result hides it and the
            // adapter receives the null list.
            if( comments != null && comments.size() == 0){
                noCommentsLayout.setVisibility( View.VISIBLE );
            }else{
                noCommentsLayout.setVisibility( View.INVISIBLE );
            }
            commentsAdapter = new CommentAdapter( getApplicationContext(), comments );
            commentsRecyclerView.setAdapter(commentsAdapter);
            commentsAdapter.setListener(new CommentAdapter.OnCommentClickListener() {

                @Override
                public void onItemClick(View view, CommentDetails obj, int position, String action) {
                    // Unlike the send button, this callback reads the login ticket at click time,
                    // so it sees a login made after the activity was created.
                    Ticket ticket =  AppUtils.getTicket(getApplication());
                    int userId;
                    String token;
                    userId = ticket.getUserid();
                    token = ticket.getToken();

                    // The adapter reports which control was tapped: "delete" removes the comment,
                    // "comment" reports it.
                    if (action == "delete") {
                        if( userId == 0 ){
                            // Start ****** Suggest login page to user
                            Intent intent = new Intent( getApplicationContext(), FormLogin.class );
                            startActivity( intent );
                        }else {
                            // Deletion is requested only for a comment whose author id equals the
                            // logged-in user id; tapping delete on someone else's comment does
                            // nothing.
                            if (obj.getUserid() == userId) {
                            deleteComment(obj.getId(), obj.getNewsid(), userId, token);
                            }
                        }
                    } else if (action == "comment") {
                        // Same reporter lookup as the article report button, but the report target
                        // is the comment id with kind "comment".
                        User user = null;
                        try {
                            user =AppUtils.getCurrentUser( getApplicationContext() );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        int userIdReporter=0;
                        if( user != null){
                            userIdReporter = user.getId();
                        }

                        Intent intent = new Intent( getApplicationContext(), ReportContentActivity.class );
                        intent.putExtra( "type", "comment" );
                        intent.putExtra( "reporteruserid", userIdReporter ) ;
                        intent.putExtra( "reportidbytype", obj.getId() ) ;
                        startActivity( intent );
                    }
                }
            });
        }

        /**
         * Get the comments json string response
         * @param params params[0] is the news id
         * @return the json string, empty if the request failed
         */
        @Override
        protected String doInBackground(String... params) {
            // The result is also kept in the outer field before being handed to onPostExecute on
            // the main thread.
            commentsResponse = fetchComments( params );
            return commentsResponse;
        }

        public String fetchComments(String params[]) {

            String responseString = "";
            // The article id is appended as the last path segment of the public comments endpoint.
            String urlComment = "https://www.paperbackend.example/pub/getcommentsbyid/" + params[0];
            URL url = null;
            try {

                // Encode the url unless it is already encoded
                if(urlComment.indexOf("%", 0) == -1){
                    url = new URL(urlComment);
                    URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                    urlComment = String.valueOf(uri.toURL());
                }

            url = new URL(urlComment);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // A plain GET on a background thread; this method must not run on the main thread
            // because the connection blocks.
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "application/json");
            conn.getResponseCode();

            // Only a 200 reply is read; any other status leaves the empty string as the result.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                StringBuffer response = new StringBuffer();
                // readLine drops line breaks and the lines are joined without separators, which
                // leaves JSON content intact.
                while ((line = br.readLine()) != null) {
                    response.append(line);
                }
                br.close();
                responseString= response.toString();
            }

            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // An empty string means the URI, URL or IO step failed or the status was not 200; all
            // three exceptions are only printed.
            return responseString;
        }
    }

    /**
     * Async Task to share the news with third party apps,
     * adding the title to the thumb image
     */
    class ShareNewsTask extends AsyncTask<ShareNews, Void, ShareNews> {

        @Override
        protected ShareNews doInBackground(ShareNews... shareNewsObj) {
            return buildShareImage( shareNewsObj[0] );
        }

        @Override
        protected void onPostExecute(ShareNews shareNewsObj) {

            // No image was built, so nothing is shared and no file is opened.
            if (shareNewsObj == null) return;

            // File created in external cache dir
            File shareNewsFile = new File( getApplicationContext().getExternalCacheDir(), "news_image.png" );

            try {
                FileOutputStream fout = new FileOutputStream( shareNewsFile );
                // The bitmap is written as PNG before the intent is built, so the receiving app
                // finds a complete file.
                shareNewsObj.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, fout);
                fout.flush();
                fout.close();
                // The file is made readable by everyone in addition to the content uri handed out
                // below.
                shareNewsFile.setReadable(true, false);

                Intent share = new Intent(Intent.ACTION_SEND);
                // Starting from the application context rather than an activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                String appDownloadUrl = "Install DailyPaper App for latest news - http://dailypaper.example/getapp.html" + "\n\n" ;

                // The shared text is the title, description, article url and the install line,
                // each separated by blank lines.
                String newsUrl = "\n\n" + shareNewsObj.getNews().getTitle() + "\n\n" ;
                newsUrl = newsUrl + shareNewsObj.getNews().getDescription() + "\n\n" ;
                newsUrl = newsUrl + shareNewsObj.getNews().getUrl() + "\n\n"  ;
                newsUrl = newsUrl + appDownloadUrl;
                share.putExtra(Intent.EXTRA_TEXT, newsUrl );
                // FileProvider turns the file into a content uri; the authority string must match
                // a provider declared for the app or getUriForFile throws, which the catch below
                // swallows.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                        getApplicationContext(), "com.app.newsbook.provider", shareNewsFile));

                // The type stays text/plain, so share targets are matched as text receivers even
                // though an image stream is attached.
                share.setType("text/plain");

                if( shareNewsObj.isIswatsapp() ) {

                    // Open the WhatsApp contact picker directly
                    ComponentName comp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
                    share.addCategory(Intent.CATEGORY_LAUNCHER);
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    share.setComponent(comp);
                    getApplicationContext().startActivity(share);

                }
                else{ // Only the first matching app is checked
                    // Lists the activities that accept this text intent, in the order the package
                    // manager returns them.
                    final List<ResolveInfo> activities = getApplicationContext().getPackageManager().queryIntentActivities(share, 0);
                    share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
                    // Every branch ends with break, so only the first entry of the list decides: a
                    // known package gets the intent directly, anything else gets the chooser, and
                    // an empty list starts nothing.
                    for (final ResolveInfo app : activities) {

                        // Twitter
                        if ("com.twitter.android.PostActivity".equals(app.activityInfo.name)) {
                            final ActivityInfo activity = app.activityInfo;
                            final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                            share.addCategory(Intent.CATEGORY_LAUNCHER);
                            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            share.setComponent(name);
                            getApplicationContext().startActivity(share);
                            break;
                        }
                        else if( app.activityInfo.name.startsWith("com.facebook.katana") ){
                            final ActivityInfo activity = app.activityInfo;
                            final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                            share.addCategory(Intent.CATEGORY_LAUNCHER);
                            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            share.setComponent(name);
                            getApplicationContext().startActivity(share);
                            break;
                        }
                        else if( app.activityInfo.name.contains("android.gm") ){ // GMail
                            final ActivityInfo activity = app.activityInfo;
                            final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                            share.addCategory(Intent.CATEGORY_LAUNCHER);
                            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            share.setComponent(name);
                            getApplicationContext().startActivity(share);
                            break;
                        }
                        else if( app.activityInfo.name.contains("com.whatsapp") ){ // WhatsApp
                            final ActivityInfo activity = app.activityInfo;
                            final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                            share.addCategory(Intent.CATEGORY_LAUNCHER);
                            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            share.setComponent(name);
                            getApplicationContext().startActivity(share);
                            break;
                        }
                        else{
                            Intent chooser = null;
                            // The chooser lets the user pick any matching app, and it also needs
                            // NEW_TASK because it is started from the application context.
                            chooser = Intent.createChooser(share, "Choose and Share");
                            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            getApplicationContext().startActivity(chooser);
                            break;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Build and return the share image object
         */
        private ShareNews buildShareImage( ShareNews shareNewsObj ){

            // Returns null when the image url is null or malformed, when the download fails or
            // when the reply is no image. onPostExecute then shares nothing.
            URL url = null;
            try {
                // The image url from the copied News is opened directly; redirects and status
                // codes are not checked before decoding.
                url = new URL( shareNewsObj.getNews().getUrltoimage() );
                final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                Bitmap bitmap =  BitmapFactory.decodeStream( input );
                if (bitmap == null) return null;

                // The point and numeric arguments are passed unchanged to
                // NewsListFragment.drawTitleOnBitmap, which draws the title onto the bitmap and
                // returns the result.
                Point point = new Point(3,4);
                bitmap = com.app.onlynews.fragments.NewsListFragment.drawTitleOnBitmap( bitmap, shareNewsObj.getNews().getTitle(), point,0,200,true ) ;
                // The titled bitmap is then resized with 500 as the size argument before it is
                // stored for sharing.
                bitmap = AppUtils.resizeBitmap(bitmap, 500 ) ;

                // A new ShareNews carries over the article and the direct-app flag together with
                // the finished bitmap, so onPostExecute reads everything from this one object.
                ShareNews result = new ShareNews();
                result.setNews( shareNewsObj.getNews() );
                result.setIswatsapp( shareNewsObj.isIswatsapp() );
                result.setBitmap( bitmap );
                return result;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
