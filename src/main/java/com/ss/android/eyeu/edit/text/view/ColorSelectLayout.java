/*
 * Horizontal strip of round color swatches for picking a color. initLayout fixes the side padding,
 * swatch size and usable width once per construction; addColorItems then builds one ColorSwatch
 * per color, spaces the swatches to fill that width and gives each a click handler that marks only
 * itself selected and reports its color and index to the listener. selectColor marks a swatch by
 * color value instead of by tap.
 */
package com.ss.android.eyeu.edit.text.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.DensityUtils;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.ScreenUtils;

public class ColorSelectLayout extends LinearLayout {
    /**
     * Screen width minus both side paddings, in pixels; it is taken from the whole screen, not
     * from this view's measured width, and is computed once at construction.
     */
    private int contentWidth;
    private int sidePadding;
    private int itemSize;
    private ColorSelectListener colorSelectListener;

    public ColorSelectLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public ColorSelectLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public ColorSelectLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    @TargetApi(21)
    public ColorSelectLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout(context);
    }

    private void initLayout(Context context) {
        this.setOrientation(LinearLayout.HORIZONTAL);
        sidePadding = DensityUtils.dpToPx(context, 44.0F);
        this.setPadding(sidePadding, 0, sidePadding, 0);
        Point point = ScreenUtils.getScreenSize(context);
        // For a screen 1080px wide at density 3, sidePadding is 132, so contentWidth is 1080 - 264
        // = 816.
        contentWidth = point.x - sidePadding * 2;
        itemSize = DensityUtils.dpToPx(context, 32.0F);
    }

    public void setColorList(final int[] colors) {
        // Selects the first color at the start, so the array must not be empty.
        addColorItems(colors, colors[0]);
    }

    public void addColorItems(final int[] colors, int selectColor) {
        // Needs at least two colors, since the gap divides by size - 1. With contentWidth 816,
        // itemSize 96 and six colors, the gap is (816 - 576) / 5 = 48px before each swatch after
        // the first; integer division drops any remainder.
        int size = colors.length;
        // spread the items evenly over the width between the side paddings
        int margin = (contentWidth - size * itemSize) / (size - 1);
        for (int i = 0; i < size; i++) {
            final ColorSwatch swatch = new ColorSwatch(getContext());
            LayoutParams lp = new LayoutParams(itemSize, itemSize);
            lp.gravity = Gravity.CENTER_VERTICAL;
            if (i == 0) {
                swatch.bindColor(getContext(), colors[i], colors[i] == selectColor);
            } else {
                lp.leftMargin = margin;
                swatch.bindColor(getContext(), colors[i], colors[i] == selectColor);
            }
            addView(swatch, lp);
            final int position = i;
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Walks the first size children by index, so it relies on this layout holding
                    // only the swatches added in this call, in the same order as colors.
                    for (int i = 0; i < size; i++) {
                        ColorSwatch cs = (ColorSwatch) getChildAt(i);
                        if (i == position) {
                            cs.setSelected(true);
                        } else {
                            cs.setSelected(false);
                        }
                    }
                    if (colorSelectListener != null) {
                        colorSelectListener.onColorSelected(colors[position], position);
                    }
                }
            });
        }
    }

    /**
     * Selects every swatch whose color equals the given value and clears the rest; if none
     * matches, all of them end up unselected.
     */
    public void selectColor(int color) {
        int count = getChildCount();
        for(int i=0;i<count;i++) {
            ColorSwatch cs = (ColorSwatch) getChildAt(i);
            if(cs.getColor() == color){
                cs.setSelected(true);
            } else {
                cs.setSelected(false);
            }
        }
    }

    public void setColorSelectLisener(ColorSelectListener lisener){
        colorSelectListener = lisener;
    }

    public interface ColorSelectListener{
        void onColorSelected(int color,int position);
    }
}
