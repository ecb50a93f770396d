/*
 * onKeyPreIme sees a key before the input method handles it, so the back key can be noticed while
 * the keyboard is still up.
 */
package com.ss.android.eyeu.edit.medialib.illustrator.stickers;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * EditText that reports the back key pressed while the soft keyboard is up.
 */
public class ImeCloseEditText extends AppCompatEditText {

    private ImeCloseListener imeCloseListener;

    public ImeCloseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImeCloseListener(ImeCloseListener listener) {
        imeCloseListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the UP of the back key fires, so one press notifies once. The event still goes to
        // super, and its result is returned unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && imeCloseListener != null) {
            imeCloseListener.onImeClose();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface ImeCloseListener {
        void onImeClose();
    }
}
