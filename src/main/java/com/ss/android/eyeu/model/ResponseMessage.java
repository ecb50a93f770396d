/*
 * Describes how a reply outcome is shown, holding title, message, code and display type, alongside
 * key strings and code constants.
 */
package com.ss.android.eyeu.model;

public class ResponseMessage {
    /**
     * TYPE, TITLE, MESSAGE and CODE are key strings, while the TYPE_ values go with the type
     * field.
     */
    public static final String TYPE = "response_show_type";
    public static final int TYPE_NO_DISPLAY = -1;
    public static final int TYPE_DIALOG = 1;
    public static final int TYPE_TOAST = 2;

    public static final String TITLE = "response_exception_title";
    public static final String MESSAGE = "response_exception_message";
    public static final String CODE = "response_exception_code";

    /**
     * Success here is -1, not 0 as with ResponseData.errcode; failure codes run from 1 to 5.
     */
    public static final int CODE_SUCCESS = -1;
    public static final int CODE_PARAMERROR = 1;
    public static final int CODE_USERNOTLOGIN = 2;
    public static final int CODE_FAIL_SERVICE = 3;
    public static final int CODE_FAIL_BUSINESS = 4;
    public static final int CODE_FAIL_EXCEPTION = 5;

    public String errmsg;
    public int errcode;
    public int type;
    public String errtitle;

    /**
     * Parameters come as title, message, code, type, while the fields are errtitle, errmsg,
     * errcode and type.
     */
    public ResponseMessage(String title, String message, int code, int type) {
        errmsg = message;
        errcode = code;
        errtitle = title;
        this.type = type;
    }
}
