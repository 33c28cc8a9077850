/*
 * Delivers the parsed exam list to the listener's callback on the UI thread, with onlyCache false
 * because the request is network-only.
 */
package com.torbedor.k12.evaluate.network;

import com.torbedor.k12.evaluate.model.ExamListBody;

final class ExamListSuccessNotifier implements Runnable {
    private ExamListHttpListener owner;
    private ExamListBody body;

    ExamListSuccessNotifier(ExamListHttpListener owner, ExamListBody body) {
        this.owner = owner;
        this.body = body;
    }

    @Override
    public final void run() {
        owner.callback.onFetchSuccess(body, false);
    }
}
