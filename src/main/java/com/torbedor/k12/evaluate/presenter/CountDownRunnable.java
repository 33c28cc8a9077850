/*
 * Ticks the evaluation countdown once a second. Each run lowers the presenter's shared
 * timeCountDown and shows the timer view only in the last 60 seconds. It reposts
 * presenter.timerTask until the count reaches zero, then saves the result and shows the time-end
 * dialog.
 */
package com.torbedor.k12.evaluate.presenter;

import com.torbedor.iReader.plugin.K12Rely;

final class CountDownRunnable implements Runnable {

    private EvaluatePresenter presenter;

    CountDownRunnable(EvaluatePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // A detached view ends the chain, because nothing reposts the task after this return.
        if (!presenter.isViewAttached()) {
            return;
        }

        presenter.timeCountDown--;
        if (presenter.timeCountDown <= 60) {
            presenter.getView().showTimerDownView(true);

            if (presenter.timeCountDown <= 0) {
                presenter.saveEvaluateResult();

                presenter.getView().showTimeEndDialog();
            } else {
                K12Rely.getHandler().postDelayed(presenter.timerTask, 1000);
            }
        } else {
            presenter.getView().showTimerDownView(false);
            K12Rely.getHandler().postDelayed(presenter.timerTask, 1000);
        }
    }
}
