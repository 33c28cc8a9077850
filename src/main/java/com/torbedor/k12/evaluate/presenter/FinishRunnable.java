/*
 * Closes the download screen without animation once ShowResultRunnable has started the evaluation,
 * unless the presenter's view is already gone.
 */
package com.torbedor.k12.evaluate.presenter;

final class FinishRunnable implements Runnable {
    private ShowResultRunnable task;
    FinishRunnable(ShowResultRunnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (task.callback.presenter.getView() != null) {
            task.callback.presenter.getView().finishWithoutAnimation();
        }
    }
}
