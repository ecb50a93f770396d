/*
 * Shows a horizontally scrolling row of TextView tabs built from a ViewPager adapter's page
 * titles. setViewPager registers the internal page listener and builds the tabs. While the pager
 * scrolls, that listener updates currentPosition and positionOffset for drawIndicator and keeps
 * the moving tab centred. On selection it restyles the tabs, and it forwards every event to the
 * delegate listener. The colour and size setters restyle the existing tabs, while setAutoExpand
 * rebuilds them.
 */
package com.ss.android.eyeu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of page titles over a ViewPager with a line under the current one, after astuetz's
 * PagerSlidingTabStrip. Tabs are TextViews; the selected one takes the selected text colour.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * position is the index of the clicked tab, which is also its adapter page index.
     */
    public interface TabClickListener {
        void onTabReClick(int position);
    }

    protected LinearLayout tabsContainer;
    protected Paint indicatorPaint;
    protected int indicatorColor = Color.parseColor("#ff674b");
    protected int indicatorHeight;
    /**
     * The page the pager is scrolling from, read by drawIndicator and changed only by scrolling
     * and rebuilds.
     */
    protected int currentPosition = 0;
    /**
     * The fraction of the way to the next page, from 0 up to but not including 1.
     */
    protected float positionOffset = 0f;
    /**
     * Mirrors the adapter count as of the last notifyDataSetChanged, so later adapter changes show
     * only after that call.
     */
    protected int tabCount;
    protected Rect textBounds = new Rect();

    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private TabClickListener tabClickListener;
    private boolean autoExpand = false;
    private int textColor = Color.parseColor("#666666");
    private int textSelectedColor = Color.BLACK;
    private int textSize;
    private int tabPadding;
    /**
     * The tab drawn in the selected colour; during a drag it can differ from currentPosition
     * because it changes only on onPageSelected and on rebuilds.
     */
    private int selectedPosition = 0;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            currentPosition = position;
            positionOffset = offset;
            // The position is checked against the tabs last built, because getChildAt returns null
            // past them.
            if (position < tabCount) {
                // The fraction times the tab's width gives pixels, so at offset 0.5 on a 200 px
                // tab the strip scrolls 100 px further toward the next tab.
                scrollToChild(position, (int) (offset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, offset, offsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once scrolling stops, the strip snaps to the current item with no offset so it
                // ends centred on it.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill-viewport lets the container stretch to the strip's width so weighted tabs can fill
        // it, and enabling drawing makes onDraw run for the indicator.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Converted to pixels once: a 2 dp line, 12 dp side padding and 14 sp text become 6, 36
        // and 42 px at density 3 and font scale 1.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setStyle(Paint.Style.FILL);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /**
     * Builds the tabs again from the pager adapter's titles.
     */
    public void notifyDataSetChanged() {
        // Old tabs are removed first so that repeated calls rebuild the row rather than append to
        // it.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            // A final copy lets each click lambda capture its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(v -> {
                if (tabClickListener != null) {
                    tabClickListener.onTabReClick(position);
                }
                pager.setCurrentItem(position);
            });
            // With autoExpand each tab gets width 0 and weight 1, so the strip's width is split
            // equally among the tabs.
            tabsContainer.addView(tab, autoExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Both positions reset to the pager's item so the indicator and the colours match after a
        // rebuild.
        currentPosition = selectedPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // COMPLEX_UNIT_PX is used because textSize already holds pixels.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == selectedPosition ? textSelectedColor : textColor);
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0) {
            return;
        }
        // Example: on a 400 px strip, a 100 px tab at left 500 gives scrollTo(500 - 150) = 350,
        // which puts the tab 150 px from the strip's left edge.
        View child = tabsContainer.getChildAt(position);
        // Keeps the current tab in the middle of the strip.
        scrollTo(child.getLeft() + offset - (getWidth() - child.getWidth()) / 2, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn in the layout editor or without tabs, since drawIndicator reads tab
        // views.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        drawIndicator(canvas);
    }

    /**
     * A line under the current tab that slides towards the next one while the pager scrolls.
     */
    protected void drawIndicator(Canvas canvas) {
        indicatorPaint.setColor(indicatorColor);
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Example: from tab 1 at left 100 toward tab 2 at left 200 with offset 0.25, lineLeft =
        // 0.25*200 + 0.75*100 = 125; the last tab has no next tab, so the line stays under it.
        if (positionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = positionOffset * nextTab.getLeft() + (1f - positionOffset) * lineLeft;
            lineRight = positionOffset * nextTab.getRight() + (1f - positionOffset) * lineRight;
        }
        // The line fills the bottom indicatorHeight pixels of the strip.
        canvas.drawRect(lineLeft, getHeight() - indicatorHeight, lineRight, getHeight(), indicatorPaint);
    }

    /**
     * True: the tabs share the strip's width; false: each is as wide as its title.
     */
    public void setAutoExpand(boolean autoExpand) {
        this.autoExpand = autoExpand;
        // The tabs are rebuilt only once a pager is set; before that, the flag applies when
        // setViewPager builds them.
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabStyles();
    }

    public void setTextSelectedColor(int color) {
        textSelectedColor = color;
        updateTabStyles();
    }

    /**
     * In pixels.
     */
    public void setTextSize(int size) {
        textSize = size;
        updateTabStyles();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // The delegate receives each pager event after the strip has handled it.
        delegatePageListener = listener;
    }

    /**
     * Told of every tab click, before the pager moves to the tab.
     */
    public void setTabClickListener(TabClickListener listener) {
        tabClickListener = listener;
    }
}
