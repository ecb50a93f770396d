package com.ss.android.eyeu.camera.utils;

import android.graphics.Rect;

public class RectUtils {
    /**
     * Turns a rect given in the portrait view's space into the camera sensor's space, which is
     * rotated rotationDeg (0, 90, 180 or 270) clockwise from it. The result is relative to the
     * bounds' left top corner. Example: inside (-1000,-1000,1000,1000) at 90 degrees, the rect
     * (-1000,-1000,-800,-800) becomes (0,1800,200,2000).
     */
    public static void rotateRects(int rotationDeg, Rect bounds, Rect rect) {
        // bounds gives only the size and origin. The result is shifted so the bounds' left top
        // corner is (0,0).
        int width = bounds.width();
        int height = bounds.height();
        int left = rect.left - bounds.left;
        int top = rect.top - bounds.top;
        int right = rect.right - bounds.left;
        int bottom = rect.bottom - bounds.top;
        // Brings any angle into 0..359 first, so -90 acts as 270 and 450 as 90.
        switch ((rotationDeg % 360 + 360) % 360) {
            case 90:
                rect.set(top, width - right, bottom, width - left);
                break;
            case 180:
                rect.set(width - right, height - bottom, width - left, height - top);
                break;
            case 270:
                rect.set(height - bottom, left, height - top, right);
                break;
            // Any angle other than a right angle, such as 45, only shifts the rect.
            default:
                rect.set(left, top, right, bottom);
                break;
        }
    }
}
