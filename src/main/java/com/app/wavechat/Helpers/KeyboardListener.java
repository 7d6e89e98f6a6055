package com.app.wavechat.Helpers;

/**
 * Description: told when the soft keyboard opens or closes.
 */
public interface KeyboardListener {
    void onShowKeyboard();

    void onHideKeyboard();
}
