package com.torbedor.k12.evaluate.network;

import com.torbedor.k12.evaluate.model.EvaluationBody;

/**
 * Delivers a parsed EvaluationBody, which may be null if parsing failed, to the fetcher's callback
 * on the UI thread, together with whether it came from the cache or the network.
 */
final class FetchSuccessRunnable implements Runnable {

    private EvaluationFetcher fetcher;
    private EvaluationBody body;
    private boolean fromCache;

    FetchSuccessRunnable(EvaluationFetcher fetcher, EvaluationBody body, boolean fromCache) {
        this.fetcher = fetcher;
        this.body = body;
        this.fromCache = fromCache;
    }

    @Override
    public final void run() {
        if (fetcher.callback != null) {
            fetcher.callback.onFetchSuccess(body, fromCache);
        }
    }
}
