/*
 * Tells whether a scrollable view is scrolled to its top and forwards flings to it, handling
 * AdapterView, ScrollView, RecyclerView and WebView by runtime type. The view comes from a
 * ScrollableViewProvider when one is set, otherwise from the stored field. isAtTop dispatches to
 * one static check per view type, and fling2 picks the matching fling call.
 */
package com.ss.android.eyeu.util;

import android.annotation.SuppressLint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

/**
 * 用于 列表式 scrollableView 相关事件判断
 *
 */
public class ScrollableHelper {

  private View scrollableView;
  private ScrollableViewProvider viewProvider;
  private int apiLevel;


  public View getScrollableView() {
    // A provider takes precedence, so the view is resolved again on every call.
    return viewProvider == null ? scrollableView : viewProvider.getView();
  }


  public boolean isAtTop() {
    View scrollableView = getScrollableView();
    // A missing view counts as not at top, while a view of any other type throws.
    if (scrollableView == null) {
      return false;
    } else if (scrollableView instanceof AdapterView) {
      return isAdapterViewAtTop((AdapterView) scrollableView);
    } else if (scrollableView instanceof ScrollView) {
      return isScrollViewAtTop((ScrollView) scrollableView);
    } else if (scrollableView instanceof RecyclerView) {
      return isRecyclerViewAtTop((RecyclerView) scrollableView);
    } else if (scrollableView instanceof WebView) {
      return isWebViewAtTop((WebView) scrollableView);
    } else {
      throw new IllegalStateException(
          "scrollableView must be a instance of AdapterView|ScrollView|RecyclerView");
    }
  }

  /**
   * Only LinearLayoutManager and its subclasses are handled; other layout managers report false. A
   * list with no children counts as at top.
   */
  private static boolean isRecyclerViewAtTop(RecyclerView target) {
    if (target != null) {
      RecyclerView.LayoutManager layoutManager = target.getLayoutManager();
      if (layoutManager instanceof LinearLayoutManager) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        View firstVisibleView = target.getChildAt(0);
        if (firstVisibleView == null) {
          return true;
        } else {
          if (firstVisibleItemPosition == 0) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) firstVisibleView
                .getLayoutParams();
            // With topMargin 8, a first child whose top is 8 is at top; after scrolling 6 px its
            // top is 2 and the check fails.
            return firstVisibleView.getTop() >= params.topMargin;
          }
        }
      }
    }
    return false;
  }

  private static boolean isAdapterViewAtTop(AdapterView target) {
    boolean isAdapterViewAtTop = false;
    if (target != null) {
      int firstVisibleItem = target.getFirstVisiblePosition();
      View firstVisibleChild = target.getChildAt(0);
      // An empty adapter view counts as at top; otherwise item 0 must be first with its top
      // exactly 0, so padding above it is not allowed for.
      if (firstVisibleChild == null) {
        isAdapterViewAtTop = true;
      } else {
        if (firstVisibleItem == 0 && firstVisibleChild != null && firstVisibleChild.getTop() == 0) {
          isAdapterViewAtTop = true;
        }
      }
    }
    return isAdapterViewAtTop;
  }

  private static boolean isScrollViewAtTop(ScrollView target) {
    boolean isScrollViewAtTop = false;
    if (target != null) {
      int firstVisiableChildScrolly = target.getScrollY();
      // A scrollY of 0 or below, as in overscroll, counts as at top.
      if (firstVisiableChildScrolly <= 0) {
        isScrollViewAtTop = true;
      }
    }
    return isScrollViewAtTop;
  }

  private static boolean isWebViewAtTop(WebView target) {
    boolean isWebViewAtTop = false;
    if (target != null) {
      int firstVisiableChildScrolly = target.getScrollY();
      // Same rule as the ScrollView check: a scrollY of 0 or below counts as at top.
      if (firstVisiableChildScrolly <= 0) {
        isWebViewAtTop = true;
      }
    }
    return isWebViewAtTop;
  }



  /**
   * The apiLevel field, not the running SDK, decides for lists: 21 or above calls fling, lower
   * levels fall back to smoothScrollBy with dx and dy. RecyclerView and WebView get only the
   * vertical velocity, and other view types are ignored.
   */
  @SuppressLint("NewApi")
  public void fling2(int velocityY, int dx, int dy) {
    View scrollableView = getScrollableView();
    if (scrollableView instanceof AbsListView) {
      AbsListView absListView = (AbsListView) scrollableView;
      if (apiLevel >= 21) {
        absListView.fling(velocityY);
      } else {
        absListView.smoothScrollBy(dx, dy);
      }
    } else if (scrollableView instanceof ScrollView) {
      ScrollView scrollView = (ScrollView) scrollableView;
      scrollView.fling(velocityY);
    } else if (scrollableView instanceof RecyclerView) {
      RecyclerView recyclerView = (RecyclerView) scrollableView;
      recyclerView.fling(0, velocityY);
    } else if (scrollableView instanceof WebView) {
      WebView webView = (WebView) scrollableView;
      webView.flingScroll(0, velocityY);
    }
  }

  /**
   * Lets the owner supply the scrollable view on demand, for example when it changes, instead of
   * fixing it once.
   */
  public interface ScrollableViewProvider {
    View getView();

  }
}
