package com.app.wavechat.Keyboard;

/**
 * Implementations receive every change in keyboard height, including the change to closed.
 */
public interface KeyboardHeightObserver {

    /**
     * Callback called when the keyboard is opened or closed.
     *
     * @param keyboardHeightInPx the new height of the keyboard in pixels
     * @param orientation the new screen orientation
     */
    void onKeyboardHeightChanged(int keyboardHeightInPx, int orientation);
}
