/*
 * Pairs a media path with an integer type and a selected flag.
 */
package com.ss.android.eyeu.edit;

public class EditItem {

    public String path;
    public int type;
    public boolean selected;

    public EditItem(String path, int type) {
        this.path = path;
        this.type = type;
    }
}
