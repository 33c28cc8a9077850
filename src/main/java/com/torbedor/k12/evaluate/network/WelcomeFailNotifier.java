/*
 * Delivers a welcome-page failure on the UI thread, with an empty message and either the server's
 * code or -1. It does nothing when the callback is null.
 */
package com.torbedor.k12.evaluate.network;

import com.torbedor.k12.evaluate.callback.FetchCallback;

final class WelcomeFailNotifier implements Runnable {
    private FetchCallback callback;
    private int code;

    WelcomeFailNotifier(FetchCallback callback, int code) {
        this.callback = callback;
        this.code = code;
    }

    @Override
    public final void run() {
        if (callback != null) {
            callback.onFetchFail(code, "");
        }
    }
}
