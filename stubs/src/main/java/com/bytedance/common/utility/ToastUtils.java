// Stands in for the vendor's ToastUtils (com.bytedance.common.utility): a short android Toast.
package com.bytedance.common.utility;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
