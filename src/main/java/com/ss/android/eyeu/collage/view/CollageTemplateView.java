/*
 * Builds a small preview of a collage template: a white frame that stacks a selection border
 * behind a CollageView2 content view, both centred. The constructors only create the two children,
 * and setRatio is what attaches and sizes them, so it must run before anything shows. Template
 * binding goes to the content view, and the selected state lives in the border view.
 */
package com.ss.android.eyeu.collage.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.bytedance.article.common.utility.ToastUtils2;
import com.bytedance.common.utility.Logger2;
import com.ss.android.eyeu.collage.CollageConstant;
import com.ss.android.eyeu.model.CollageTemplate;

public class CollageTemplateView extends FrameLayout {
    private static final String TAG = CollageTemplateView.class.getSimpleName();
    private TemplateSelectionView borderView;
    private CollageView2 contentView;

    public CollageTemplateView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        this.initViews(context);
    }

    public CollageTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        this.initViews(context);
    }

    public CollageTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.WHITE);
        this.initViews(context);
    }

    private void initViews(Context context) {
        this.borderView = new TemplateSelectionView(context);
        this.contentView = new CollageView2(context);
    }

    public void setRatio(CollageConstant.RatioType ratioType) {
        // Removing the children first lets setRatio run more than once, because adding a view that
        // already has a parent throws IllegalStateException.
        this.removeAllViews();
        FrameLayout.LayoutParams contentParams;
        FrameLayout.LayoutParams borderParams;
        // Square templates get 72x72dp content in a 76x76dp border. Any other ratio takes the 3:4
        // branch with 60x80dp content in a 64x84dp border. Either way there is a 2dp margin on
        // each side, and the 4dp stroke of the border view fills it with its inner half.
        if(ratioType == CollageConstant.RatioType.oneToOne) {
            int size = (int) ToastUtils2.dip2Px(this.getContext(), 72F);

            contentParams = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);

            size = (int) ToastUtils2.dip2Px(this.getContext(), 76F);
            borderParams = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
        } else {
            int width = (int) ToastUtils2.dip2Px(this.getContext(), 60F);
            int height = (int) ToastUtils2.dip2Px(this.getContext(), 80F);
            contentParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);

            width = (int) ToastUtils2.dip2Px(this.getContext(), 64F);
            height = (int) ToastUtils2.dip2Px(this.getContext(), 84F);
            borderParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        }

        this.contentView.clearCellRects();
        // The border is added first because a FrameLayout draws later children on top, so the
        // content covers the border except at the margin.
        this.addView(this.borderView, borderParams);
        this.addView(this.contentView, contentParams);
    }

    public void setTemplate(CollageTemplate newTemplate) {
        if(newTemplate == null) {
            // A null template is only logged, and the content view keeps its previous binding.
            Logger2.e(TAG, "setTemplate, input data Illegal, will return ");
        } else {

            if (this.contentView != null) {
                this.contentView.setTemplate(newTemplate);
            }
        }
    }

    public CollageTemplate getBindTemplate() {
        // This is null only while contentView is null; otherwise the content view's own binding is
        // returned.
        return this.contentView != null ? this.contentView.getBindTemplate() : null;
    }

    @Override
    public void setSelected(boolean selected) {
        // The selection goes to the border view only, without calling super, so isSelected below
        // reads it back from the same place.
        if(this.borderView != null) {
            this.borderView.setSelected(selected);
        }

    }

    @Override
    public boolean isSelected() {
        return this.borderView != null ? this.borderView.isSelected() : false;
    }
}
