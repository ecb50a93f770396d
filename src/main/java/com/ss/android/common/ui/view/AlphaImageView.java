/*
 * Image view that lightens itself while pressed and restores its normal look on release.
 */
package com.ss.android.common.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AlphaImageView extends ImageView {

    private float mAlpha = 0.5F;

    public AlphaImageView(Context context) {
        super(context);
    }

    public AlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            // Tints with white at alpha 127 (0.5 × 255 = 127.5, truncated by the cast), drawn over
            // the image's pixels by the color filter.
            setColorFilter(Color.argb((int) (mAlpha * 255), 255, 255, 255));
        } else {
            clearColorFilter();
        }
    }
}
