/*
 * Removes the evaluation guide view and starts the countdown, but only when the view is attached
 * and removeEvaluateGuidView returns true.
 */
package com.torbedor.k12.evaluate.presenter;

final class GuideDismissRunnable implements Runnable {

    private EvaluatePresenter presenter;

    GuideDismissRunnable(EvaluatePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        if (presenter.isViewAttached() && presenter.getView().removeEvaluateGuidView()) {
            presenter.startTimerDown();
        }
    }
}
