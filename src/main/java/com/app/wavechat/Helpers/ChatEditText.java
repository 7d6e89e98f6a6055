/*
 * An EditText that hands each key event reaching it before the input method to an optional
 * listener.
 */
package com.app.wavechat.Helpers;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * Description: an EditText that reports keys the keyboard itself handles first, such as back closing it.
 */
public class ChatEditText extends AppCompatEditText {
    public interface KeyImeChange {
        void onKeyIme(int keyCode, KeyEvent event);
    }

    private KeyImeChange keyImeChangeListener;

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyImeChangeListener(KeyImeChange listener) {
        keyImeChangeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyImeChangeListener != null) {
            keyImeChangeListener.onKeyIme(keyCode, event);
        }
        // Returning false leaves the event unconsumed, so the keyboard and the view still handle
        // it as usual; for example, back still closes the keyboard.
        return false;
    }
}
