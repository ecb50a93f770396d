// Stands in for the vendor download library's dialog interface, which app dialogs implement.
package com.ss.android.common.download;

public interface IAlertDialog {
    void dissmiss();
}
