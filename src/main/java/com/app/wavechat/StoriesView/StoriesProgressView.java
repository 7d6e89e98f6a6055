/*
 * Draws a row of equal-width segments, one per story, and animates the running segment's white
 * fill from empty to full over that story's duration. current indexes the running segment: it is
 * -1 before a start and equals the story count after the last one. animator is the only running
 * animation, and cancel nulls it. run prepares it, and follow starts, pauses or resumes it
 * whenever the view is drawn, scrolled, paused or resumed. The end of a segment only moves current
 * and calls the listener, which is expected to call startProgressNow for the next segment.
 */
package com.app.wavechat.StoriesView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.app.wavechat.Interface.OnStoryStart;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: the bar over a story: one segment per story, filled over that story's duration.
 * startStories() runs the first segment; when a segment is full (or skipped) the listener's onNext
 * moves on and the next segment waits for startProgressNow(), once its media has loaded; after the
 * last one, onComplete. reverse() empties the running segment and the one before it, then onPrev.
 * A segment fills only while the bar is shown on screen: a bar built off-screen (the pager's next
 * page) waits, and starts or resumes when its view tree draws or scrolls it into sight.
 */
public class StoriesProgressView extends LinearLayout {
    public interface StoriesListener {
        void onNext();

        void onPrev();

        void onComplete();
    }

