/*
 * Measures the soft keyboard with a zero-width popup that spans the full height and resizes with
 * the input method. On each global layout of the popup's view, it compares the display height with
 * the bottom of its visible frame. Any new height is passed to the observer together with the
 * orientation. start must run once the activity's window has a token, and close stops the reports
 * and dismisses the popup.
 */
package com.app.wavechat.Keyboard;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Description: an invisible, full-height popup that resizes with the soft keyboard; the height it
 * loses is the keyboard's, reported to the KeyboardHeightObserver on every change.
 */
public class KeyboardHeightProvider extends PopupWindow {
    private final Activity activity;
    private final View popupView;
    private KeyboardHeightObserver observer;
    private int lastHeight = -1;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        popupView = new View(activity);
        setContentView(popupView);
        // ADJUST_RESIZE makes the popup's window shrink above the keyboard, and that shrinking is
        // what the visible frame measures.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // INPUT_METHOD_NEEDED makes the popup work alongside an input method whether or not it has
        // focus, so it stays shown while the keyboard is up.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Width 0 keeps the popup invisible and covering no area, while the MATCH_PARENT height
        // lets its frame follow the keyboard.
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                handleOnGlobalLayout();
            }
        });
    }

    /** Shows the popup once the activity's window is ready; call it from a post of a view of the activity. */
    public void start() {
        View parent = activity.findViewById(android.R.id.content);
        // Without a window token the call does nothing and must be repeated later; isShowing
        // prevents showing the popup twice.
        if (!isShowing() && parent.getWindowToken() != null) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void close() {
        // Clearing the observer first means that a layout pass triggered by dismiss reports
        // nothing.
        observer = null;
        dismiss();
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    private void handleOnGlobalLayout() {
        Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screen);
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);
        // Example: a display 1920 px tall with visible bottom 1100 gives 820; the result is
        // clamped at 0 when the frame reaches below the display height.
        int height = Math.max(0, screen.y - rect.bottom);
        // lastHeight starts at -1, so the first measurement, even 0, is reported. It changes only
        // while an observer is set, so a height measured without one is still reported once an
        // observer is set.
        if (height != lastHeight && observer != null) {
            lastHeight = height;
            // Any orientation other than portrait is reported as landscape.
            observer.onKeyboardHeightChanged(height, activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                    ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE);
        }
    }
}
