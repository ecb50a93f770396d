// Stands in for im.quar.autolayout's AutoLinearLayout (not served): a LinearLayout whose children
// may keep an aspect ratio (auto_aspectRatio).
package im.quar.autolayout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (AutoLayoutHelper.adjustChildren(this)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends LinearLayout.LayoutParams implements AutoLayoutHelper.AutoLayoutParams {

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
