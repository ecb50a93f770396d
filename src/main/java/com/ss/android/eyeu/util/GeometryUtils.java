package com.ss.android.eyeu.util;

import android.graphics.PointF;
import android.support.v4.util.Pair;

/**
 * Plane geometry for touch handling. A quad is 8 floats: four corners as x, y pairs, in order
 * around the quad.
 */
public class GeometryUtils {

  public static double distance(PointF a, PointF b) {
    return distance(a.x, a.y, b.x, b.y);
  }

  public static double distance(float x1, float y1, float x2, float y2) {
    return Math.hypot(x2 - x1, y2 - y1);
  }

  public static PointF midpoint(PointF a, PointF b) {
    return new PointF((a.x + b.x) / 2, (a.y + b.y) / 2);
  }

  /**
   * How far the ray from b1 to a1 is turned from the ray from b2 to a2, in degrees in
   * (-180, 180]; positive is clockwise on screen.
   */
  public static double angleBetween(PointF a1, PointF b1, PointF a2, PointF b2) {
    // The difference of two atan2 angles lies in (-360, 360) degrees, so one wrap is enough. For
    // example, 170 - (-170) = 340 becomes -20.
    double angle = Math.toDegrees(Math.atan2(a1.y - b1.y, a1.x - b1.x)
        - Math.atan2(a2.y - b2.y, a2.x - b2.x));
    if (angle > 180) {
      angle -= 360;
    } else if (angle <= -180) {
      angle += 360;
    }
    return angle;
  }

  /**
   * True when the point is inside the convex quad or on its edge: it lies on the same side of
   * all four edges.
   */
  public static boolean isPointInQuad(float x, float y, float[] quad) {
    boolean hasPositive = false;
    boolean hasNegative = false;
    // Each step takes one edge, from corner i/2 to the next; % 8 closes the last edge back to the
    // first corner.
    for (int i = 0; i < 8; i += 2) {
      float x1 = quad[i];
      float y1 = quad[i + 1];
      float x2 = quad[(i + 2) % 8];
      float y2 = quad[(i + 3) % 8];
      // The sign of the cross product tells which side of the edge the point is on. Zero, on the
      // edge's line, counts as neither side. Only mixed signs reject the point, so either winding
      // order works.
      float cross = (x2 - x1) * (y - y1) - (y2 - y1) * (x - x1);
      if (cross > 0) {
        hasPositive = true;
      } else if (cross < 0) {
        hasNegative = true;
      }
    }
    return !(hasPositive && hasNegative);
  }

  /**
   * The two corners of the quad edge that is nearest to the point.
   */
  public static Pair<PointF, PointF> getNearestEdgeEndpoints(float x, float y, float[] quad) {
    Pair<PointF, PointF> nearest = null;
    double nearestDistance = Double.MAX_VALUE;
    for (int i = 0; i < 8; i += 2) {
      PointF start = new PointF(quad[i], quad[i + 1]);
      PointF end = new PointF(quad[(i + 2) % 8], quad[(i + 3) % 8]);
      double d = distanceToSegment(x, y, start, end);
      // Strict less-than: on a tie the earlier edge wins. If every distance is NaN, the result is
      // null.
      if (d < nearestDistance) {
        nearestDistance = d;
        nearest = new Pair<>(start, end);
      }
    }
    return nearest;
  }

  /**
   * The foot of the perpendicular from (px, py) to the line through (x1, y1) and (x2, y2); NaN
   * coordinates when the two points are the same.
   */
  public static PointF projectPointOntoLine(float x1, float y1, float x2, float y2, float px,
      float py) {
    float dx = x2 - x1;
    float dy = y2 - y1;
    // t places the foot along the line, with 0 at (x1, y1) and 1 at (x2, y2). It is not clamped.
    // For example, line (0,0)-(2,0) and point (3,5) give t = 1.5 and a foot of (3,0).
    float t = ((px - x1) * dx + (py - y1) * dy) / (dx * dx + dy * dy);
    return new PointF(x1 + t * dx, y1 + t * dy);
  }

  private static double distanceToSegment(float x, float y, PointF start, PointF end) {
    float dx = end.x - start.x;
    float dy = end.y - start.y;
    float lengthSquared = dx * dx + dy * dy;
    // A zero-length edge is a point; this avoids dividing 0 by 0 below.
    if (lengthSquared == 0) {
      return distance(x, y, start.x, start.y);
    }
    // Clamping t to [0, 1] keeps the nearest point on the segment rather than on the line beyond
    // it.
    float t = Math.max(0, Math.min(1, ((x - start.x) * dx + (y - start.y) * dy) / lengthSquared));
    return distance(x, y, start.x + t * dx, start.y + t * dy);
  }
}
