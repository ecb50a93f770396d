// Stands in for the vendor newmedia web activity base (library code not in the first commit): lays out
// getLayoutId(), binds the title bar views (ids title_bar, title, more) and keeps the display state.
package com.ss.android.newmedia.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bytedance.article.base.ui.swipe.SwipeOverlay;
import com.ss.android.b.ThemeEvents;
import com.ss.android.common.R;
import com.ss.android.common.app.AbsActivity;

public abstract class BaseWebActivity extends AbsActivity {
    protected View titleBar;
    protected View moreButton;
    protected TextView titleText;
    /**
     * 0 is the default theme.
     */
    protected int themeMode;
    protected boolean isNightMode;
    protected SwipeOverlay.OnSwipeListener onSwipeListener;

    protected abstract int getLayoutId();

    /**
     * Swipe options are read before the content is laid out, the views are bound, then the display
     * state is applied.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNightMode = ThemeEvents.isNightMode();
        initSwipeOptions();
        setContentView(getLayoutId());
        initViews();
        applyDisplayState();
    }

    protected void initSwipeOptions() {
    }

    protected boolean isSwipeEnabled() {
        return false;
    }

    /**
     * The listener is kept for the swipe overlay; this base draws none.
     */
    protected void setOnSwipeListener(SwipeOverlay.OnSwipeListener listener) {
        onSwipeListener = listener;
    }

    protected void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleText = (TextView) findViewById(R.id.title);
        moreButton = findViewById(R.id.more);
    }

    /**
     * 0 for a normal window.
     */
    protected int getWindowMode() {
        return 0;
    }

    protected void finishBrowser() {
        finish();
    }

    /**
     * Subclasses restyle their views here; it runs after initViews and on every night mode change.
     */
    protected void applyDisplayState() {
    }

    protected void applyTitleBarTheme(Resources resources) {
        if (titleText != null) {
            titleText.setTextColor(resources.getColor(isNightMode ? R.color.ssxinxian11 : R.color.ssxinmian5));
        }
    }

    @Override
    public void onNightModeChanged(boolean isNightMode) {
        super.onNightModeChanged(isNightMode);
        this.isNightMode = isNightMode;
        applyDisplayState();
    }
}
