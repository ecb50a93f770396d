// Stands in for the vendor's DimenUtils (com.bytedance.common.utility).
package com.bytedance.common.utility;

import android.content.Context;

public class DimenUtils {

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
