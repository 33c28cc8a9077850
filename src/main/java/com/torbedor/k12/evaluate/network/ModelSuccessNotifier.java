/*
 * Delivers the loaded EvaluateModel on the UI thread with onlyCache false, then clears
 * pendingCallback so the result reaches the caller at most once per download call.
 */
package com.torbedor.k12.evaluate.network;

import com.torbedor.k12.evaluate.model.EvaluateModel;

final class ModelSuccessNotifier implements Runnable {
    private EvaluateModel model;
    private ExamDownloader owner;

    ModelSuccessNotifier(ExamDownloader owner, EvaluateModel model) {
        this.owner = owner;
        this.model = model;
    }

    @Override
    public final void run() {
        if (owner.pendingCallback != null) {
            owner.pendingCallback.onFetchSuccess(model, false);
            owner.pendingCallback = null;
        }
    }
}
