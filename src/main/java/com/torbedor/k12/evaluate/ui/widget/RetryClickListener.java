/*
 * Handles a retry tap on an EmptyViewGroup: only in state 1 does it hide the tapped view, show and
 * animate the loading view, and ask reFetchListener to reload if one is set.
 */
package com.torbedor.k12.evaluate.ui.widget;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

  private EmptyViewGroup emptyViewGroup;

  RetryClickListener(EmptyViewGroup emptyViewGroup) {
    this.emptyViewGroup = emptyViewGroup;
  }

  @Override
  public final void onClick(View v) {
    if (emptyViewGroup.state == 1) {
      v.setVisibility(View.GONE);
      emptyViewGroup.loadingView.setVisibility(View.VISIBLE);
      emptyViewGroup.loadingView.startBallAnimation();
      if (emptyViewGroup.reFetchListener != null) {
        emptyViewGroup.reFetchListener.reFetchData();
      }
    }
  }
}
