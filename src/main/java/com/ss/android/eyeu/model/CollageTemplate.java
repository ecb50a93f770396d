/*
 * Holds a collage's background colour string and its list of cells.
 */
package com.ss.android.eyeu.model;

import android.graphics.Color;

import java.util.List;

public class CollageTemplate {
    public String background;
    public List<Cell> cells;

    public List<Cell> geTemplateData() {
        return cells;
    }

    public int getBackgroundColor() {
        // Adds a missing leading '#', e.g. "ff0000" becomes "#ff0000", and stores it back so later
        // calls skip this step.
        if (background != null && background.charAt(0) != '#') {
            background = "#" + background;
        }
        return Color.parseColor(background);
    }
}
