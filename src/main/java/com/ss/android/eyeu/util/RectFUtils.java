/*
 * Geometry helpers for RectF: turning a rectangle into its corner points, measuring edges of such
 * a point path, computing the bounding box of points, copying, and scaling or rotating a rectangle
 * in place with a Matrix. toPointsArray lists corners as left-top, right-top, right-bottom,
 * left-bottom, the order computeEdgeLengths relies on.
 */
package com.ss.android.eyeu.util;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

public class RectFUtils {

    public static float[] toPointsArray(RectF rectF) {
        return new float[]{rectF.left, rectF.top, rectF.right, rectF.top, rectF.right,
                rectF.bottom, rectF.left, rectF.bottom};
    }

    /**
     * Uses only the first three points and needs at least six values: [0] is the distance from
     * point 0 to point 1, [1] from point 1 to point 2. The corners of (0,0,4,3) give {4,3}.
     */
    public static float[] computeEdgeLengths(float[] path) {
        float[] edgeLengths = new float[2];
        float a = (float) Math.sqrt(Math.pow(path[0] - path[2], 2) + Math.pow(path[1] - path[3], 2));
        float b = (float) Math.sqrt(Math.pow(path[2] - path[4], 2) + Math.pow(path[3] - path[5], 2));
        edgeLengths[0] = a;
        edgeLengths[1] = b;
        return edgeLengths;
    }

    public static float[] getCenter(RectF rect) {
        return new float[]{rect.centerX(), rect.centerY()};
    }

    /**
     * 计算点集 (x, y 交替排列) 的外接矩形
     */
    public static RectF boundsOfPoints(float[] pointsArray) {
        // Starting from inverted infinite bounds lets the first point set every side. Values are
        // read in x,y pairs, so an odd trailing value is ignored; an empty array makes sort() swap
        // the infinities and returns an unbounded rectangle.
        RectF boundsRectF = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        for (int i = 1; i < pointsArray.length; i+=2) {
            float x = pointsArray[i - 1];
            float y = pointsArray[i];
            boundsRectF.left = x < boundsRectF.left ? x : boundsRectF.left;
            boundsRectF.top = y < boundsRectF.top ? y : boundsRectF.top;
            boundsRectF.right = x > boundsRectF.right ? x : boundsRectF.right;
            boundsRectF.bottom = y > boundsRectF.bottom ? y : boundsRectF.bottom;
        }
        boundsRectF.sort();
        return boundsRectF;
    }

    public static void copyRect(RectF source, RectF to) {
        to.left = source.left;
        to.right = source.right;
        to.top = source.top;
        to.bottom = source.bottom;
    }

    public static void scaleRect(RectF rect, float scaleFactor) {
        Matrix matrix = new Matrix();
        // Scaling about the center keeps the rectangle centered: factor 2 on (0,0,2,2) gives
        // (-1,-1,3,3).
        matrix.setScale(scaleFactor, scaleFactor, rect.centerX(), rect.centerY());
        matrix.mapRect(rect);
    }

    public static void rotateRect(RectF rect, float rotation, PointF point) {
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation, point.x, point.y);
        // mapRect stores the axis-aligned bounds of the rotated corners, so any angle other than a
        // multiple of 90 degrees enlarges the rectangle.
        matrix.mapRect(rect);
    }
}
