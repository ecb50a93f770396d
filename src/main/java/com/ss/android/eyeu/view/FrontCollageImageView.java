/*
 * Image view that carries four collage settings, which are read from XML attributes once at
 * construction and exposed through read-only getters. Views built in code with no AttributeSet
 * keep the defaults: 0 for the numbers and false for mirrored. Nothing in this class changes the
 * values after construction.
 */
package com.ss.android.eyeu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.ss.android.eyeu.R;

public class FrontCollageImageView extends AppCompatImageView {

    private int photoCount = 0;
    private int photoType = 0;
    private boolean mirrored = false;
    /**
     * Defaults implicitly to 0, like the other int settings.
     */
    private int collageType;

    public FrontCollageImageView(Context context) {
        super(context);
        readAttributes(null);
    }

    public FrontCollageImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public FrontCollageImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        if(attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.FrontCollageImageView);
            // Attributes are read by index, so indices 0 to 3 must follow the order of the
            // attributes in the FrontCollageImageView styleable, not the order of these lines.
            photoCount = array.getInt(0, 0);
            // Only the exact value 1 counts as mirrored: for example 2 or 0 both give false.
            mirrored = (1 == array.getInt(3, 0));
            photoType = array.getInteger(2, 0);
            collageType = array.getInteger(1, 0);
            // The TypedArray is recycled once all four values are copied out, so it must not be
            // read after this call.
            array.recycle();
        }
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public int getPhotoType() {
        return photoType;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public int getCollageType() {
        return collageType;
    }
}
