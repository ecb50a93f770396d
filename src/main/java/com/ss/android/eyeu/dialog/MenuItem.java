/*
 * Plain data holder for one menu row: a title, a display label and an icon resource id, where 0
 * means no icon.
 */
package com.ss.android.eyeu.dialog;

public class MenuItem {

    public String title;

    public String label;

    public int iconRes;

    /**
     * Leaves iconRes at 0, so the row shows no icon.
     */
    public MenuItem(String title, String label) {
        this.title = title;
        this.label = label;
    }

    public MenuItem(String title, String label, int iconRes) {
        this.title = title;
        this.label = label;
        this.iconRes = iconRes;
    }

}
