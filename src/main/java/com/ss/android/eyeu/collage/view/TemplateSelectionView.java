/*
 * Draws a 4dp stroked rectangle around its bounds only while it is selected, and otherwise draws
 * nothing. The stroke is centred on the edges, so only its inner half lands inside the clip.
 */
package com.ss.android.eyeu.collage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.bytedance.article.common.utility.ToastUtils2;
import com.ss.android.eyeu.R;

public class TemplateSelectionView extends View {
    private static final String TAG = TemplateSelectionView.class.getSimpleName();
    private Paint strokePaint;
    private boolean selected;

    public TemplateSelectionView(Context context) {
        super(context);
        this.initPaint();
    }

    private void initPaint() {
        this.strokePaint = new Paint();
        this.strokePaint.setStrokeWidth((int) ToastUtils2.dip2Px(this.getContext(), 4F));
        this.strokePaint.setColor(this.getResources().getColor(R.color.collage_template_stroke_color));
        this.strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setSelected(boolean selected) {
        // The comparison only guards the assignment; invalidate still runs on every call.
        if (this.selected != selected) {
            this.selected = selected;
        }

        this.invalidate();
    }

    @Override
    public boolean isSelected() {
        return this.selected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.selected) {
            // The clip bounds cover the whole view, so the frame traces its outer edge.
            canvas.drawRect(canvas.getClipBounds(), this.strokePaint);
        }

    }
}
