/*
 * Keeps a ShapeImageView's coverAnimating flag in step with its fade animator and removes the
 * view's background drawable once the fade stops.
 */
package com.torbedor.k12.evaluate.ui.widget;

import android.animation.Animator;

final class CoverAnimatorListener implements Animator.AnimatorListener {
  private ShapeImageView view;

  CoverAnimatorListener(ShapeImageView view) {
    this.view = view;
  }

  @Override
  public final void onAnimationStart(Animator animation) {
    view.coverAnimating = true;
  }

  @Override
  public final void onAnimationEnd(Animator animation) {
    view.coverAnimating = false;

    //noinspection deprecation
    view.setBackgroundDrawable(null);
    // 这里不用 invalidate()
  }

  @Override
  public final void onAnimationCancel(Animator animation) {
    view.coverAnimating = false;
    // A cancelled fade is recorded as finished, and unlike the normal end it forces a redraw so
    // the cover shows at full alpha at once.
    view.coverProgress = 1.0f;

    //noinspection deprecation
    view.setBackgroundDrawable(null);
    view.invalidate();
  }

  @Override
  public final void onAnimationRepeat(Animator animation) {
  }
}
