/*
 * Linear layout that dims itself while pressed. The background drops to alpha 0x7f, and each
 * direct TextView and ImageView child drops to half its current alpha. On release, setFullAlpha
 * sets the background to 0xff and the children back to the saved alphas.
 */
package com.ss.android.common.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.Logger2;

import im.quar.autolayout.view.AutoLinearLayout;

public class AlphaLinearLayout extends AutoLinearLayout {
	
	private static final String TAG = "AlphaLinearLayout";
	
	private int halfAlphaInt = 0x7f;
	private int fullAlphaInt = 0xff;
	/**
	 * One value shared by all TextView children and overwritten by each in turn during dimming, so
	 * restoration uses the alpha of the last TextView read; imageViewAlpha works the same way for
	 * ImageView children.
	 */
	private float textViewAlpha = 0f;
    private float imageViewAlpha = 0f;
    /**
     * Set on the first press and never cleared, so a release before any press leaves children
     * untouched, while every later release restores them.
     */
    private boolean alphaSaved = false;

    public AlphaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
        	setHalfTranParentAlpha();
        } else {
            setFullAlpha();
        }
    }
    
    private void setHalfTranParentAlpha(){
    	alphaSaved = true;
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
        			textViewAlpha = subView.getAlpha();
        			// Example: a child at 1.0 becomes 0.5; a second press without a release would
        			// save 0.5 and halve it to 0.25.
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
    
    private void setFullAlpha(){
		Drawable background = getBackground();
    	if(background != null){
    		try {
    			// The background is reset on every release, even when no press came first.
    			background.setAlpha(fullAlphaInt);
    		} catch (Exception e) {
    			log(e.toString());
    		}
    	}
    	
    	int count = alphaSaved ? getChildCount() : 0;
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
     * Errors caught above reach the log only when Logger2 reports debug mode; otherwise they are
     * dropped.
     */
    private void log(String text){
    	if(Logger2.isDebug()){
			Logger2.debug(TAG, text);
		}
    }
}
