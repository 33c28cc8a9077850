/*
 * Runnable posted to the UI thread that hands the parsed EvaluateData to the repository's callback
 * with onlyCache false, and skips a null callback.
 */
package com.torbedor.k12.evaluate.network;

import com.torbedor.k12.evaluate.model.EvaluateData;

final class ExamSuccessNotifier implements Runnable {
    private EvaluateRepository repository;
    private EvaluateData data;

    ExamSuccessNotifier(EvaluateRepository repository, EvaluateData data) {
        this.repository = repository;
        this.data = data;
    }

    @Override
    public final void run() {
        if (repository.callback != null) {
            repository.callback.onFetchSuccess(data, false);
        }
    }
}
