/*
 * Shows one source's stories as a timed full-screen slideshow. newInstance packs the source name,
 * the story list as JSON and the page type into arguments, and onCreateView parses them, shows the
 * first story and wires the buttons and the two tap areas. onResume calls bindStory, which starts
 * the StoriesProgressView at storyIndex. The progress view then calls onNext and onPrevious, which
 * move storyIndex and rebind the image, headline and category button. Holding a tap area pauses
 * the progress bar, and a hold longer than holdThreshold stops the tap from skipping.
 */
package com.app.onlynews.stories.storiesboard;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.app.newsbook.R;
import com.app.onlynews.activity.news.NewsWebViewActivity;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.entity.News;
import com.app.onlynews.serializer.NewsParser;
import com.app.onlynews.stories.StoriesProgressView;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.List;

public class StoryFragment extends Fragment implements StoriesProgressView.StoriesListener{

    List<News> stories = new ArrayList<>();
    /**
     * Kept so that onResume can rebind the same inflated view.
     */
    View rootView = null;
    private String pageType = "STORIESDEFAULTPAGE";

    private StoriesProgressView progressView;
    private ImageView imageView;
    private ImageView exitView;
    private ImageView addDeleteView;
    private TextView headlineView;
    Button readMoreButton;
    Button favouriteButton;
    Button categoryButton;

    /**
     * The index of the story on screen. The read-more and favourite listeners read this field when
     * clicked, while the headline and category listeners capture a copy at bind time.
     */
    private int storyIndex = 0;

    /**
     * Static, so every instance shares it; bindStory overwrites it with this fragment's story
     * count.
     */
    private static int storyCount = 2;

    /**
     * pressTime is the time of the last ACTION_DOWN on a tap area. holdThreshold is the minimum
     * hold, in milliseconds, that counts as a pause rather than a tap.
     */
    long pressTime = 0L;
    long holdThreshold = 500L;


    @Override
    public void onDestroy() {
        // The progress view is destroyed before super.onDestroy, so its timer stops together with
        // the fragment.
        progressView.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Because the pager resumes only the current page, this runs when the tab becomes visible.
        // It restarts the progress bar at the saved storyIndex, so returning to a tab continues
        // from the same story.
        bindStory(rootView, storyIndex);
        super.onResume();
    }


    /**
     * Called by the progress view when a story's time runs out or skip is pressed. It advances
     * storyIndex first and captures the new value for the listeners. Any exception in the block,
     * including from stories.get, is caught and ignored.
     */
    @Override
    public void onNext() {
        try {
            int index = ++storyIndex;
            RequestBuilder<Drawable> requestBuilder = Glide.with(getActivity()).load(stories.get(index).getUrltoimage()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
            requestBuilder.placeholder(R.drawable.bg_gradient_soft).into(imageView);
            headlineView.setText(stories.get(index).getTitle());


            // Both listeners are replaced here because the ones set earlier captured the previous
            // index.
            headlineView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (stories.get(index).getDescription() != null) {
                        headlineView.setText(stories.get(index).getDescription());

                    }
                }
            });