    /**
     * Holds one fill view per segment, in the same order as durations.
     */
    private final List<View> fills = new ArrayList<>();
    private long[] durations = new long[0];
    private int current = -1;
    private ValueAnimator animator;
    private StoriesListener storiesListener;
    private OnStoryStart onStoryStart;
    private boolean paused;
    /**
     * Returning true lets the draw go ahead; the listener is only used to learn that the bar is
     * being drawn.
     */
    private final ViewTreeObserver.OnPreDrawListener onDraw = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            follow();
            return true;
        }
    };
    private final ViewTreeObserver.OnScrollChangedListener onScroll = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            follow();
        }
    };

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStoriesCountWithDurations(long[] durations, boolean[] isVideo) {
        // Stops any running fill first, so a stale animator cannot advance the new set of stories.
        cancel();
        this.durations = durations;
        current = -1;
        removeAllViews();
        fills.clear();
        // Each side of a segment gets 2 dp; at density 3 that is 6 px, so two neighbours are 12 px
        // apart.
        int gap = (int) (2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < durations.length; i++) {
            FrameLayout segment = new FrameLayout(getContext());
            segment.setBackgroundColor(Color.argb(96, 255, 255, 255));
            View fill = new View(getContext());
            fill.setBackgroundColor(Color.WHITE);
            // With the pivot at the left edge, scaleX grows the fill from left to right, and 0
            // starts it empty.
            fill.setPivotX(0);
            fill.setScaleX(0);
            segment.addView(fill, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Zero width with weight 1 gives every segment the same share of the bar's width.
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            lp.setMargins(gap, 0, gap, 0);
            addView(segment, lp);
            fills.add(fill);
        }
    }

    public void setStoriesListener(StoriesListener storiesListener) {
        this.storiesListener = storiesListener;
    }

    /** Calls back once, when the running segment's progress has started. */
    public void hasStoryStarted(final OnStoryStart onStoryStart) {
        // If the fill has already started, the callback is posted so it runs after the current
        // work. Otherwise it is stored and fired once by begin.
        if (animator != null && animator.isStarted()) {
            post(new Runnable() {
                @Override
                public void run() {
                    onStoryStart.hasStoryStarted(true);
                }
            });
        } else {
            this.onStoryStart = onStoryStart;
        }
    }

    public void startStories() {
        if (durations.length == 0) {
            return;
        }
        current = 0;
        run(0);
    }

    public void startProgressNow() {
        // Lets this be called before startStories, starting from the first segment.
        if (current < 0) {
            current = 0;
        }
        // Does nothing after the last story, where current equals the count, or while a fill is
        // already running. An animator that exists but has not started, because the bar was off
        // screen, is rebuilt.
        if (current < durations.length && (animator == null || !animator.isStarted())) {
            run(current);
        }
    }

    public void skip() {
        if (current < 0 || current >= durations.length) {
            return;
        }
        cancel();
        // Shows the skipped segment as full before moving on.
        fills.get(current).setScaleX(1);
        next();
    }

    public void reverse() {
        if (current < 0 || current >= durations.length) {
            return;
        }
        cancel();
        // Empties both the running and the previous segment, so the previous one replays from the
        // start. At index 0 only the running one is emptied and current stays 0.
        fills.get(current).setScaleX(0);
        if (current > 0) {
            current--;
            fills.get(current).setScaleX(0);
        }
        if (storiesListener != null) {
            storiesListener.onPrev();
        }
    }

    public void pause() {
        paused = true;
        // An animator that has not yet started is not started by follow while paused is set.
        if (animator != null) {
            animator.pause();
        }
    }

    public void resume() {
        paused = false;
        // Resumes only if the bar is also on screen; otherwise the fill stays held until a draw or
        // scroll shows it.
        follow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // These listeners let follow react when the bar is drawn or scrolled into or out of view,
        // for example on a pager's neighbouring page.
        getViewTreeObserver().addOnPreDrawListener(onDraw);
        getViewTreeObserver().addOnScrollChangedListener(onScroll);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(onDraw);
        getViewTreeObserver().removeOnScrollChangedListener(onScroll);
        super.onDetachedFromWindow();
    }

    /** Runs the segment's fill while the bar is on screen and not paused, and holds it otherwise. */
    private void follow() {
        if (animator == null) {
            return;
        }
        // getGlobalVisibleRect returns false when no part of the view is visible in the window.
        boolean onScreen = isShown() && getGlobalVisibleRect(new Rect());
        if (!animator.isStarted()) {
            if (onScreen && !paused) {
                begin();
            }
        } else if (onScreen && !paused) {
            animator.resume();
        } else {
            animator.pause();
        }
    }

    public void destroy() {
        cancel();
        storiesListener = null;
        onStoryStart = null;
    }

    private void run(final int index) {
        // A new segment always starts unpaused, even if the previous one was paused.
        paused = false;
        cancel();
        final View fill = fills.get(index);
        animator = ValueAnimator.ofFloat(0f, 1f);
        // A duration of 0 becomes 1 ms, so the fill still completes and onAnimationEnd moves on.
        animator.setDuration(Math.max(1, durations[index]));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fill.setScaleX((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator.cancel also calls onAnimationEnd, so this flag stops a cancelled fill
            // from advancing to the next story.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // current == index ignores an animator whose segment is no longer the running one.
                // The field is cleared before next so that startProgressNow, called from onNext,
                // sees no running fill and starts the next one.
                if (!cancelled && current == index) {
                    animator = null;
                    next();
                }
            }
        });
        // Starts the fill right away only if the bar is on screen and not paused; otherwise the
        // next draw or scroll does.
        follow();
    }

    private void begin() {
        animator.start();
        if (onStoryStart != null) {
            // The field is cleared before the call, so the callback fires only once and may
            // register a new one without losing it.
            OnStoryStart callback = onStoryStart;
            onStoryStart = null;
            callback.hasStoryStarted(true);
        }
    }

    private void next() {
        if (current + 1 < durations.length) {
            current++;
            if (storiesListener != null) {
                storiesListener.onNext();
            }
        } else {
            // Past the last story, current equals the count, which turns skip, reverse and
            // startProgressNow into no-ops.
            current = durations.length;
            if (storiesListener != null) {
                storiesListener.onComplete();
            }
        }
    }

    private void cancel() {
        if (animator != null) {
            // The field is cleared before cancel, so the cancel and end callbacks that run inside
            // cancel see no current animator.
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
    }
}
