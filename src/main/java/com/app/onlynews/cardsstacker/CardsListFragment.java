/*
 * Runs a swipeable stack of news cards for one category. loadNextPage fetches a page on an
 * AsyncTask, onPageLoaded turns the new items into cards, and showStack redraws the visible cards
 * starting from the index top. SwipeListener on the top card either flies it off (dismissTop, top
 * goes up), brings the previous card back (bringBackPrevious, top goes down), or lets it settle
 * back. The stack state outlives the fragment's view, so a recreated view shows the same stack.
 * The animating flag holds back redraws and touches while a card is moving.
 */
package com.app.onlynews.cardsstacker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.app.newsbook.R;
import com.app.onlynews.entity.News;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The cards page of CardsStackerActivity: the news of one category as a stack of NewsCardAdapter
 * cards. The top card follows the finger; swiped far enough left, right or up it flies off and the
 * next card comes up, swiped down it brings back the card before it. The news is fetched page by
 * page through AppUtils.fetchNews, off the main thread, the next page when a few cards are left.
 * While there are cards to swipe the host's pager stays locked; once the stack is used up (or
 * nothing could be loaded) the fragment unlocks it through OnCardActionListener.setPagerScrollable.
 */
public class CardsListFragment extends Fragment {

    /**
     * Arguments key for the category passed to AppUtils.fetchNews.
     */
    private static final String ARG_CATEGORY = "categoryKey";
    /**
     * Cards drawn at once: the top one and two behind it.
     */
    private static final int VISIBLE_CARDS = 3;
    /**
     * The next page is requested when this many cards or fewer are left under the top one.
     */
    private static final int PREFETCH_LEFT = 2;
    /**
     * Duration of every fly-off, settle and drop-in animation.
     */
    private static final long ANIM_MS = 200L;

    public interface OnCardActionListener {
        void setPagerScrollable(boolean opened);
    }

    private OnCardActionListener onCardActionListener;

    /**
     * Every card loaded so far, including those already swiped away, so a swipe down can bring
     * earlier ones back.
     */
    private final List<NewsCardAdapter> cards = new ArrayList<>();
    /**
     * Ids of the news already in cards, used to skip repeats across pages.
     */
    private final Set<Integer> newsIds = new HashSet<>();
    /**
     * Index in cards of the card on top; cards.size() once every card has been swiped away.
     */
    private int top;
    /**
     * Next page to fetch; pages start at 0.
     */
    private int nextPage;
    /**
     * True while a fetch runs. It keeps a second fetch from starting and chooses between the
     * spinner and the end message.
     */
    private boolean loading;
    /**
     * Set when a page adds no card; it stops further fetches until restart.
     */
    private boolean endReached;
    /**
     * The last fetch started, kept so onDestroy can cancel it.
     */
    private AsyncTask<Void, Void, ArrayList<News>> loadTask;

    private FrameLayout stackView;
    private View progressView;
    private View emptyView;
    /**
     * Card views of this view hierarchy by card index, so a card keeps its view (and loaded image)
     * while it moves up the stack.
     */
    private final SparseArray<View> cardViews = new SparseArray<>();
    /**
     * True while a card flies off or drops in; showStack and touches wait until it clears.
     */
    private boolean animating;

    /**
     * For the framework, when it recreates the fragment; the category then comes from the
     * arguments.
     */
    public CardsListFragment() {
    }

