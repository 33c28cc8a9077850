/*
 * Deferred call that moves AnswerTransitPresenter on to the next evaluation group when it runs.
 */
package com.torbedor.k12.evaluate.presenter;

final class NextGroupRunnable implements Runnable {

    private AnswerTransitPresenter presenter;

    NextGroupRunnable(AnswerTransitPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        presenter.toNextEvaluateGroup();
    }
}
