/*
 * Title and message text that a reply carries for dialog display.
 */
package com.ss.android.eyeu.model;

public class ResponseDialog {
    public String msg;
    public String title;
}
