/*
 * Relative layout that dims itself while pressed. The background goes to alpha 0x7f, and each
 * direct TextView and ImageView child goes to half its current alpha. On release, the background
 * returns to 0xff and the children to the saved alphas. A flag limits child restoration to one per
 * press.
 */
package com.ss.android.common.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.Logger2;

import im.quar.autolayout.view.AutoRelativeLayout;

public class AlphaRelativeLayout extends AutoRelativeLayout {
	
	private static final String TAG = "AlphaRelativeLayout";

	private int halfAlphaInt = 0x7f;
	private int fullAlphaInt = 0xff;
	private float textViewAlpha = 0f;
    private float imageViewAlpha = 0f;
    /**
     * True from a press until the next release; it stops setFullAlpha from rewriting child alphas
     * when no dimming preceded it.
     */
    private boolean childrenDimmed = false;

    public AlphaRelativeLayout(Context context) {
        super(context);
    }

    public AlphaRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            setHalfTranParentAlpha();
            // Set after dimming, so a release that follows a press always finds it true.
            childrenDimmed = true;
        } else {
            setFullAlpha();
        }
    }
    
    private void setHalfTranParentAlpha() {
		Drawable background = getBackground();
    	if(background != null){
    		try {
    			background.setAlpha(halfAlphaInt);
    		} catch (Exception e) {
    			log(e.toString());
    		}
    	}
    	
    	int count = getChildCount();
    	for(int index = 0; index < count; index++){
    		View subView = getChildAt(index);
    		if(subView instanceof TextView){
    			try {
        			// Each TextView overwrites the one saved value, so all TextView children are
        			// restored to the alpha of the last one read; the same holds for ImageView
        			// children below.
        			textViewAlpha = subView.getAlpha();
        			// Example: alpha 0.8 becomes 0.4; two presses without a release would leave
        			// 0.2 and save 0.4 as the value to restore.
        			subView.setAlpha(textViewAlpha / 2);
        		} catch (Exception e) {
        			log(e.toString());
        		}
    		}
    		if(subView instanceof ImageView){
    			try {
    				imageViewAlpha = subView.getAlpha();
    				subView.setAlpha(imageViewAlpha / 2);
    			} catch (Exception e) {
    				log(e.toString());
    			}
    		}
    	}
    }
    
    private void setFullAlpha() {
		Drawable background = getBackground();
    	if(background != null){
    		try {
    			// The background is reset on every release, even when no press came first.
    			background.setAlpha(fullAlphaInt);
    		} catch (Exception e) {
    			log(e.toString());
    		}
    	}
    	if(!childrenDimmed){
    		return;
    	}
    	// Cleared before restoring, so a repeated release skips the children.
    	childrenDimmed = false;
    	
    	
    	int count = getChildCount();
    	for(int index = 0; index < count; index++){
    		View subView = getChildAt(index);
    		if(subView instanceof TextView){
    			try {
        			subView.setAlpha(textViewAlpha);
        		} catch (Exception e) {
        			log(e.toString());
        		}
    		}
    		if(subView instanceof ImageView){
    			try {
    				subView.setAlpha(imageViewAlpha);
    			} catch (Exception e) {
    				log(e.toString());
    			}
    		}
    	}
    }
    
    /**
     * Failures reach the log only in debug mode; otherwise they are silently dropped.
     */
    private void log(String text){
    	if(Logger2.isDebug()){
			Logger2.debug(TAG, text);
		}
    }
}