            categoryButton.setText(AppUtils.getCategoryLabel(stories.get(index).getCategory()));
            categoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent storyBoardActivity = new Intent(getActivity(), StoryBoardActivity.class);
                    storyBoardActivity.putExtra(Constants.KEY_CATEGORY, stories.get(index).getCategory());
                    getContext().startActivity(storyBoardActivity);

                }
            });
        } catch (Exception e){

        }


    }

    @Override
    public void onPrevious() {

        try {
            // At the first story the call returns without changing storyIndex or the screen.
            if (storyIndex - 1 < 0) return;
            int index = --storyIndex;
            RequestBuilder<Drawable> requestBuilder = Glide.with(getActivity()).load(stories.get(index).getUrltoimage()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
            requestBuilder.placeholder(R.drawable.bg_gradient_soft).into(imageView);

            headlineView.setText(stories.get(index).getTitle());
            categoryButton.setText(AppUtils.getCategoryLabel(stories.get(index).getCategory()));
            categoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent storyBoardActivity = new Intent(getActivity(), StoryBoardActivity.class);
                    storyBoardActivity.putExtra(Constants.KEY_CATEGORY, stories.get(index).getCategory());
                    getContext().startActivity(storyBoardActivity);

                }
            });
            headlineView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (stories.get(index).getDescription() != null) {

                        headlineView.setText(stories.get(index).getDescription());


                    }
                }
            });

        } catch (Exception e){

        }

    }

    /**
     * Arguments are stored under "screenType" for the source name, "searchTerm" for the JSON story
     * list and "STORIESPAGETYPEs" for the page type. onCreateView reads them back under the same
     * keys.
     */
    public static StoryFragment newInstance(String sourceName, String json, String pageType) {
        StoryFragment storyFragment = new StoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("screenType", sourceName);
        bundle.putString("searchTerm", json);
        bundle.putString("STORIESPAGETYPEs", pageType);

        storyFragment.setArguments(bundle);
        return storyFragment;
    }
    /**
     * On ACTION_DOWN the progress bar pauses and the event is not consumed. On ACTION_UP the bar
     * resumes, and the event is consumed only after a long hold, so that the view's own click,
     * reverse or skip, does not fire.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressTime = System.currentTimeMillis();
                    progressView.pause();
                    return false;
                case MotionEvent.ACTION_UP:
                    long now = System.currentTimeMillis();
                    progressView.resume();
                    // For example, with a press at 1000 ms and a release at 1700 ms, 700 is
                    // greater than 500, so true is returned and no skip happens. A release at 1300
                    // ms gives 300, so the tap goes through as a click.
                    return holdThreshold < now - pressTime;
            }
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.getArguments().getString("screenType");
        String json = this.getArguments().getString("searchTerm");
        pageType = this.getArguments().getString("STORIESPAGETYPEs");
        // stories must be non-empty from here on, because index 0 is read below;
        // StoryBoardActivity only creates a page for a source with at least one story.
        stories = new NewsParser().parseNewsList(json);
        // The full-screen flag is set on the hosting activity's window, so it affects the whole
        // screen and not only this fragment.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rootView = inflater.inflate(R.layout.activity_stories, container, false);
        this.progressView = rootView.findViewById(R.id.stories);
        this.exitView = rootView.findViewById(R.id.action_exit);
        readMoreButton = rootView.findViewById(R.id.readmore1);
        categoryButton = rootView.findViewById(R.id.category);
        favouriteButton = rootView.findViewById(R.id.favourite);
        addDeleteView = rootView.findViewById(R.id.adddelete);

        // The default page offers a jump to the favourites board, launched with page type
        // "MYSTORIESPAGE". Any other page type offers the unfiltered board, launched with no
        // extras.
        if (pageType.equalsIgnoreCase("STORIESDEFAULTPAGE")) {
            favouriteButton.setText("Favourites");
            favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent storyBoardActivity = new Intent(getActivity(), StoryBoardActivity.class);
                    storyBoardActivity.putExtra("STORIESPAGETYPEs", "MYSTORIESPAGE");
                    getContext().startActivity(storyBoardActivity);
                }
            });
        } else {
            favouriteButton.setText("All Stories");
            favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent storyBoardActivity = new Intent(getActivity(), StoryBoardActivity.class);
                    getContext().startActivity(storyBoardActivity);
                }
            });

        }


        // Preload every story image.
        for (int i = 0; i < stories.size(); i++) {
            // Each preload uses the same URL and disk cache strategy as the later into() calls, so
            // those calls can be served from Glide's cache.
            RequestBuilder<Drawable> requestBuilder = Glide.with(getActivity())
                    .load(stories.get(i).getUrltoimage())
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            requestBuilder.preload();
        }

        imageView = rootView.findViewById(R.id.image);
        RequestBuilder<Drawable> requestBuilder = Glide.with(getActivity())
                .load(stories.get(0).getUrltoimage())
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .placeholder(R.drawable.bg_gradient_soft);
        requestBuilder.into(imageView);


        headlineView = rootView.findViewById(R.id.headline);
        headlineView.setText(stories.get(0).getTitle());


        // Tapping the headline replaces the title with the description, if there is one; the title
        // returns only when the story is rebound.
        headlineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stories.get(0).getDescription() != null) {
                    headlineView.setText(stories.get(0).getDescription());
                }
            }
        });


        categoryButton.setText(AppUtils.getCategoryLabel(stories.get(0).getCategory()));

        this.exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens TabsScroll on top of this screen without finishing the hosting activity.
                Intent myIntent = new Intent(getActivity(), TabsScroll.class);
                getContext().startActivity(myIntent);
            }
        });

        View reverse = rootView.findViewById(R.id.reverse);
        reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reverse() and skip() are handled by the progress view, which in turn calls
                // onPrevious or onNext.
                progressView.reverse();
            }
        });
        // Both tap areas share touchListener, so a long hold on either one pauses the progress bar
        // instead of moving between stories.
        reverse.setOnTouchListener(touchListener);

        View skip = rootView.findViewById(R.id.skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressView.skip();
            }
        });
        skip.setOnTouchListener(touchListener);
        return rootView;
    }

    /**
     * Configures the progress view for this fragment's stories, starts it at the given index, and
     * shows that story's title, category and image. The parameter shadows the field and is copied
     * into it so that the click-time listeners read the same index. Any exception during binding
     * is caught and ignored.
     */
    private void bindStory(View view, final int storyIndex) {
        try {
            storyCount = stories.size();
            progressView.setStoriesCount(storyCount);
            // Each story is shown for 4000 ms before the progress view moves to the next one.
            progressView.setStoryDuration(4000L);
            progressView.setStoriesListener(this);
            this.storyIndex = storyIndex;
            progressView.startStories(this.storyIndex);
            this.imageView = view.findViewById(R.id.image);
            this.headlineView = view.findViewById(R.id.headline);
            this.addDeleteView = view.findViewById(R.id.adddelete);

            headlineView.setText(stories.get(storyIndex).getTitle());


            // A final copy is needed for the anonymous listeners, and it ties them to the story
            // being bound now.
            final int index = storyIndex;
            headlineView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (stories.get(index).getDescription() != null) {

                        headlineView.setText(stories.get(index).getDescription());


                    }
                }
            });


            categoryButton.setText(AppUtils.getCategoryLabel(stories.get(storyIndex).getCategory()));

            categoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent storyBoardActivity = new Intent(getActivity(), StoryBoardActivity.class);
                    storyBoardActivity.putExtra(Constants.KEY_CATEGORY, stories.get(index).getCategory());
                    getContext().startActivity(storyBoardActivity);

                }
            });


            RequestBuilder<Drawable> requestBuilder = Glide.with(getActivity())
                    .load(stories.get(storyIndex).getUrltoimage())
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.bg_gradient_soft);
            requestBuilder.into(imageView);

            // This listener reads the storyIndex field when clicked, so it follows onNext and
            // onPrevious without being rebound.
            readMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent webViewIntent = new Intent(getActivity(), NewsWebViewActivity.class);
                    webViewIntent.putExtra("url", stories.get(StoryFragment.this.storyIndex).getUrl());
                    getContext().startActivity(webViewIntent);

                }
            });

            // Toggles the current story's source in the favourites: it is removed if already
            // present and added otherwise, with a message either way. A null source name does
            // nothing.
            addDeleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String source = stories.get(StoryFragment.this.storyIndex).getSourcename();
                    if (source != null) {

                        if (AppUtils.isFavourite(getActivity(), source)) {

                            AppUtils.updateFavourites(getActivity(), source, "remove");

                            Toast.makeText(getActivity(), source + " deleted from Favourites", Toast.LENGTH_LONG).show();

                        } else {

                            AppUtils.updateFavourites(getActivity(), source, "add");

                            Toast.makeText(getActivity(), source + " added to Favourites", Toast.LENGTH_LONG).show();
                        }

                    }

                }
            });

        } catch (Exception e){

        }
    }
}
