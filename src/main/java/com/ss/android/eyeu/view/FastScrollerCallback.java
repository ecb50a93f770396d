/*
 * Callbacks from a fast scroller: handle touch-state changes and mapping a selected position to
 * displayed text.
 */
package com.ss.android.eyeu.view;

public interface FastScrollerCallback {

  enum HandleState {
    DOWN,
    DRAG,
    UP
  }

  /**
   * 通知更改了滚动条状态
   */
  void onHandleStateChanged(HandleState state);

  /**
   * 通知滚动到新位置了，需要自己实现数据的变化
   */
  TextTriple mapPosition(TextTriple fields, int selectedPos);
}
