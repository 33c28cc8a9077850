/*
 * Copies each frame's animated fraction, 0 to 1, into coverProgress and redraws, which onDraw
 * turns into the cover and background alpha.
 */
package com.torbedor.k12.evaluate.ui.widget;

import android.animation.ValueAnimator;

final class CoverAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  private ShapeImageView view;

  CoverAnimatorUpdateListener(ShapeImageView view) {
    this.view = view;
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator animation) {
    view.coverProgress = animation.getAnimatedFraction();
    view.invalidate();
  }
}
