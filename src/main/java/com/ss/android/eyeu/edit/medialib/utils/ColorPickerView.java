/*
 * Draws a vertical strip filled with an evenly spaced gradient of the colors given to
 * setColorList. It turns the touch height into a color by linear interpolation between the two
 * neighbouring colors. Each touch event reports that color to the ColorChangedListener and then
 * drives a popup swatch and an external indicator view: a down shows them, a move repositions
 * them, and an up or cancel hides the popup. Sizes come from XML attributes and dimension
 * resources read once in the constructors. setIndicator must be called before the first touch,
 * because showPopup writes to the indicator views without a null check.
 */
package com.ss.android.eyeu.edit.medialib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.DensityUtils;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.ScreenUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ColorPickerView extends View {

    private String TAG = ColorPickerView.class.getSimpleName();

    /**
     * Source list read by onTouchEvent for interpolation. colorArray holds the same values unboxed
     * for the gradient.
     */
    private List<Integer> colorList;

    private int[] colorArray;

    private LinearGradient gradient;

    private Paint shaderPaint;

    private Paint backgroundPaint;

    private Paint strokePaint;

    private int padding = 0;

    private int strokeWidth = 0;

    private int strokeColor = 0;

    private int cornerRadius = 0;

    private int popupWidth;

    private int popupHeight;

    private int popupOffsetX;

    private int popupOffsetY;

    private int pickerWidth;

    private int pickerHeight;

    /**
     * Drawing area, inset horizontally by padding plus stroke and vertically by stroke only.
     */
    private RectF pickerRect;

    private PopupWindow popupWindow;

    private CircleImageView popupImage;

    private View indicatorView;

    private CircleImageView indicatorImage;

    private ColorChangedListener colorChangedListener;

    public interface ColorChangedListener {
        void onColorChanged(int color);
    }

    public ColorPickerView(Context context) {
        super(context);
        initAttributes(null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    public void setOnColorChangedListener(ColorChangedListener colorChangedListener) {
        this.colorChangedListener = colorChangedListener;
    }

    public void setIndicator(View indicatorView, CircleImageView indicatorImage){
        this.indicatorView = indicatorView;
        this.indicatorImage = indicatorImage;
    }

    public void setColorList(List<Integer> list) {

        colorList = list;

        // A null list, or one with fewer than two colors, leaves the previous colorArray and
        // gradient in place, and onTouchEvent then ignores touches.
        if (colorList == null || colorList.size() < 2) {
            Log.wtf(TAG, "please set 2 colors at least!");
        } else {
            Log.d(TAG, "There is  " + colorList.size() + " color blocks");
            // Copies into an int array because LinearGradient takes int[]. Null positions spread
            // the colors evenly, for example three colors at 0, 0.5 and 1 of the span.
            colorArray = new int[colorList.size()];
            for (int i = 0; i < colorList.size(); i++) {
                colorArray[i] = colorList.get(i);
            }
            // The gradient runs from y 0 to pickerHeight minus both strokes, and REPEAT tiles it
            // beyond that length.
            gradient = new LinearGradient(0, 0, 0, pickerHeight - strokeWidth * 2,
                    colorArray, null, Shader.TileMode.REPEAT);
            postInvalidate();
        }
    }

    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are read by positions 0 to 3 rather than named index constants, so the
            // styleable array's order decides what lands in padding, strokeWidth, strokeColor and
            // cornerRadius.
            TypedArray attributes = getContext().obtainStyledAttributes(attrs,
                    R.styleable.ColorPickerView, 0, 0);
            padding = attributes.getDimensionPixelSize(0, 0);
            strokeWidth = attributes.getDimensionPixelSize(1, 0);
            strokeColor = attributes.getColor(2, Color.WHITE);
            cornerRadius = attributes.getDimensionPixelOffset(3, 0);
            attributes.recycle();
        }

        shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// shader用来绘制颜色渐变的pickerview
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.TRANSPARENT);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        Resources resources = getContext().getResources();

        // 取popup和了pickerview的宽度高度
        popupWidth = resources.getDimensionPixelSize(R.dimen.color_popup_width);
        popupHeight = resources.getDimensionPixelSize(R.dimen.color_popup_height);
        pickerWidth = resources.getDimensionPixelSize(R.dimen.colorpicker_width);
        pickerHeight = resources.getDimensionPixelSize(R.dimen.colorpicker_height);

        // Built once from resource sizes, not from the measured view size, so later layout changes
        // do not move it.
        pickerRect = new RectF(padding + strokeWidth, strokeWidth, pickerWidth - padding - strokeWidth,
                pickerHeight - strokeWidth);
        // 当前屏幕宽度减去51dp，再减去popup的宽度
        popupOffsetX = ScreenUtils.getScreenSize(getContext()).x -
                DensityUtils.dip2px(getContext(), 51) - popupWidth;

        // A fixed 83dp; showPopup adds the touch y to it.
        popupOffsetY = DensityUtils.dip2px(getContext(), 83);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When the height left after strokes and padding is 10px or less, nothing is drawn, not
        // even the background.
        if (pickerHeight - strokeWidth * 2 - padding * 2 <= 10) {
            Log.wtf(TAG, "pickerview should have a larger layout_width!");
        } else {
            canvas.drawRect(0, 0, pickerWidth, pickerHeight, backgroundPaint);
            // Color and width are applied on each draw, so strokeColor always replaces the white
            // set in initAttributes.
            strokePaint.setColor(strokeColor);
            strokePaint.setStrokeWidth(strokeWidth);
            canvas.drawRoundRect(pickerRect, cornerRadius, cornerRadius, strokePaint);
            if (gradient != null) {
                // The fill is drawn after the border over the same rect, so it covers the inner
                // half of the stroke line.
                shaderPaint.setShader(gradient);
                canvas.drawRoundRect(pickerRect, cornerRadius, cornerRadius, shaderPaint);
            }
        }
    }

    /**
     * Linear blend truncated toward zero: start 0, end 255 and progress 0.5 give 127.
     */
    private int interpolate(int start, int end, float progress) {
        return (int) (start + (end - start) * progress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // True is still returned below when fewer than two colors are set, so touches are consumed
        // and not passed on.
        if (colorList == null || colorList.size() < 2) {
            Log.wtf(TAG, "should have more than one color blocks");
        } else {
            int height = getHeight(); //colorpicker的高度
            // Truncated to whole pixels, then clamped into 0..height by the two checks below.
            float pos = (int) event.getY(); //当前摸的位置
            // 然后超范围了！
            if (pos >= height) {
                pos = height;
            }
            if (pos < 0) {
                pos = 0;
            }
            // each is the distance between adjacent colors, and whichSeg becomes the first k in
            // 1..n-1 with k*each >= pos. For example, height 300 and four colors give each 100;
            // pos 250 stops at whichSeg 3 and blends colors 2 and 3 with ratio 0.5.
            float each = 1.0f * height / (colorList.size() - 1);// 这个是分成多少份 ，然后得到的上色块分隔点
            int whichSeg = 1;//当前moeventpos处于那个分隔点之上
            while (whichSeg < colorList.size()) {
                if (whichSeg * each >= pos) {
                    break;
                }
                whichSeg++;
            }
            Log.d(TAG, "whichSeg = " + whichSeg + ", pos = " + pos
                    + ", height = " + height);
            int c1 = colorList.get(whichSeg - 1);//取的是该色块最上层的颜色
            int c21 = colorList.get(whichSeg);
            float ratio = (pos - ((whichSeg - 1) * each)) / each; //差值百分比
            Log.d(TAG, "ratio = " + ratio);
            // Alpha in the listed colors is ignored, and each RGB channel is blended on its own.
            int r = interpolate((c1 & 0xff0000) >> 16,
                    (c21 & 0x00ff0000) >> 16, ratio);
            int g = interpolate((c1 & 0xff00) >> 8, (c21 & 0x0000ff00) >> 8,
                    ratio);
            int b = interpolate(c1 & 0xff, c21 & 0xff, ratio);

            // Recombines the channels as a fully opaque ARGB int.
            int potColor = 0xff000000 + (r << 16) + (g << 8) + b;
            Log.d(TAG, "new color = " + potColor);

            // The listener gets a color on every event type, including up and cancel.
            if (colorChangedListener != null) {
                colorChangedListener.onColorChanged(potColor);
            }
            switch (MotionEventCompat.getActionMasked(event)) {
                case MotionEvent.ACTION_DOWN:
                    // Popup and indicator use the raw event y, not the clamped pos. A down is
                    // shown without the isInRange check that moves go through.
                    showPopup((int) event.getY(), potColor);
                    break;
                case MotionEvent.ACTION_MOVE:
                    updatePopup((int) event.getY(), potColor);
                    break;
                case MotionEvent.ACTION_UP:
                    dismissPopup();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    dismissPopup();
                    break;
            }
        }


        return true;
    }

    // below are all popup related action
    private void showPopup(int y, int color) {
        // The popup and its content are built on first show and reused afterwards; dismissPopup
        // only hides them.
        if (popupWindow == null) {
            Context context = getContext();
            popupWindow = new PopupWindow(context);
            View popupContentView = LayoutInflater.from(context).
                    inflate(R.layout.popup_picker, null);
            popupImage = (CircleImageView) popupContentView.findViewById(R.id.iv_circle);
            popupWindow.setContentView(popupContentView);
            popupWindow.setAnimationStyle(R.style.color_picker_popup_anim);
            popupWindow.setBackgroundDrawable(null);
        }
        // One drawable is shared by the popup swatch and the indicator, so both show the same
        // color.
        ColorDrawable drawable = new ColorDrawable();
        drawable.setColor(color);
        popupImage.setImageDrawable(drawable);
        // Subtracting half the popup height centers it on the touch: y 100 with popupHeight 60
        // puts its top at popupOffsetY plus 70.
        popupWindow.showAtLocation(this, Gravity.START | Gravity.TOP,
                popupOffsetX, popupOffsetY + y - popupHeight / 2);

        // setY places the indicator at the raw touch y in its parent's coordinates.
        indicatorView.setY(y);
        indicatorImage.setImageDrawable(drawable);
    }

    private void updatePopup(int y, int color) {
        // A move outside 0..pickerHeight leaves the popup and indicator where they last were.
        if (isInRange(y)) {
            if (popupWindow != null && popupWindow.isShowing()) {
                ColorDrawable drawable = new ColorDrawable();
                drawable.setColor(color);
                popupImage.setImageDrawable(drawable);
                popupWindow.update(popupOffsetX, popupOffsetY + y - popupHeight / 2,
                        popupWidth, popupHeight);

                indicatorView.setY(y);
                indicatorImage.setImageDrawable(drawable);
            } else {
                // If the popup is not showing, an in-range move shows it again, just as a down
                // would.
                showPopup(y, color);
            }
        }
    }

    private boolean isInRange(int y) {
        // Both ends are inclusive and measured against pickerHeight from resources, not the view's
        // actual height.
        if (y < 0 || y > pickerHeight) {
            return false;
        }
        return true;
    }

    private void dismissPopup() {
        // Does nothing if the popup was never created or is already hidden.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
