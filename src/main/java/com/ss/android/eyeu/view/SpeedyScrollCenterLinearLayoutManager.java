/*
 * Adapts a LinearLayoutManager so that smooth scrolling to a position runs at a fixed per-pixel
 * speed and stops with the target item centred. When scaleEnabled is true, each DrawerImage child
 * gets a vertical image offset based on its distance from the list's horizontal centre. This
 * offset is applied after every layout pass and before every horizontal scroll step.
 */
package com.ss.android.eyeu.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.ss.android.eyeu.camera.DrawerImage;

@SuppressWarnings("unused")
public class SpeedyScrollCenterLinearLayoutManager extends LinearLayoutManager {
    /**
     * Gates the DrawerImage offset logic in both onLayoutChildren and scrollHorizontallyBy, and
     * starts false.
     */
    private boolean scaleEnabled = false;

    public SpeedyScrollCenterLinearLayoutManager(Context context) {
        super(context);
    }

    public SpeedyScrollCenterLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SpeedyScrollCenterLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            @SuppressWarnings("SuspiciousNameCombination")
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Returns milliseconds per pixel as 25 divided by densityDpi. At 480 dpi that is
                // about 0.052 ms per pixel, so a 1000 px scroll takes roughly 52 ms.
                return 25f/displayMetrics.densityDpi;
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                //调整item到屏幕正中间
                return (boxEnd - boxStart)/2 + boxStart - ((viewEnd - viewStart)/2 + viewStart);
            }
        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Children are laid out first so their positions are current when centre distances are
            // measured. Any exception from layout or offsetting is printed and swallowed.
            super.onLayoutChildren(recycler, state);
            if (scaleEnabled) {
                for (int j = 0; j < getChildCount(); j++) {
                    View child = getChildAt(j);
                    if (child instanceof DrawerImage) {
                        int childCenterX = (child.getLeft() + child.getRight()) / 2;
                        // getWidth here is the width given to the layout manager, so this is the
                        // list's centre.
                        int screenCenterX = getWidth() / 2;
                        int deltaX = Math.abs(childCenterX - screenCenterX);
                        scaleChild(child, deltaX);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        //根据与中间item的距离，实时设置item的childView的位移
        if (scaleEnabled) {
            for (int j = 0; j < getChildCount(); j++) {
                View child = getChildAt(j);
                if (child instanceof DrawerImage) {
                    //计算child中心与List中心的距离
                    int childCenterX = (child.getLeft() + child.getRight()) / 2;
                    int screenCenterX = getWidth() / 2;
                    int deltaX = Math.abs(childCenterX - screenCenterX);
                    // The raw scroll delta is added to the distance before super moves the
                    // children, so a negative dx lowers the value passed on.
                    deltaX = dx + deltaX;

                    scaleChild(child, deltaX);
                }
            }
        }
        // The offsets above were computed from positions before this scroll step is applied.
        int value = super.scrollHorizontallyBy(dx, recycler, state);
        return value;
    }

    private void scaleChild(View child, int deltaX) {
        int width = child.getWidth();
        int height = child.getHeight();

        // Inside one child width of the centre, the image moves from -height toward -height+width
        // as deltaX shrinks. With width 200, height 300 and deltaX 50 it gives -300+150 = -150; at
        // deltaX >= width it stays at -height. Callers pass only children that passed the
        // DrawerImage check.
        float transY = deltaX < width ? (-height + (width - deltaX)) : (float) (-height);
        ((DrawerImage) child).setImageTranslationY(transY);
    }
}
