// Stands in for the vendor download library's dialog builder interface, which app dialogs
// implement.
package com.ss.android.common.download;

import android.content.DialogInterface;

public interface IAlertDialogBuilder {
    IAlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener);

    IAlertDialogBuilder setTitle(int titleId);

    IAlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener);

    IAlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener);

    IAlertDialogBuilder setMessage(String message);

    IAlertDialog show();
}
