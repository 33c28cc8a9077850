package com.torbedor.k12.evaluate.network;

/**
 * Delivers a fetch failure code, with an empty message, to the fetcher's callback on the UI
 * thread; it does nothing when the callback is null.
 */
final class FetchFailRunnable implements Runnable {

    private EvaluationFetcher fetcher;
    private int code;

    FetchFailRunnable(EvaluationFetcher fetcher, int code) {
        this.fetcher = fetcher;
        this.code = code;
    }

    @Override
    public final void run() {
        if (fetcher.callback != null) {
            fetcher.callback.onFetchFail(code, "");
        }
    }
}
