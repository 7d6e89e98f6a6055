/*
 * A ViewPager whose swiping can be switched off at run time through disableScroll.
 */
package com.app.wavechat.Helpers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Description: the chats/friends pager; disableScroll(true) stops swiping, so only the tabs change pages.
 */
public class CustomViewPagerForChats extends ViewPager {
    private boolean disable = false;

    public CustomViewPagerForChats(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled, both touch methods return false without calling super, so drags are
        // neither taken from child views nor handled here; setCurrentItem still changes pages.
        return !disable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !disable && super.onTouchEvent(event);
    }

    public void disableScroll(boolean disable) {
        this.disable = disable;
    }
}
