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

    private static final int GAP_DP = 4;

    private final List<PausableProgressBar> bars = new ArrayList<>();
    private long storyDuration = 2000L;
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
     * Bumped whenever the bars are rebuilt, so an end reported by an old bar is ignored.
     */
    private int generation;
    /**
     * Bumped at every bar start, so a delayed end is dropped once another bar (or the same one
     * again) has started.
     */
    private int starts;

    public interface StoriesListener {
        void onNext();

        void onPrevious();
    }

    public StoriesProgressView(Context context) {
        this(context, null);
    }

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Replaces the bars with count new empty ones.
     */
    public void setStoriesCount(int count) {
        destroy();
        removeAllViews();
        bars.clear();
        generation++;
        current = -1;
        complete = false;
        int gap = Math.round(GAP_DP * getResources().getDisplayMetrics().density / 2f);
        for (int i = 0; i < count; i++) {
            PausableProgressBar bar = new PausableProgressBar(getContext());
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            lp.leftMargin = i == 0 ? 0 : gap;
            lp.rightMargin = i == count - 1 ? 0 : gap;
            bar.setLayoutParams(lp);
            bar.setDuration(storyDuration);
            bar.setCallback(callbackFor(generation, i));
            bars.add(bar);
            addView(bar);
        }
    }

    /**
     * Duration of each bar in ms, for the bars there are and those made later.
     */
    public void setStoryDuration(long duration) {
        this.storyDuration = duration;
        for (PausableProgressBar bar : bars) {
            bar.setDuration(duration);
        }
    }

    public void setStoriesListener(StoriesListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the bars before from as full and starts bar from. An index out of range is clamped.
     */
    public void startStories(int from) {
        if (bars.isEmpty()) return;
        if (from < 0) from = 0;
        if (from >= bars.size()) from = bars.size() - 1;
        for (int i = 0; i < bars.size(); i++) {
            PausableProgressBar bar = bars.get(i);
            if (i < from) {
                bar.showMaxProgress();
            } else {
                emptyBar(bar);
            }
        }
        complete = false;
        current = from;
        startBar(bars.get(from));
    }

    public void pause() {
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
        bars.get(current).showMaxProgress();
        advance();
    }

    /**
     * Empties the current bar and restarts the previous story (onPrevious), or restarts the first
     * story without a callback.
     */
    public void reverse() {
        if (current < 0 || current >= bars.size()) return;
        complete = false;
        PausableProgressBar bar = bars.get(current);
        emptyBar(bar);
        if (current == 0) {
            startBar(bar);
            return;
        }
        current--;
        if (listener != null) listener.onPrevious();
        PausableProgressBar previous = bars.get(current);
        emptyBar(previous);
        startBar(previous);
    }

    /**
     * Stops every bar without callbacks.
     */
    public void destroy() {
        for (PausableProgressBar bar : bars) {
            bar.cancel();
        }
    }

    /**
     * Back to the look of a bar that has not run: no fill, no overlay, no animation.
     */
    private static void emptyBar(PausableProgressBar bar) {
        bar.cancel();
        View front = bar.findViewById(R.id.front_progress);
        if (front != null) {
            front.clearAnimation();
            front.setVisibility(View.INVISIBLE);
        }
        View max = bar.findViewById(R.id.max_progress);
        if (max != null) {
            max.setVisibility(View.GONE);
        }
    }

    private void startBar(PausableProgressBar bar) {
        starts++;
        bar.startAnimation();
    }

    private boolean isRunning() {
        return !complete && current >= 0 && current < bars.size();
    }

    private void advance() {
        if (current + 1 < bars.size()) {
            current++;
            if (listener != null) listener.onNext();
            startBar(bars.get(current));
        } else {
            complete = true;
        }
    }

    private PausableProgressBar.PausableProgressListener callbackFor(final int gen, final int index) {
        return new PausableProgressBar.PausableProgressListener() {
            @Override
            public void onProgressStart() {
            }

            @Override
            public void onProgressEnd() {
                // Only the natural end of the running bar moves on; skip and reverse stop bars
                // without this callback.
                if (gen != generation || index != current || complete) return;
                final int token = starts;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen == generation && token == starts && index == current && !complete) {
                            bars.get(index).showMaxProgress();
                            advance();
                        }
                    }
                });
            }
        };
    }
}
