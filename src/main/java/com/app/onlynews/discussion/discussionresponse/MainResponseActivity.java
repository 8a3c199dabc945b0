/*
 * Shows one discussion's header, read from the launching Intent's extras, above a paged list of
 * its responses, and lets the user post a new response. LoadResponsesTask fetches a page in the
 * background and appends it to ResponseAdapter. The EndlessScrollListener subclass advances page
 * and starts the next task, while onRefresh cancels the pending task and restarts from page 0.
 * These three paths share the fields page, isLoading and isLastPage. Posting runs from
 * showAddResponseDialog to postResponse, which on success relaunches this screen with the header
 * extras so the list reloads.
 */
package com.app.onlynews.discussion.discussionresponse;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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

import com.android.volley.VolleyError;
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
import com.app.onlynews.discussion.discussionposts.MainDiscussionActivity;
import com.app.onlynews.entity.NewsCategory;
import com.app.onlynews.entity.ResponseDetails;
import com.app.onlynews.entity.User;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.common.util.Strings;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainResponseActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
	
	private ResponseAdapter adapter;
	RecyclerView recyclerView;
	SwipeRefreshLayout swipeRefresh;
	/**
	 * Zero-based index of the page to fetch. loadMore increments it before starting a task and
	 * onRefresh resets it to 0. LoadResponsesTask reads it both when fetching and when the result
	 * arrives.
	 */
	private int page=0;
	private boolean isLastPage=false;
	/**
	 * Highest page index to load: once a page arrives while page equals 10, isLastPage is set and
	 * no loading row is added. At most pages 0 through 10 are fetched.
	 */
	private int pageLimit=10;
	/**
	 * Set only by loadMore and cleared by each finished task, so the scroll listener starts at
	 * most one follow-up load at a time. The first load and refresh loads leave it false.
	 */
	private boolean isLoading=false;
	/**
	 * Holds the last page fetched, written by LoadResponsesTask on its background thread.
	 */
	ArrayList<ResponseDetails> responseList=null;
	/**
	 * The page load last started; onRefresh cancels it so its page is not added to the cleared list.
	 */
	private AsyncTask<String, Integer, ArrayList<ResponseDetails>> loadTask;
	
	/**
	 * Header values from the launching Intent are kept in fields so postResponse can pass them on
	 * to the relaunched screen.
	 */
	String discussionId=null;
	String discussionSummary=null;
	String category=null;
	String link=null;
	String country=null;
	String gender=null;
	String profilePic=null;
	String name=null;
	String timeOfPost=null;
	int responseCount=0;
	int userId=0;
	String singleCategory=null;
	
	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("Add a Response");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	private void setupBottomNavigation() {
		BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
		navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem item) {
				
				// Each known item opens its screen and returns true so the bar shows it as
				// selected; any other id returns false.
				switch (item.getItemId()) {
					case R.id.navigation_home:
						Intent intent = new Intent(getApplicationContext(), TabsScroll.class);
						startActivity(intent);
						return true;
					case R.id.navigation_add_disussion:
						startActivity(new Intent(getApplicationContext(), SearchResultActivity.class));
						return true;
					case R.id.navigation_disussions:
						startActivity(new Intent(getApplicationContext(), DiscussionCategoriesActivity.class));
						return true;
					case R.id.navigation_collections:
						Intent intent2 = new Intent(getApplicationContext(), CollectionsActivity.class);
						intent2.putExtra(Constants.KEY_CATEGORY, NewsCategory.TOPNEWS.getKey());
						startActivity(intent2);
						return true;
					case R.id.navigation_bookmark:
						startActivity(new Intent(getApplicationContext(), BookmarksActivity.class));
						return true;
				}
				return false;
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_response_main);
		
		setupToolbar();
		setupBottomNavigation();
		
		TextView description = (TextView) findViewById(R.id.textViewDescription);
		TextView tagsText = (TextView) findViewById(R.id.tagstext);
		ImageButton actionReport=findViewById(R.id.action_report);
		
		TextView postedBy=(TextView) findViewById(R.id.postedby);
		TextView categoryTags=(TextView) findViewById(R.id.categorytags);
		TextView responsesCount=(TextView) findViewById(R.id.responsescount);
		TextView timeOfPost=(TextView) findViewById(R.id.timeofpost);
		ImageView profileImage=findViewById(R.id.profileimage);
		
		// Extras missing from the Intent come back as null strings, and as 0 for the int extras
		// read below.
		Intent intent = getIntent();
		discussionSummary = intent.getStringExtra("discussionsummary");
		category = intent.getStringExtra("category");
		singleCategory = intent.getStringExtra("singlecategory");
		country = intent.getStringExtra("country");
		gender = intent.getStringExtra("gender");
		profilePic = intent.getStringExtra("profilepic");
		String addResponse = intent.getStringExtra("addresponse");
		link = intent.getStringExtra("link");
		name = intent.getStringExtra("name");
		this.timeOfPost = intent.getStringExtra("timeofpost");
		
		//Load the poster's profile picture
		if(profilePic==null){
			// With no picture name, a bundled drawable is chosen by gender. "male" in any letter
			// case picks the male image; any other value, including null, picks the female one.
			if(gender!=null && gender.equalsIgnoreCase("male")){
				RequestBuilder<Drawable> imageRequest=com.bumptech.glide.Glide.with(this)
						.load(R.drawable.photo_male_1);
				imageRequest.thumbnail(0.5f);
				imageRequest.circleCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
						.into(profileImage);
				
			}else {
				RequestBuilder<Drawable> imageRequest=com.bumptech.glide.Glide.with(this)
						.load(R.drawable.photo_female_1);
				imageRequest.thumbnail(0.5f);
				imageRequest.circleCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
						.into(profileImage);
			}
		}else {
			// The picture name from the extras is appended to the fixed profile-files base URL.
			String profilePicCompleteUrl= "http://files.example/profiles/"+profilePic;
			try {
				if (profilePicCompleteUrl != null && profilePicCompleteUrl != "") {
					RequestBuilder<Drawable> imageRequest=com.bumptech.glide.Glide.with(this)
							.load(profilePicCompleteUrl);
					imageRequest.thumbnail(0.5f);
					imageRequest.circleCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
							.into(profileImage);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		
		int views=intent.getIntExtra("views",0);
		
		// A missing id extra gives 0, which becomes discussionId "0" for loading, posting and
		// reporting.
		final int id=intent.getIntExtra("id",0);
		userId=intent.getIntExtra("userid",0);
		responseCount=intent.getIntExtra("responsecount",0);
		
		description.setText(discussionSummary);
		postedBy.setText(name);
		// When category is blank, only the label is hidden. INVISIBLE keeps its space, and
		// categoryTags keeps the text its layout gives it.
		if(Strings.isEmptyOrWhitespace(category)==false){
			categoryTags.setText(category);
		}else{
			//Hide title for category
			tagsText.setVisibility(View.INVISIBLE);
		}
		
		// Example: a count of 1 shows "1 Responses". The count comes only from the extras and does
		// not change as the list loads.
		if(responseCount==0){
			responsesCount.setText("No Response yet");
		}else {
			responsesCount.setText(String.valueOf(responseCount)+" Responses");
		}
		timeOfPost.setText(this.timeOfPost);
		Button addResponseButton=findViewById(R.id.adddresponse);
		discussionId=String.valueOf(id);
		addResponseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddResponseDialog(discussionId,discussionSummary);
			}
		});
		
		// The same Strings.isEmptyOrWhitespace check used for category decides whether the dialog opens at launch.
		if(Strings.isEmptyOrWhitespace(addResponse)==false){
			showAddResponseDialog(discussionId,discussionSummary);
		}
		
		// Opens the poster's profile using the userid extra, which is 0 if absent.
		postedBy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent profile = new Intent(getApplicationContext(), ProfileActivity.class);
				profile.putExtra("userid",userId);
				startActivity(profile);
			}
		});
		
		actionReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The reporter is the signed-in user; if none is found or the lookup throws, 0 is
				// sent as reporteruserid.
				User user = null;
				try {
					user = AppUtils.getCurrentUser(getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
				}
				int userId = (user!=null) ? user.getId() : 0;
				
				Intent reportForm = new Intent(getApplicationContext(), ReportContentActivity.class);
				reportForm.putExtra("type","discussion");
				reportForm.putExtra("reporteruserid",userId);
				reportForm.putExtra("reportidbytype",id);
				startActivity(reportForm);
			}
		});
		
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		swipeRefresh=(SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		swipeRefresh.setOnRefreshListener(this);
		recyclerView.setHasFixedSize(true);
		
		final LinearLayoutManager layoutManager =
				new LinearLayoutManager(MainResponseActivity.this);
		recyclerView.setLayoutManager(layoutManager);
		//Init adapter
		adapter = new ResponseAdapter(new ArrayList<ResponseDetails>());
		recyclerView.setAdapter(adapter);
		// The first page (page 0) loads as soon as the list is set up, and isLoading stays false
		// during it.
		loadTask = new LoadResponsesTask().execute(String.valueOf(discussionId));
		// The overrides read the activity's fields live, so a refresh that resets isLastPage turns
		// paging back on.
		recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
			@Override
			public boolean isLastPage() {
				return isLastPage;
			}
			
			@Override
			public boolean isLoading() {
				return isLoading;
			}
			
			@Override
			protected void loadMore() {
				// The flag and page change before the task starts, so scroll events during the
				// fetch do not start another load.
				isLoading=true;
				page++;
				loadTask = new LoadResponsesTask().execute(String.valueOf(discussionId));
			}
			
		});
		
	}
	
	@Override
	public void onRefresh() {
		
		// cancel(false) does not interrupt the running fetch, but a cancelled AsyncTask calls
		// onCancelled instead of onPostExecute, so its page is never appended. The new task's
		// onPostExecute then stops the refresh spinner.
		loadTask.cancel(false);
		page=0;
		isLastPage=false;
		adapter.clearItems();
		loadTask = new LoadResponsesTask().execute(String.valueOf(discussionId));
		
	}
	
	/**
	 * Builds a full-screen dialog for writing a response. With no stored user id (0), the text box
	 * is disabled and the button leads to login. Otherwise the dialog shows the user's name and
	 * picture and enforces the length limit before submit is allowed.
	 */
	private void showAddResponseDialog(String discussionId,String discussionSummary) {
		
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_add_response);
		dialog.setCancelable(true);
		
		// Copies the dialog window's current attributes and stretches them to fill the screen;
		// they are applied right after show().
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		
		final AppCompatButton bt_submit = (AppCompatButton) dialog.findViewById(R.id.bt_submit);
		final EditText etPost =dialog.findViewById(R.id.et_post);
		final ImageView mainImage = (ImageView) dialog.findViewById(R.id.profileimage);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		// 0 is the default when no id is stored and means the user is not signed in.
		int userId = prefs.getInt(Constants.PREF_USER_ID,0);
		
		if (userId == 0) {
			etPost.setEnabled(false);
			bt_submit.setText("Login to Post");
			bt_submit.setEnabled(true);
			
			bt_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getApplicationContext(), FormLogin.class);
					startActivity(i);
				}
			});
			
			RequestBuilder<Drawable> imageRequest=com.bumptech.glide.Glide.with(this)
					.load(R.drawable.photo_male_1);
			imageRequest.thumbnail(0.5f);
			imageRequest.circleCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
					.into(mainImage);
			
		}else{
			try {
				User user = AppUtils.getCurrentUser(getApplicationContext());
				TextView userName = (TextView) dialog.findViewById(R.id.name);
				// A null user leaves the name and picture as the layout has them, and any
				// exception here is only printed.
				if(user!=null){
					userName.setText(user.getName().toString());
					String profilePicCompleteUrl = "http://files.example/profiles/" + user.getProfilepic();
					if(profilePicCompleteUrl!=null && profilePicCompleteUrl!=""){
						RequestBuilder<Drawable> imageRequest=com.bumptech.glide.Glide.with(this)
								.load(profilePicCompleteUrl);
						imageRequest.thumbnail(0.5f);
						imageRequest.circleCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
								.into(mainImage);
					}
				}
			} catch(Exception e){
				e.printStackTrace();
			}
			
			EditText edittext=dialog.findViewById(R.id.et_post);
			edittext.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Enables submit only when the text has a non-blank character.
					// afterTextChanged runs next and can override this.
					bt_submit.setEnabled(s.toString().trim().isEmpty() ? false : true);
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					if(s!=null) {
						// Example: 150 characters give remaining -6, so submit is disabled and
						// "-6" shows. 144 characters give 0, which is also disabled, so 143 is the
						// longest response that can be posted. At 10 characters remaining is 134,
						// the counter is hidden and only blankness decides.
						int remaining = 144 - s.toString().length();
						TextView charRemaining = (TextView) dialog.findViewById(R.id.char_remaining);
						if (remaining>0) {
							bt_submit.setEnabled((s.toString().trim().isEmpty() ? false : true));
							charRemaining.setVisibility(View.INVISIBLE);
						}else{
							bt_submit.setEnabled(false);
							charRemaining.setVisibility(View.VISIBLE);
							charRemaining.setText("" + remaining);
							
						}
					}
				}
			});
			bt_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					EditText et_post=dialog.findViewById(R.id.et_post);
					//Get User Response text from dialog_add_response
					String resp=(et_post.getText()!=null) ? et_post.getText().toString() : null;
					// Preferences are read again at click time, so the user id and token are the
					// ones stored now, not when the dialog opened.
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					String languageCode = prefs.getString(Constants.LANG_CODE_IN,"in");
					int userId = prefs.getInt(Constants.PREF_USER_ID,0);
					String token = prefs.getString(Constants.PREF_TOKEN,"NO_TOKEN");
					
					// A user id that is 0 at click time sends the user to login instead of
					// posting.
					if(userId==0) {
						//Start Login
						Intent i = new Intent(getApplicationContext(), FormLogin.class);
						startActivity(i);
					}else {
						//call addReponse
						postResponse(resp, String.valueOf(discussionId),userId,token);
					}
					// The reply is handled in postResponse.
					dialog.dismiss();
				}
			});//bt_submit
			
		}//end else
		dialog.show();
		dialog.getWindow().setAttributes(lp);
		
	}//AddResponseDialog
	
	//postResponse Implementation - start
	public void postResponse(String response, String discussionId, int userId, final String
			token){
		
		// Sends the response as a JSON body with keys discussionid, response and userid to the
		// add-response endpoint for this user. The outcome is handled only in the listeners below.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("discussionid",discussionId);
		params.put("response", response);
		params.put("userid", userId);
		
		// Example: userId 42 puts 42 in place of {userid} in the path.
		String url = "https://api.example/v1/{userid}/addresponse".replace("{userid}",String.valueOf(userId));
		// A non-null JSON body is passed, so this four-argument Volley constructor sends a POST.
		JsonObjectRequest postRequest = new JsonObjectRequest( url, new JSONObject(params),
				new com.android.volley.Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if(response!=null){

							String responseString=response.toString();
							// The stop-word marker is checked first, so such a reply is not taken
							// as success even if it also contains "response".
							if (responseString.contains("INPUT_CONTAINS_STOPWORD")) {
								Toast.makeText(getApplicationContext(), "Post contains some words which are not allowed", Toast.LENGTH_LONG).show();
							}else if (responseString.contains("response")){
								Toast.makeText(getApplicationContext(), "Response Posted Successfully", Toast.LENGTH_LONG).show();
								// Relaunches this screen with the same extras (one more response) and
								// finishes, so the list reloads from page 0.
								Intent discresp = new Intent(getApplicationContext(), MainResponseActivity.class);
								discresp.putExtra("discussionsummary", discussionSummary);
								// discussionId was built with String.valueOf(id), so it parses
								// back to the same int.
								discresp.putExtra("id",Integer.valueOf(MainResponseActivity.this.discussionId));
								discresp.putExtra("category",category);
								discresp.putExtra("country",country);
								discresp.putExtra("gender",gender);
								discresp.putExtra("profilepic",profilePic);
								discresp.putExtra("link", link);
								discresp.putExtra("name",name);
								// The header count goes up by one to include the new response. The
								// addresponse extra is left out, so the dialog does not reopen on
								// the new screen.
								discresp.putExtra("responsecount",responseCount+1);
								discresp.putExtra("timeofpost",timeOfPost);
								discresp.putExtra("userid",MainResponseActivity.this.userId);
								discresp.putExtra("singlecategory",singleCategory);
								startActivity(discresp);
								finish();
							}else{

								Toast.makeText(getApplicationContext(), "Something went wrong - Please try again", Toast.LENGTH_LONG).show();
								Log.d("discussionsummary", " : Something went wrong");
								// Any other reply leaves this screen for the discussion list of
								// singleCategory.
								Intent discapi = new Intent(getApplicationContext(), MainDiscussionActivity.class);
								discapi.putExtra("category",singleCategory);
								startActivity(discapi);
								finish();

							}

							try {
								// toString(4) pretty-prints with a 4-space indent; its
								// JSONException is only printed.
								com.android.volley.VolleyLog.d("ResponseDetails:%n %s", response.toString(4));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Any Volley failure, whether a network error or an HTTP error status, is reported
				// as a login problem. It opens the login form while this screen stays open.
				Toast.makeText(getApplicationContext(), "Please Login again", Toast.LENGTH_LONG).show();
				Intent regI = new Intent(getApplicationContext(), FormLogin.class);
				startActivity(regI);
			}
		}) {
			/**
			 * Passing the request parameters
			 * */
			@Override
			protected Map<String, String> getParams() {
				HashMap params = new HashMap();
				params.put("discussionid",discussionId);
				params.put("response", response);
				params.put("userid", userId);
				return params;
			}
			
			/**
			 * Passing some request headers
			 * */
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json");
				// The value is the user id and the token joined by a colon, for example 42
				// followed by ":" and the stored token, or "NO_TOKEN" when none is stored.
				headers.put("X-Auth-Token", String.valueOf(userId)+":"+token);
				return headers;
			}
			
		};
		//Add the request to the shared request queue
		RequestManager.getInstance(getApplicationContext()).addToRequestQueue(postRequest,"Logging");

	}
	
	//Loads a page of responses in the background
	class LoadResponsesTask extends AsyncTask <String, Integer , ArrayList <ResponseDetails>> {
		
		@Override
		protected ArrayList<ResponseDetails> doInBackground(String... params_array) {
			// Runs off the main thread and reads the page field as it stands at that moment.
			String discId=params_array[0];
			responseList=AppUtils.fetchResponses(discId,page);
			return responseList;
		}
		
		@Override
		protected void onPostExecute(ArrayList <ResponseDetails> responses) {
			//Remove loading item at end of the list
			if(page!=0){
				// A page after the first arrives behind the loading row added for the previous
				// page, which is still last and is removed before the new items go in.
				adapter.removeLoadingItem();
			}
			//add data to the list and update adapter
			adapter.addItems(responses);
			
			//stop showing swipe loading
			swipeRefresh.setRefreshing(false);
			
			// Example: page 3 is below the limit of 10, so a loading row is added and scrolling to
			// it fetches page 4. Page 10 sets isLastPage instead.
			if(page<pageLimit) {
				//add loading progress bar
				adapter.addLoadingItem();
			}else {
				isLastPage=true;
			}
			// Clearing the flag here, on the main thread, lets the scroll listener ask for the
			// next page.
			isLoading=false;
			
			// The listener is replaced after every page. action is one of the adapter's literals,
			// "respondedby" or "report".
			adapter.setClickListener(new ResponseAdapter.OnResponseClickListener() {
				@Override
				public void onItemClick(View view, ResponseDetails resp, int position,String action) {
					if(action=="respondedby"){
						Intent profile = new Intent(getApplicationContext(), ProfileActivity.class);
						profile.putExtra("userid",resp.getResponderuserid());
						startActivity(profile);
					}
					if(action=="report"){
						User user = null;
						try {
							user = AppUtils.getCurrentUser(getApplicationContext());
						} catch (Exception e) {
							e.printStackTrace();
						}
						// As with the header's report button, 0 is sent when no current user is
						// available.
						int userId = (user!=null) ? user.getId() : 0;
						
						Intent reportForm = new Intent(getApplicationContext(), ReportContentActivity.class);
						reportForm.putExtra("type","response");
						reportForm.putExtra("reporteruserid",userId);
						reportForm.putExtra("reportidbytype",resp.getId());
						startActivity(reportForm);
					}
					
				}
			});
		}
		
	}
	
	
}
