/*
 * Generic reply wrapper with status text, an error code, an optional dialog and a typed payload.
 */
package com.ss.android.eyeu.model;

import android.text.TextUtils;

public class ResponseData<T> {
    public String message;
    public String toast;
    public int errcode;
    public ResponseDialog dialog;
    public T data;

    public boolean isSuccess() {
        // Success needs both a message equal to "success" ignoring case, e.g. "SUCCESS", and
        // errcode 0; a null or empty message gives false.
        if (!TextUtils.isEmpty(message) && message.equalsIgnoreCase("success")) {
            if (errcode == 0) {
                return true;
            }
        }
        return false;
    }
}
