/*
 * Replacement for swipe-reveal-layout: a row of two children, the first (the actions) behind the second (the
 * main row); dragging the main row to the left reveals the actions at the right edge.
 */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Attributes such as the library's dragEdge and mode are not read; only a leftward drag is
 * handled.
 */
public class SwipeRevealLayout extends FrameLayout {
    public interface SwipeListener {
        void onClosed(SwipeRevealLayout view);

        void onOpened(SwipeRevealLayout view);

        void onSlide(SwipeRevealLayout view, float slideOffset);
    }

    private SwipeListener listener;
    ViewBinderHelper binder;
    private boolean lockDrag;
    private boolean opened;
    private float downX;
    private boolean dragging;
    private final int touchSlop;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View actions() {
        return getChildAt(0);
    }

    private View main() {
        return getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View actions = actions();
        if (actions != null) {
            int w = actions.getMeasuredWidth();
            actions.layout(right - left - w, 0, right - left, bottom - top);
        }
        if (main() != null) main().setTranslationX(opened ? -range() : 0);
    }

    private int range() {
        return actions() == null ? 0 : actions().getWidth();
    }

    public void setLockDrag(boolean lock) {
        lockDrag = lock;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * The animation flag is ignored: the row jumps open, where the library animates when it is
     * true.
     */
    public void open(boolean animation) {
        setOpened(true);
    }

    /**
     * Likewise closes at once.
     */
    public void close(boolean animation) {
        setOpened(false);
    }

    private void setOpened(boolean open) {
        boolean changed = opened != open;
        opened = open;
        if (main() != null) main().setTranslationX(open ? -range() : 0);
        if (binder != null) binder.remember(this, open);
        if (changed && listener != null) {
            if (open) listener.onOpened(this);
            else listener.onClosed(this);
        }
    }

    public void setSwipeListener(SwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (lockDrag) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lockDrag || main() == null) return false;
        float base = opened ? -range() : 0;
        float x = Math.max(-range(), Math.min(0, base + ev.getX() - downX));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                main().setTranslationX(x);
                if (listener != null && range() > 0) listener.onSlide(this, -x / range());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settles by distance alone, past half the actions' width; the library also opens
                // or closes on a fling.
                setOpened(range() > 0 && -x > range() / 2f);
                return true;
            default:
                return true;
        }
    }
}
