/*
 * A progress bar made of a front view that grows horizontally from its left edge over a set
 * duration, and a full-width view that marks the segment complete or shows a secondary colour.
 * startAnimation runs a pausable scale animation and reports its start and end through the
 * listener. pause and resume freeze and continue the animation by shifting its start time. cancel,
 * finish, finishHidden and the show methods detach the listener before cancelling, and of these
 * only finishAnimation reports the end itself.
 */
package com.app.onlynews.stories;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.app.newsbook.R;

final class PausableProgressBar extends FrameLayout {

    private View frontProgress;
    private View maxProgress;
    /**
     * Animation length in milliseconds; it is read only when startAnimation runs.
     */
    private long duration = 2000L;

    private PausableAnimation animation;
    private PausableProgressListener callback;

    public PausableProgressBar(Context context) {
        this(context, null);
    }

    public PausableProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PausableProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.pausable_progress, this);

        frontProgress = findViewById(R.id.front_progress);
        maxProgress = findViewById(R.id.max_progress);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setCallback(PausableProgressListener callback) {
        this.callback = callback;
    }

    public void startAnimation() {
        // The full bar is hidden while the front bar animates.
        maxProgress.setVisibility(GONE);
        // Scales X from 0 to 1 with Y fixed at 1 and the pivot at absolute x 0, so the bar fills
        // from left to right.
        animation = new PausableAnimation(0, 1, 1, 1, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(duration);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                frontProgress.setVisibility(VISIBLE);

                if (callback != null) {
                    callback.onProgressStart();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (callback != null) {
                    callback.onProgressEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Keeps the front bar at full width after the animation ends.
        animation.setFillAfter(true);
        frontProgress.startAnimation(animation);
    }

    public void pause() {
        if (animation != null) {
            animation.pause();
        }
    }

    public void resume() {
        if (animation != null) {
            animation.resume();
        }
    }

    void cancel() {
        if (animation != null) {
            // Removing the listener first keeps the cancel from reaching onAnimationEnd and
            // onProgressEnd; the reference is then dropped so pause and resume do nothing.
            animation.setAnimationListener(null);
            animation.cancel();
            animation = null;
        }
    }

    void finish() {
        finishAnimation(true);
    }

    void finishHidden() {
        finishAnimation(false);
    }

    /**
     * Marks the segment full without notifying the callback; unlike cancel, this keeps the
     * animation reference.
     */
    void showMaxProgress() {
        maxProgress.setBackgroundResource(R.color.progress_max_active);
        maxProgress.setVisibility(VISIBLE);
        if (animation != null) {
            animation.setAnimationListener(null);
            animation.cancel();
        }
    }

    void showSecondaryProgress() {
        maxProgress.setBackgroundResource(R.color.progress_secondary);
        maxProgress.setVisibility(VISIBLE);
        if (animation != null) {
            animation.setAnimationListener(null);
            animation.cancel();
        }
    }

    private void finishAnimation(boolean isCompleted) {
        // A completed segment shows the full bar in the active colour, and a hidden finish removes
        // it; onProgressEnd is called here only if an animation exists.
        if (isCompleted) maxProgress.setBackgroundResource(R.color.progress_max_active);

        maxProgress.setVisibility(isCompleted ? VISIBLE : GONE);

        if (animation != null) {
            animation.setAnimationListener(null);
            animation.cancel();
            if (callback != null) {
                callback.onProgressEnd();
            }
        }
    }

    interface PausableProgressListener {
        void onProgressStart();
        void onProgressEnd();
    }

    private class PausableAnimation extends ScaleAnimation {

        private long pausedOffset = 0;
        private boolean paused = false;

        PausableAnimation(float fromX, float toX, float fromY, float toY, int pivotXType,
                          float pivotXValue, int pivotYType, float pivotYValue) {
            super(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
        }

        /**
         * Repeated pauses keep the first offset; resetting it to 0 makes the next frame record
         * where the pause began.
         */
        void pause() {
            if (paused) return;
            pausedOffset = 0;
            paused = true;
        }

        void resume() {
            paused = false;
        }

        @Override
        public boolean getTransformation(long currentTime, Transformation outTransformation, float scale) {
            // Example: started at 1000 ms and paused with a frame at 1500, pausedOffset is 500; at
            // 1800 the start becomes 1300, so elapsed time stays 500 and the bar stays still.
            // After resume the shifted start time remains, so progress continues from 500.
            if (paused && pausedOffset == 0) {
                pausedOffset = currentTime - getStartTime();
            }

            if (paused) {
                setStartTime(currentTime - pausedOffset);
            }

            return super.getTransformation(currentTime, outTransformation, scale);
        }
    }
}
