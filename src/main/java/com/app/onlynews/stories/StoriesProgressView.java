/*
 * Drives a story viewer's progress row. A caller sets the count, then the duration and listener,
 * and calls startStories; pause, resume, skip and reverse then act on the bar at current. State
 * lives in current, complete and starts, and every path that moves between bars checks or updates
 * them. As a result, a bar end that arrives late, or for a bar no longer running, never advances
 * the row. The end callback re-enters through View.post, so advancing runs on the UI thread, and
 * listener calls come before the new bar starts.
 */
package com.app.onlynews.stories;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.app.newsbook.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of PausableProgressBar, one per story. The bar of the current story fills over the story
 * duration; when it is full the next bar starts and the listener gets onNext. skip() ends the
 * current bar at once (onNext), reverse() restarts the previous one (onPrevious), or the current
 * one when it is the first. After the last bar nothing more is reported.
 */
public class StoriesProgressView extends LinearLayout {

    /**
     * Space between two adjacent bars in dp, split as half on each bar's inner side.
     */
    private static final int GAP_DP = 4;

    private final List<PausableProgressBar> bars = new ArrayList<>();
    private StoriesListener listener;
    /**
     * Index of the running (or last started) bar; -1 before startStories.
     */
    private int current = -1;
    /**
     * True once the last bar has filled, until reverse() or a new start.
     */
    private boolean complete;
    /**
     * Bumped at every bar start, so a delayed end is dropped once another bar (or the same one
     * again) has started.
     */
    private int starts;

    public interface StoriesListener {
        void onNext();

        void onPrevious();
    }

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the bars with count new empty ones.
     */
    public void setStoriesCount(int count) {
        // Bars are cancelled before removal so none of their animations keeps running. complete
        // and starts are not reset here; startStories clears complete.
        destroy();
        removeAllViews();
        bars.clear();
        current = -1;
        // For example, at density 2.0: 4 × 2 / 2 = 4 px per inner side, so 8 px lie between two
        // bars, which is GAP_DP.
        int gap = Math.round(GAP_DP * getResources().getDisplayMetrics().density / 2f);
        for (int i = 0; i < count; i++) {
            PausableProgressBar bar = new PausableProgressBar(getContext());
            // Zero width with weight 1 gives every bar the same share of the row.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            // The outer edges get no margin, so the row spans the full width.
            lp.leftMargin = i == 0 ? 0 : gap;
            lp.rightMargin = i == count - 1 ? 0 : gap;
            bar.setLayoutParams(lp);
            // Each bar's callback carries its index, so only the end of the bar at current can
            // advance.
            bar.setCallback(callbackFor(i));
            bars.add(bar);
            addView(bar);
        }
    }

    /**
     * Duration in ms of each bar there is (set after setStoriesCount).
     */
    public void setStoryDuration(long duration) {
        for (PausableProgressBar bar : bars) {
            bar.setDuration(duration);
        }
    }

    public void setStoriesListener(StoriesListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the bars before from as full and starts bar from.
     */
    public void startStories(int from) {
        // from must be in 0..count-1; otherwise bars.get throws.
        if (bars.isEmpty()) return;
        for (int i = 0; i < bars.size(); i++) {
            PausableProgressBar bar = bars.get(i);
            // For example, with from 2 of 4 bars: bars 0 and 1 show full, bar 2 starts and bar 3
            // stays empty. Emptying also clears bars left over from an earlier run.
            if (i < from) {
                bar.showMaxProgress();
            } else {
                emptyBar(bar);
            }
        }
        // Clearing complete lets a finished row run again after a new start.
        complete = false;
        current = from;
        startBar(bars.get(from));
    }

    public void pause() {
        // pause and resume do nothing before the first start and after the last bar has filled.
        if (isRunning()) bars.get(current).pause();
    }

    public void resume() {
        if (isRunning()) bars.get(current).resume();
    }

    /**
     * Fills the current bar and moves to the next story; does nothing after the last one.
     */
    public void skip() {
        if (!isRunning()) return;
        // Marks the bar full before moving on, so a skipped story looks done. On the last bar,
        // advance sets complete and no onNext comes.
        bars.get(current).showMaxProgress();
        advance();
    }

    /**
     * Empties the current bar and restarts the previous story (onPrevious), or restarts the first
     * story without a callback.
     */
    public void reverse() {
        // Unlike skip, this also works after the last bar has filled, so reverse from the end goes
        // back to the story before it.
        if (current < 0) return;
        complete = false;
        PausableProgressBar bar = bars.get(current);
        emptyBar(bar);
        // On the first story only that bar restarts; no onPrevious is sent.
        if (current == 0) {
            startBar(bar);
            return;
        }
        // The listener must be set before this path or advance runs; onPrevious is sent before the
        // previous bar starts.
        current--;
        listener.onPrevious();
        PausableProgressBar previous = bars.get(current);
        // The previous bar was showing full, so it is emptied before it starts again.
        emptyBar(previous);
        startBar(previous);
    }

    /**
     * Stops every bar without callbacks.
     */
    public void destroy() {
        // The bars stay in the row, so a later startStories runs them again.
        for (PausableProgressBar bar : bars) {
            bar.cancel();
        }
    }

    /**
     * Back to the look of a bar that has not run: no fill, no overlay, no animation.
     */
    private static void emptyBar(PausableProgressBar bar) {
        bar.cancel();
        // front_progress and max_progress are looked up inside the bar's own layout; both are
        // hidden and the fill animation is cleared.
        View front = bar.findViewById(R.id.front_progress);
        front.clearAnimation();
        front.setVisibility(View.INVISIBLE);
        bar.findViewById(R.id.max_progress).setVisibility(View.GONE);
    }

    private void startBar(PausableProgressBar bar) {
        // Bumped before the animation starts, so any end already posted for any bar is dropped.
        starts++;
        bar.startAnimation();
    }

    private boolean isRunning() {
        return !complete && current >= 0;
    }

    private void advance() {
        // For example, with 3 bars at current 1: current becomes 2, onNext is sent and bar 2
        // starts. At current 2 the row becomes complete instead, with no callback.
        if (current + 1 < bars.size()) {
            current++;
            listener.onNext();
            startBar(bars.get(current));
        } else {
            complete = true;
        }
    }

    private PausableProgressBar.PausableProgressListener callbackFor(final int index) {
        return new PausableProgressBar.PausableProgressListener() {
            @Override
            public void onProgressStart() {
            }

            @Override
            public void onProgressEnd() {
                // Only the natural end of the running bar moves on; skip, reverse and a rebuild
                // stop bars without this callback. Posted, so the next bar starts outside the
                // drawing pass that ended this one.
                final int token = starts;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The token, the index and the complete flag must all still match when the
                        // posted run comes. For example, an end posted for bar 1 is dropped if
                        // reverse or skip started a bar in between.
                        if (token == starts && index == current && !complete) {
                            bars.get(index).showMaxProgress();
                            advance();
                        }
                    }
                });
            }
        };
    }
}
