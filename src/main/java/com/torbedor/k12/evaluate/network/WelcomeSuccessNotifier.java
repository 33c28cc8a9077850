/*
 * Delivers the parsed welcome bean on the UI thread with onlyCache false, matching the
 * network-only fetch. It does nothing when the callback is null.
 */
package com.torbedor.k12.evaluate.network;

import com.torbedor.k12.evaluate.callback.FetchCallback;
import com.torbedor.k12.evaluate.model.EvaluteWelcomeBean;

final class WelcomeSuccessNotifier implements Runnable {
    private FetchCallback callback;
    private EvaluteWelcomeBean bean;

    WelcomeSuccessNotifier(FetchCallback callback, EvaluteWelcomeBean bean) {
        this.callback = callback;
        this.bean = bean;
    }

    @Override
    public final void run() {
        if (callback != null) {
            callback.onFetchSuccess(bean, false);
        }
    }
}
