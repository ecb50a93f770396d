// Stands in for the vendor swipe-to-close overlay's callback (library code not in the first commit).
package com.bytedance.article.base.ui.swipe;

public class SwipeOverlay {

    public interface OnSwipeListener {
        /**
         * True when the listener handled the swipe itself.
         */
        boolean onSwipe();
    }
}
