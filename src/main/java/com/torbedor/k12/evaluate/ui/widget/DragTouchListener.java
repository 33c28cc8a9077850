/*
 * Turns vertical drags on a handle view into height changes of the owning ResizableLayout's
 * resizable child.
 */
package com.torbedor.k12.evaluate.ui.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

final class DragTouchListener implements View.OnTouchListener {

  private int lastY;
  private int deltaY;

  private ResizableLayout owner;

  DragTouchListener(ResizableLayout owner) {
    this.owner = owner;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {

      case MotionEvent.ACTION_DOWN:
        // Raw screen Y is used because the handle moves as the layout resizes, so a view-relative
        // Y would shift under the finger.
        lastY = (int) event.getRawY();
        break;

      case MotionEvent.ACTION_MOVE:
        deltaY = (int) event.getRawY() - lastY;
        lastY = (int) event.getRawY();

        // Example: a move from raw Y 500 to 530 gives deltaY 30, so the child grows by 30 px
        // before applyHeight clamps it.
        if (Math.abs(deltaY) > 0) {
          ViewGroup.LayoutParams layoutParams = owner.resizeView.getLayoutParams();
          layoutParams.height += deltaY;
          owner.applyHeight(layoutParams.height);
        }
        break;

      default:
        break;
    }

    // Consuming every event, DOWN included, keeps the following MOVE events coming to this
    // listener.
    return true;
  }
}
