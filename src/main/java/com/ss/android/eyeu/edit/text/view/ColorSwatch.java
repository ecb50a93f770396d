/*
 * One circular color sample whose selection is shown by the circle's size: when selected it fills
 * the whole swatch, and when not it is a smaller centered circle. initSizes reads the dimensions
 * and the border color for white at construction, bindColor creates and adds the circle, and
 * setSelected later only swaps the circle's layout params, so bindColor must run before
 * setSelected.
 */
package com.ss.android.eyeu.edit.text.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.DensityUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class ColorSwatch extends FrameLayout {
    private int circleSize;
    private int borderWidth;
    private int unselectedBorderColor;
    private CircleImageView circleView;
    /**
     * Selection is kept in this field rather than in the View's own selected state.
     */
    private boolean selected = false;
    private int color;

    public ColorSwatch(@NonNull Context context) {
        super(context);
        initSizes(context);
    }

    private void initSizes(Context context) {
        circleSize = DensityUtils.dpToPx(context, 24.0F);
        borderWidth = DensityUtils.dpToPx(context, 2.0F);
        Resources res = context.getResources();
        unselectedBorderColor = res.getColor(R.color.editor_crop_size_unselected);
    }


    /**
     * Each call adds a fresh CircleImageView to this frame, so it is meant to be called once per
     * swatch.
     */
    public void bindColor(Context context, int color, boolean selected) {
        this.color = color;
        circleView = new CircleImageView(context);
        circleView.setBorderWidth(borderWidth);
        ColorDrawable drawable = new ColorDrawable(color);
        circleView.setImageDrawable(drawable);
        this.selected = selected;
        LayoutParams lp;
        // Selected means the circle takes the swatch's full size (32dp when ColorSelectLayout
        // places it); otherwise a 24dp circle sits centered, leaving 4dp of space on each side.
        if (this.selected) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(circleView, lp);
        } else {
            lp = new LayoutParams(circleSize, circleSize);
            lp.gravity = Gravity.CENTER;
            addView(circleView, lp);
        }
        // a white swatch needs a visible border against the white default
        if (color == 0xFFFFFFFF) {
            circleView.setBorderColor(unselectedBorderColor);
        } else {
            circleView.setBorderColor(0xFFFFFFFF);
        }
    }

    public int getColor() {
        return color;
    }

    @Override
    public void setSelected(boolean selected) {
        // Does nothing when the state is unchanged; otherwise only the circle's layout params are
        // replaced, which triggers a new layout pass.
        if (selected != this.selected) {
            this.selected = selected;
            LayoutParams lp;
            if (this.selected) {
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                circleView.setLayoutParams(lp);
            } else {
                lp = new LayoutParams(circleSize, circleSize);
                lp.gravity = Gravity.CENTER;
                circleView.setLayoutParams(lp);
            }
        }
    }
}
