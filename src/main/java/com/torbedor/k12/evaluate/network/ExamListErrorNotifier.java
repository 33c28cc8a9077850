/*
 * Posted after an exam-list parse error. Delivers code 11 with an empty message, relying on the
 * listener having checked the callback for null.
 */
package com.torbedor.k12.evaluate.network;

final class ExamListErrorNotifier implements Runnable {
    private ExamListHttpListener owner;

    ExamListErrorNotifier(ExamListHttpListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.callback.onFetchFail(11, "");
    }
}
