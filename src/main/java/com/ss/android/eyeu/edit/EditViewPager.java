/*
 * A ViewPager whose user swiping can be switched off through setEnabled. While swiping is off,
 * both touch interception and touch handling return false, so touches are not used to change
 * pages.
 */
package com.ss.android.eyeu.edit;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

public class EditViewPager extends ViewPager {

    private boolean swipeEnabled;

    private static final Interpolator scrollInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t--;
            return t * t * t * t * t + 1;
        }
    };

    public EditViewPager(Context context) {
        super(context);
        swipeEnabled = true;
    }

    public EditViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeEnabled = true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the flag is stored and super is not called, so the view's own enabled state stays
        // unchanged.
        this.swipeEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(swipeEnabled){
            // Any throwable from the pager's interception is caught and reported as "not
            // intercepted".
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (Throwable e) {
                return false;
            }
        }else{
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(swipeEnabled){
            return super.onTouchEvent(ev);
        }else{
            return false;
        }
    }
}
