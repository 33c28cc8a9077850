/*
 * Delivers code 12 with the server's msg when the exam-list reply has a nonzero code. The listener
 * checks the callback for null before posting.
 */
package com.torbedor.k12.evaluate.network;

final class ExamListFailNotifier implements Runnable {
    private ExamListHttpListener owner;
    private String message;

    ExamListFailNotifier(ExamListHttpListener owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        owner.callback.onFetchFail(12, message);
    }
}
