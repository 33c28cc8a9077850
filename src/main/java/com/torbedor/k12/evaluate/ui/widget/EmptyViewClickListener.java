/*
 * Forwards clicks to the EmptyView's viewClickListener, read at click time so it can be set later;
 * a null listener makes the click do nothing.
 */
package com.torbedor.k12.evaluate.ui.widget;

import android.view.View;

final class EmptyViewClickListener implements View.OnClickListener {

  private EmptyView emptyView;

  EmptyViewClickListener(EmptyView emptyView) {
    this.emptyView = emptyView;
  }

  @Override
  public final void onClick(View v) {
    if (emptyView.viewClickListener != null) {
      emptyView.viewClickListener.onClick(v);
    }
  }
}
