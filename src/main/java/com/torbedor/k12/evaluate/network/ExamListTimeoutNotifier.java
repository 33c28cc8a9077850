/*
 * Delivers code 10 with an empty message after event 0 from the exam-list request. The listener
 * checks the callback for null before posting.
 */
package com.torbedor.k12.evaluate.network;

final class ExamListTimeoutNotifier implements Runnable {
    private ExamListHttpListener owner;

    ExamListTimeoutNotifier(ExamListHttpListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.callback.onFetchFail(10, "");
    }
}
