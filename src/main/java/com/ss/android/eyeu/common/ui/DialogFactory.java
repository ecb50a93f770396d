/*
 * Creates the app's dialogs: a CustomAlertDialog builder and a LoadingDialog returned as a
 * ProgressDialog.
 */
package com.ss.android.eyeu.common.ui;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

import com.ss.android.eyeu.dialog.CustomAlertDialog;
import com.ss.android.eyeu.dialog.LoadingDialog;

public class DialogFactory {

    private static class ProgressDialogApi11 {
        @TargetApi(11)
        public static ProgressDialog createApi11ProgressDialog(Context context) {
            return new LoadingDialog(context, 3);
        }
    }

    public static CustomAlertDialog.Builder createDialogBuilder(Context context) {
        return new CustomAlertDialog.Builder(context);
    }

    public static ProgressDialog createProgressDialog(Context context) {
        // API 11 and later use the two-argument LoadingDialog constructor with 3; older versions
        // use the one-argument one.
        if (Build.VERSION.SDK_INT >= 11) {
            return ProgressDialogApi11.createApi11ProgressDialog(context);
        }
        return new LoadingDialog(context);
    }
}
