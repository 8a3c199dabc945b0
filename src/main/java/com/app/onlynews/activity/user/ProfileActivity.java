/*
 * Shows a user's profile. The id arrives as the "userid" int extra, the user is fetched on a
 * background task, and the name, gender and profile picture are filled into views once the task
 * returns. onCreate looks up the views before loadUserProfile starts the task, because
 * onPostExecute writes into those fields. A missing or zero id sends the user to the login form
 * and finishes this screen without fetching. The collapsing app bar shrinks the profile image as
 * it scrolls, and a bottom navigation bar and the back key lead to other screens.
 */
package com.app.onlynews.activity.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.core.view.ViewCompat;

import com.app.newsbook.R;
import com.app.onlynews.activity.form.FormLogin;
import com.app.onlynews.activity.tabs.SearchResultActivity;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.bookmarks.BookmarksActivity;
import com.app.onlynews.collections.CollectionsActivity;
import com.app.onlynews.discussion.discussioncategories.DiscussionCategoriesActivity;
import com.app.onlynews.discussion.mydiscussions.UserDiscussionActivity;
import com.app.onlynews.entity.User;
import com.app.onlynews.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class ProfileActivity extends AppCompatActivity {

    /**
     * Set from the background thread in doInBackground; the views themselves are only touched in
     * onPostExecute on the main thread.
     */
    private User user;
    TextView usernameView;
    TextView genderView;
    /**
     * String form of the int extra, passed as the task's only argument.
     */
    private String userId = null;
    ImageView profileImageView = null;
    Button discussionsButton = null;

    private void setupImageScaling(){

        final ImageView profileimageview = findViewById(R.id.profileimage);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // verticalOffset is 0 when the bar is fully expanded and grows negative as it
                // collapses. The range used is twice the toolbar's minimum height: a minimum of
                // 100 px gives 200, so an offset of -50 scales to 150 / 200 = 0.75.
                int totalScrollRange = ViewCompat.getMinimumHeight(collapsingToolbarLayout) * 2;

                float scale = (float) (totalScrollRange + verticalOffset) / totalScrollRange;

                // Offsets beyond the range give a negative scale, for example -250 gives -0.25,
                // which is clamped to 0 so the image vanishes instead of mirroring. A zero minimum
                // height makes the division NaN or negative infinity; both fail the test and also
                // give 0.
                if (scale >= 0) {
                    profileimageview.setScaleX(scale);
                } else {
                    profileimageview.setScaleX(0);
                }

                if (scale >= 0) {
                    profileimageview.setScaleY(scale);
                } else {
                    profileimageview.setScaleY(0);
                }

            }
        });

    }

    private void loadUserProfile(){

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Profile Page");

        // getIntExtra returns the default 0 when the extra is absent, so 0 means no user, and the
        // early return keeps the task from running.
        int uid = getIntent().getIntExtra("userid",0);
        if(uid == 0){
            startActivity(new Intent(getApplicationContext(), FormLogin.class));
            finish();
            return;
        }
        userId = String.valueOf(uid);
        // The toolbar icon opens the main tabs screen without finishing this one, unlike the back
        // key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                startActivity(new Intent(getApplicationContext(), TabsScroll.class));
            }
        });

        new LoadUserTask().execute(userId);
    }

    private void setupBottomNavigation() {

        final BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);

        // Any exception from AppUtils.refresh is swallowed so that the navigation listener below
        // is still attached.
        try {
            AppUtils.refresh(getApplicationContext());
        }catch (Exception ex){

        }

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.navigation_add_disussion:
                        startActivity(new Intent(getApplicationContext(), SearchResultActivity.class));
                        return true;
                    case R.id.navigation_disussions:
                        startActivity(new Intent(getApplicationContext(), DiscussionCategoriesActivity.class));
                        return true;
                    case R.id.navigation_bookmark:
                        startActivity(new Intent(getApplicationContext(), BookmarksActivity.class));
                        return true;
                    case R.id.navigation_collections:
                        Intent intent = new Intent(getApplicationContext(), CollectionsActivity.class);
                        startActivity(intent);
                        return true;
                    case R.id.navigation_home:
                        Intent mainimtent = new Intent(getApplicationContext(), TabsScroll.class);
                        startActivity(mainimtent);
                        return true;

                    default:

                        return false;
                }
            }
        });


    }

    @Override
    public void onBackPressed() {

        // Back navigation.
        startActivity(new Intent(getApplicationContext(), TabsScroll.class));

        // Finishing after the start removes this screen from the stack; super is not called, so
        // back always lands on TabsScroll instead of the previous screen.
        finish();

    }

    /**
     * Runs AppUtils.getUser off the main thread with the id string, then fills the views on the
     * main thread; a null user, or one without a name, leaves the views unchanged.
     */
    class LoadUserTask extends AsyncTask<String, Integer, User> {

        @Override
        protected User doInBackground(String... strings) {

            String uid = strings[0];

            user = AppUtils.getUser(uid);

            return user;
        }

        @Override
        protected void onPostExecute(final User result) {

            if(result !=null) {
                if(result.getName() != null) {
                     usernameView.setText(result.getName());
                    genderView.setText(result.getGender());
                    String gender = result.getGender();

                    String profilepic = result.getProfilepic();

                    discussionsButton.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v){

                            Intent intent = new Intent(getApplicationContext(), UserDiscussionActivity.class);
                            // The id for the discussions screen is taken from the loaded user, not
                            // from the intent extra.
                            intent.putExtra("userid", result.getId());
                            startActivity(intent);

                        }
                    });

                    // Without a stored picture, a bundled drawable is used: a gender equal to
                    // "male" ignoring case picks the male photo, and anything else, null included,
                    // picks the female one. Every path loads a circle-cropped image and shows a
                    // half-size thumbnail first.
                    if(profilepic == null){

                        if(gender != null && gender.equalsIgnoreCase("male")){
                            Glide
                                .with(getApplicationContext())
                                .load(R.drawable.photo_male_1)
                                .thumbnail(0.5f)
                                .circleCrop()
                                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                                .into(profileImageView);

                        }else{
                            Glide
                                .with(getApplicationContext())
                                .load(R.drawable.photo_female_1)
                                .thumbnail(0.5f)
                                .circleCrop()
                                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                                .into(profileImageView);

                        }
                    }
                    else {
                        // The stored picture name is appended to a fixed upload path to form the
                        // image address.
                        String imgurl = "http://media.example/uploads/" + profilepic;

                        if(imgurl != null && imgurl != ""){
                            try {

                                Glide.with(getApplicationContext())
                                        .load(imgurl)
                                        .thumbnail(0.5f)
                                        .circleCrop()
                                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                                        .into(profileImageView);

                            }catch (Exception e){

                                e.printStackTrace();

                            }

                        }

                    }

                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

        profileImageView = findViewById(R.id.profileimage);
        usernameView = findViewById(R.id.username);
        discussionsButton = findViewById(R.id.useriddiscussions);
        genderView = findViewById(R.id.gender);

        loadUserProfile();

        // Scaling and navigation are set up even when loadUserProfile has already called finish
        // because the id was missing.
        setupImageScaling();

        setupBottomNavigation();


    }







}
