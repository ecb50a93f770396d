// Stands in for im.quar.autolayout's AutoRelativeLayout (not served): a RelativeLayout whose
// children may keep an aspect ratio (auto_aspectRatio).
package im.quar.autolayout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context) {
        super(context);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (AutoLayoutHelper.adjustChildren(this)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams implements AutoLayoutHelper.AutoLayoutParams {

        private final float aspectRatio;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            aspectRatio = AutoLayoutHelper.getAspectRatio(context, attrs);
        }

        @Override
        public float getAspectRatio() {
            return aspectRatio;
        }
    }
}
