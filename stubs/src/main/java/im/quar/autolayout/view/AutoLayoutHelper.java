// Stands in for im.quar.autolayout's helper (not served): reads a child's auto_aspectRatio and
// sizes the child by it.
package im.quar.autolayout.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import im.quar.autolayout.R;

final class AutoLayoutHelper {

    /**
     * Layout params that carry auto_aspectRatio (width / height; 0 when not set).
     */
    interface AutoLayoutParams {
        float getAspectRatio();
    }

    static float getAspectRatio(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoLayout_Layout);
        float aspectRatio = a.getFloat(R.styleable.AutoLayout_Layout_auto_aspectRatio, 0f);
        a.recycle();
        return aspectRatio;
    }

    /**
     * Sets the height of each child with a ratio to its measured width divided by the ratio.
     * Returns true when a height changed, so the layout must measure again.
     */
    static boolean adjustChildren(ViewGroup parent) {
        boolean changed = false;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof AutoLayoutParams && ((AutoLayoutParams) params).getAspectRatio() > 0) {
                int height = Math.round(child.getMeasuredWidth() / ((AutoLayoutParams) params).getAspectRatio());
                if (params.height != height) {
                    params.height = height;
                    changed = true;
                }
            }
        }
        return changed;
    }
}
