/*
 * Detects the soft keyboard by measuring, on each global layout, how much of the root view's
 * height the visible window frame leaves uncovered. When that part is more than a fifth of the
 * root height, the keyboard counts as open and its height is stored. The listener hears only
 * transitions between open and closed.
 */
package com.app.wavechat.Helpers;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Description: watches the window's visible area and tells the listener when the soft keyboard opens
 * or closes; it keeps the keyboard's last height.
 */
public class KeyboardManager {
    private int keyboardHeight;
    private boolean shown;

    public void addKeyboardHeightListener(Activity activity, final KeyboardListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int hidden = root.getRootView().getHeight() - visible.bottom;
                // Example: root 2000 px and visible bottom 1200 give hidden 800, above 400, so the
                // keyboard is open with height 800; a 100 px system bar stays under the threshold.
                boolean open = hidden > root.getRootView().getHeight() / 5;
                if (open) {
                    // Updated only while open, so after closing it still returns the last open
                    // height, and 0 before the first opening.
                    keyboardHeight = hidden;
                }
                // Global layout fires many times per change, so comparing with shown gives one
                // callback per transition.
                if (open != shown) {
                    shown = open;
                    if (open) {
                        listener.onShowKeyboard();
                    } else {
                        listener.onHideKeyboard();
                    }
                }
            }
        });
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }
}
