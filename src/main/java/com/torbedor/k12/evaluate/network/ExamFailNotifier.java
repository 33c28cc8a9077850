/*
 * Runnable posted to the UI thread that delivers an exam-info failure code and message to the
 * repository's callback, and skips the call when that callback is null.
 */
package com.torbedor.k12.evaluate.network;

final class ExamFailNotifier implements Runnable {
    private EvaluateRepository repository;
    private int code;
    private String message;

    ExamFailNotifier(EvaluateRepository repository, int code, String message) {
        this.repository = repository;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        if (repository.callback != null) {
            repository.callback.onFetchFail(code, message);
        }
    }
}
