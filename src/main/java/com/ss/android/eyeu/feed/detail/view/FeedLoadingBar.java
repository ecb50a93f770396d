/*
 * Stacks two full-size children, a translucent white shade under an opaque white bar. On every
 * measure it shifts the bar left by the measured width, so the bar lies entirely outside the view.
 * barWidth starts at the screen width until the first measure replaces it.
 */
package com.ss.android.eyeu.feed.detail.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.ScreenUtils;

public class FeedLoadingBar extends FrameLayout {
    /**
     * Alpha 0x33 out of 0xff, which is roughly 20% opaque white.
     */
    private static final int SHADE_COLOR = Color.parseColor("#33ffffff");

    private int barWidth;
    private View whiteBar;

    public FeedLoadingBar(@NonNull Context context) {
        this(context, null);
    }

    public FeedLoadingBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedLoadingBar(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initBar(context);
    }

    private void initBar(Context context) {
        View shade = new View(context);
        shade.setBackgroundColor(SHADE_COLOR);
        // Added first, so it draws beneath the white bar.
        addView(shade, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        whiteBar = new View(context);
        whiteBar.setBackgroundColor(Color.WHITE);
        LayoutParams whiteBarLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        whiteBarLp.gravity = Gravity.LEFT;
        addView(whiteBar, whiteBarLp);

        barWidth = ScreenUtils.screenWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        barWidth = getMeasuredWidth();
        // E.g. a 1080 px wide view gives translationX -1080, which puts the bar's right edge at
        // the view's left edge; this is recomputed on each measure, so a width change keeps the
        // bar there.
        whiteBar.setTranslationX(-barWidth);
    }

}