    /**
     * The category goes into the arguments, not a field, so it is still there when the framework
     * recreates the fragment through the no-argument constructor.
     */
    public CardsListFragment(String categoryKey) {
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY, categoryKey);
        setArguments(args);
    }

    public void setOnCardActionListener(OnCardActionListener listener) {
        this.onCardActionListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cards_list, container, false);
        stackView = rootView.findViewById(R.id.card_stack);
        progressView = rootView.findViewById(R.id.cards_progress);
        emptyView = rootView.findViewById(R.id.cards_empty);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restart();
            }
        });

        // When the view is rebuilt while cards are still held, nothing is fetched and showStack
        // draws from the kept state.
        if (cards.isEmpty()) {
            loadNextPage();
        }
        // Drawn at once even without cards, so the spinner shows while the first page loads.
        showStack();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The child views and cached card views belong to this view hierarchy, so they are dropped
        // and a new view builds fresh ones. With stackView null, a later showStack, for example
        // from a page that arrives now, does nothing.
        stackView.removeAllViews();
        cardViews.clear();
        animating = false;
        stackView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (loadTask != null) {
            // Passing false lets a running fetchNews finish instead of interrupting its thread.
            loadTask.cancel(false);
        }
        super.onDestroy();
    }

    /**
     * Throws the stack away and loads it again from the first page. Called from the end message,
     * which shows only when no page is loading.
     */
    private void restart() {
        // Cached views are cleared first, so a new card with a reused index never gets an old
        // card's view.
        cardViews.clear();
        cards.clear();
        newsIds.clear();
        top = 0;
        nextPage = 0;
        endReached = false;
        // loading is false here, since the end message shows only then, so the fetch starts and
        // showStack shows the spinner.
        loadNextPage();
        showStack();
    }

    /**
     * Fetches the next page in the background, unless one is loading or the end was reached. A
     * cancelled task (onDestroy) never reports.
     */
    private void loadNextPage() {
        // showStack calls this whenever few cards are left, so this guard keeps it to one fetch at
        // a time.
        if (loading || endReached) return;
        final Context context = getContext().getApplicationContext();
        final String countryCode = PreferenceManager.getDefaultSharedPreferences(context).getString(Constants.LANG_CODE_IN, "in");
        final String category = getArguments().getString(ARG_CATEGORY);
        // Copied into a final local so the background call uses the page number from when it
        // started; nextPage advances only in onPageLoaded.
        final int page = nextPage;
        loading = true;
        loadTask = new AsyncTask<Void, Void, ArrayList<News>>() {
            @Override
            protected ArrayList<News> doInBackground(Void... voids) {
                return AppUtils.fetchNews(context, category, page, countryCode);
            }

            @Override
            protected void onPostExecute(ArrayList<News> newsList) {
                onPageLoaded(newsList);
            }
        }.execute();
    }

    private void onPageLoaded(ArrayList<News> newsList) {
        loading = false;
        Context context = getActivity();
        int added = 0;
        if (newsList != null) {
            int imageFitSize = context.getResources().getDisplayMetrics().widthPixels;
            for (News news : newsList) {
                // A later page may repeat news the stack already holds.
                if (!newsIds.add(news.getId())) continue;
                cards.add(new NewsCardAdapter(context, news.getUrltoimage(), news.getTitle(),
                        news.getDescription(), news.getUrl(), news.getSourcename(), imageFitSize, news));
                added++;
            }
        }
        // Example: a page of 10 news whose ids are all in newsIds adds 0 cards. endReached is then
        // set and nextPage stays where it was.
        if (added == 0) {
            // A failed, empty or all-repeated page ends the stack.
            endReached = true;
        } else {
            nextPage++;
        }
        // Redraws so the new cards appear, or the end message once endReached is set.
        showStack();
    }

    /**
     * Puts the top card and the ones just behind it into the stack view, narrowed and moved down a
     * little by depth, and shows the spinner or the end message when there is no card.
     */
    private void showStack() {
        // A card on its way out finishes first; its end action shows the stack again.
        if (stackView == null || animating) return;
        stackView.removeAllViews();
        // top equals cards.size() both before the first page and after the last swipe, so hasCard
        // is false in either case.
        boolean hasCard = top < cards.size();
        // No card while loading shows the spinner. No card while idle shows the end message and
        // unlocks the pager. Any card hides both and keeps the pager locked.
        progressView.setVisibility(!hasCard && loading ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(!hasCard && !loading ? View.VISIBLE : View.GONE);
        setPagerScrollable(!hasCard && !loading);
        if (!hasCard) return;

        float density = getResources().getDisplayMetrics().density;
        // Example: top 4 with 10 cards gives last 6. Cards 6, 5 and 4 are added in that order, and
        // card 4, added last, is drawn on top. With 5 cards, last is 4 and only one card is drawn.
        int last = Math.min(top + VISIBLE_CARDS, cards.size()) - 1;
        for (int i = last; i >= top; i--) {
            View card = cardView(i);
            int depth = i - top;
            // A view kept in cardViews may still carry a drag or fly-off offset, so its animation
            // is cancelled and every property reset.
            card.animate().cancel();
            card.setTranslationX(0f);
            // Example: depth 2 on a density-2 screen gives a translationY of 40 px and a scaleX of
            // 0.9.
            card.setTranslationY(depth * 10f * density);
            card.setRotation(0f);
            // Narrower and lower by depth, so the edges of the cards behind show under the top one.
            card.setScaleX(1f - depth * 0.05f);
            card.setScaleY(1f);
            card.setAlpha(1f);
            // Only the top card takes touches; a card that moved down loses the listener it had
            // while on top.
            card.setOnTouchListener(i == top ? new SwipeListener(card) : null);
            stackView.addView(card);
        }
        // Views of cards no longer near the top are dropped.
        for (int k = cardViews.size() - 1; k >= 0; k--) {
            int index = cardViews.keyAt(k);
            // Index top - 1 is kept, so a card brought back by a swipe down reuses its view and
            // its loaded image.
            if (index < top - 1 || index > last) {
                cardViews.removeAt(k);
            }
        }

        // Example: with 10 cards and top 7, 2 cards are left under the top one, so the next page
        // is requested. loadNextPage ignores the request while a page is loading or after the end.
        if (cards.size() - top - 1 <= PREFETCH_LEFT) {
            loadNextPage();
        }
    }

    private View cardView(int index) {
        View view = cardViews.get(index);
        if (view == null) {
            // Built with a null convertView, so each card index gets its own view, cached under
            // that index.
            view = cards.get(index).getView(null, stackView);
            // MATCH_PARENT makes every card fill the stack, so the depth offsets are the only
            // difference between them.
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The same elevation for every card, so the order of the children decides which one
            // is drawn on top.
            view.setElevation(4f * getResources().getDisplayMetrics().density);
            cardViews.put(index, view);
        }
        return view;
    }

    /**
     * Through the listener set by the host, or the host itself when the framework recreated this
     * fragment.
     */
    private void setPagerScrollable(boolean scrollable) {
        (onCardActionListener != null ? onCardActionListener : (OnCardActionListener) getActivity())
                .setPagerScrollable(scrollable);
    }

    /**
     * Moves the top card away in the direction of the swipe, then shows the next one.
     */
    private void dismissTop(final View card, float dx, float dy) {
        // Set before the animation starts, so touches, and showStack calls from an arriving page,
        // wait until the end action runs.
        animating = true;
        // Example: a 1000 x 1600 stack gives 2400 px. A swipe of dx 300, dy 400 has length 500 and
        // sends the card to 1440, 1920, outside the stack along the swipe's own direction.
        float distance = Math.max(stackView.getWidth(), stackView.getHeight()) * 1.5f;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        card.animate()
                .translationX(dx / length * distance)
                .translationY(dy / length * distance)
                .rotation(card.getRotation() * 2f)
                .alpha(0f)
                .setDuration(ANIM_MS)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        animating = false;
                        // top moves only once the card is gone, so the stack is never redrawn
                        // under a card still in flight.
                        top++;
                        showStack();
                    }
                });
    }

    /**
     * Brings back the card before the top one: the top card settles into the stack and the earlier
     * card drops in on top of it.
     */
    private void bringBackPrevious(View card) {
        // Order matters. The old top card heads back first; then top drops and showStack rebuilds
        // the stack with the earlier card in front and the old top card one step behind it.
        settleBack(card);
        top--;
        showStack();
        // showStack has just built or reused this view through cardView, so the lookup finds it.
        View previous = cardViews.get(top);
        // Set only after showStack, which would otherwise return early and leave the earlier card
        // undrawn.
        animating = true;
        // Starts one stack height above its place and falls to 0, so the card appears to drop in
        // from the top.
        previous.setTranslationY(-stackView.getHeight());
        previous.animate().translationY(0f)
                .setDuration(ANIM_MS)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        animating = false;
                    }
                });
    }

    private void settleBack(View card) {
        card.animate().translationX(0f).translationY(0f).rotation(0f).setDuration(ANIM_MS);
    }

    /**
     * Drags the top card. Touches that a button of the card takes never get here, so the card's
     * own clicks keep working.
     */
    private class SwipeListener implements View.OnTouchListener {
        private final View card;
        private final int touchSlop;
        private float downX;
        private float downY;
        private boolean dragging;

        SwipeListener(View card) {
            this.card = card;
            // The platform's scaled touch slop: any movement shorter than this stays a tap.
            this.touchSlop = ViewConfiguration.get(card.getContext()).getScaledTouchSlop();
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch is swallowed while a card is moving, so no second swipe can start.
            if (animating) return true;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used because the card moves under the finger, and
                    // its local coordinates would shift with it.
                    downX = event.getRawX();
                    downY = event.getRawY();
                    dragging = false;
                    // Returning true for the down event is what delivers the following move and up
                    // events to this listener.
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                        dragging = true;
                        // Once a drag starts, the parent views, such as the pager, stop
                        // intercepting this gesture.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (dragging) {
                        card.setTranslationX(dx);
                        card.setTranslationY(dy);
                        // The tilt grows with the horizontal offset: a drag of half the card width
                        // tilts it 7.5 degrees. A card not yet measured does not tilt.
                        card.setRotation(card.getWidth() > 0 ? 15f * dx / card.getWidth() : 0f);
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    if (!dragging) {
                        // A press that never passed the slop counts as a click on the card.
                        v.performClick();
                        return true;
                    }
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    // The larger axis decides, and a diagonal with equal parts counts as
                    // horizontal.
                    boolean horizontal = Math.abs(dx) >= Math.abs(dy);
                    // Example: an 800 px wide card flies off sideways only when |dx| is over 200
                    // px. Up needs dy below minus a quarter of the height. Down brings the
                    // previous card back only when one exists (top > 0). Anything shorter settles
                    // back.
                    if (horizontal && Math.abs(dx) > card.getWidth() / 4f) {
                        dismissTop(card, dx, dy);
                    } else if (!horizontal && dy < -card.getHeight() / 4f) {
                        dismissTop(card, dx, dy);
                    } else if (!horizontal && dy > card.getHeight() / 4f && top > 0) {
                        bringBackPrevious(card);
                    } else {
                        settleBack(card);
                    }
                    dragging = false;
                    return true;
                }
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture, for example one taken over by a parent, puts a dragged
                    // card back in place.
                    if (dragging) {
                        settleBack(card);
                    }
                    dragging = false;
                    return true;
                default:
                    return false;
            }
        }
    }
}
